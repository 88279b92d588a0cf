/*
 * Applies one of three bundled font files to a TextView. Each method builds the asset path as the
 * fonts folder plus a file name, creates a new Typeface from the app's assets and sets it on the
 * view. Each call loads the font again; no Typeface is cached between calls.
 */
package com.solvotix.chinesechess.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class MyFont {
    private static final String BASE_PATH_FONT = "fonts";
    private static final String FONT_HELVETICA_NEUE_BOLD = "helvetica-neue-bold.ttf";
    private static final String FONT_HELVETICA_NEUE_ITALIC = "helvetica-neue-italic.ttf";
    private static final String FONT_HELVETICA_NEUE_REGULAR = "helvetica-neue-regular.ttf";

    public static void changeFontHeveticaNeueRegular(Context context,TextView mTextView) {
        // The format yields "fonts/helvetica-neue-regular.ttf". The assets must hold a file at
        // exactly that path, and the other two methods follow the same pattern.
        Typeface type = Typeface.createFromAsset(context.getAssets(), String.format("%s/%s", BASE_PATH_FONT, FONT_HELVETICA_NEUE_REGULAR));
        mTextView.setTypeface(type);
    }
    public static void changeFontHeveticaNeueItalic(Context context,TextView mTextView) {
        Typeface type = Typeface.createFromAsset(context.getAssets(), String.format("%s/%s", BASE_PATH_FONT, FONT_HELVETICA_NEUE_ITALIC));
        mTextView.setTypeface(type);
    }
    public static void changeFontHeveticaNeueBold(Context context,TextView mTextView) {
        Typeface type = Typeface.createFromAsset(context.getAssets(), String.format("%s/%s", BASE_PATH_FONT, FONT_HELVETICA_NEUE_BOLD));
        mTextView.setTypeface(type);
    }
}
