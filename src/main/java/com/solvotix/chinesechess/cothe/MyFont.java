package com.solvotix.chinesechess.cothe;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies the bundled Helvetica Neue fonts from assets/fonts to a TextView.
 */
public class MyFont {

	private final static String BASE_PATH_FONT = "fonts";
	private final static String FONT_HELVETICA_NEUE_REGULAR = "helvetica-neue-regular.ttf";
	private final static String FONT_HELVETICA_NEUE_ITALIC = "helvetica-neue-italic.ttf";
	private final static String FONT_HELVETICA_NEUE_BOLD = "helvetica-neue-bold.ttf";

	/**
	 * A new Typeface is loaded from the asset on each call; the file must exist under assets/fonts
	 * or creation fails.
	 */
	public static void changeFontHeveticaNeueRegular(Context context, TextView mTextView) {
		Typeface type = Typeface.createFromAsset(context.getAssets(), String.format("%s/%s", BASE_PATH_FONT, FONT_HELVETICA_NEUE_REGULAR));
		mTextView.setTypeface(type);
	}
	
	public static void changeFontHeveticaNeueItalic(Context context, TextView mTextView) {
		Typeface type = Typeface.createFromAsset(context.getAssets(), String.format("%s/%s", BASE_PATH_FONT, FONT_HELVETICA_NEUE_ITALIC));
		mTextView.setTypeface(type);
	}
	
	public static void changeFontHeveticaNeueBold(Context context, TextView mTextView) {
		Typeface type = Typeface.createFromAsset(context.getAssets(), String.format("%s/%s", BASE_PATH_FONT, FONT_HELVETICA_NEUE_BOLD));
		mTextView.setTypeface(type);
	}

}
