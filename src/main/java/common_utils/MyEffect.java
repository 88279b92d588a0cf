/*
 * Dims a view to half opacity, then restores full opacity 200 ms later through a Handler on the
 * calling thread.
 */
package common_utils;

import android.os.Handler;
import android.view.View;

public class MyEffect {
	public static void playClickedEffect(final View v) { // effect cua nut click
		v.setAlpha(0.5f);
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setAlpha(1.0f);
			}
		}, 200);
	}
}
