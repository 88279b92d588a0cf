/*
 * Sets up a toolbar back view so that a tap plays MyEffect's click effect on it and then calls the
 * given Activity's onBackPressed.
 */
package common_activity;

import android.app.Activity;
import android.view.View;

import common_utils.MyEffect;

public class ActivityUtils {

	public static void listenOnToolbarBackPressed(View toolbarBack,final Activity ac) {
		toolbarBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				ac.onBackPressed();
			}
		});
	}

}
