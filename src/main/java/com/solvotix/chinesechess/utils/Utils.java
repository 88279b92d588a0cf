/*
 * Gives ImageViews a pressed look. For each view that shows a bitmap, it draws a colour-filtered
 * copy and installs a StateListDrawable that shows the copy while pressed and the original
 * otherwise. hilightIv supplies a default translucent grey, and its single-view form wraps the
 * view in a one-element array.
 */
package com.solvotix.chinesechess.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class Utils {
	public static void hilightIv(ImageView[] ivs) {
        int color = Color.argb(100,185,185,185);//mặc định như ở đây
        HighlightImageView(ivs, color);
	}
	public static void hilightIv(ImageView iv) {
		hilightIv(new ImageView[]{iv});
	}
    @SuppressLint("ClickableViewAccessibility")
    public static void HighlightImageView(ImageView[] imageViews, int color){
        for (ImageView imageView : imageViews) {
            // Views whose drawable is not a BitmapDrawable, including views with no drawable, are
            // left unchanged.
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                Bitmap one = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                // Drawing into a new ARGB_8888 bitmap of the same size leaves the original
                // untouched, so it can still serve as the normal state.
                Bitmap oneCopy = Bitmap.createBitmap(one.getWidth(), one.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(oneCopy);
                Paint p = new Paint();
                // LightingColorFilter multiplies each channel by the first color and adds the
                // second, so the default grey's 185 of 255 darkens the copy to about 73 percent.
                p.setColorFilter(new LightingColorFilter(color, 1));
                c.drawBitmap(one, 0, 0, p);

                StateListDrawable states = new StateListDrawable();

                states.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(oneCopy));
                // The empty state set matches every state, so it must come after the pressed
                // entry; StateListDrawable uses the first entry that matches.
                states.addState(new int[]{}, imageView.getDrawable());

                imageView.setImageDrawable(states);
                // A clickable view enters the pressed state on touch, which is what makes the
                // darker copy appear.
                imageView.setClickable(true);
            }
        }
    }
}
