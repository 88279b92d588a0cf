/*
 * Hosts CoTheFragment in content_frame under a title bar that the fragment renames through
 * changeTitleApp. A banner ad is shown on start, and a self-rescheduling runnable on the
 * main-thread handler shows it again whenever connectivity changes. Back presses and the close
 * button both go through processClose. processClose loads a full-screen ad, stops the polling and
 * finishes with a slide-out animation.
 */
package com.solvotix.chinesechess.cothe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.activities.MainActivity;

import common_utils.CheckInternet;

public class CategoryCoTheActivityTwo extends FragmentActivity {

	TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cothe_category_activity_two);

		// Replaces whatever is in content_frame, with the tag "cothe".
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new CoTheFragment(), "cothe")
				.commit();
		
		txtTitle=(TextView) findViewById(R.id.tv_title_settings);
		txtTitle.setText(getString(R.string.string_cothe));
		txtTitle.requestFocus();
		
		MainActivity.HienThiQCBanner(this);
		// Seeds the last known state. If the device is online at start, the first poll sees no
		// change and does not show the banner a second time.
		if(CheckInternet.isNetworkAvailable(getApplicationContext())) {
			lastNetworkAvailable = true;
		}
		// Runs the first check on the next pass of the main loop rather than after 5 seconds.
		h.post(rNetworkHienthiQcBanner);

	}
	
	boolean lastNetworkAvailable = false;
	// Polls connectivity every 5 seconds and reloads the banner when it changes
	Runnable rNetworkHienthiQcBanner = new Runnable() {
		
		@Override
		public void run() {
			// Only a change of state triggers a reload: offline to online, or online to offline.
			if(!lastNetworkAvailable) {
				if(CheckInternet.isNetworkAvailable(getApplicationContext())) {
					MainActivity.HienThiQCBanner(CategoryCoTheActivityTwo.this);
				}
			} else {
				if(!CheckInternet.isNetworkAvailable(getApplicationContext())) {
					MainActivity.HienThiQCBanner(CategoryCoTheActivityTwo.this);
				}
			}
			
			// Connectivity is queried again here instead of reusing the result above.
			lastNetworkAvailable = CheckInternet.isNetworkAvailable(getApplicationContext());
			// The runnable reschedules itself every 5000 ms until processClose or onDestroy clears
			// the handler.
			h.postDelayed(rNetworkHienthiQcBanner, 5000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		h.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Created without a Looper while the activity is constructed, so it posts to the main thread
	 * and the runnable may touch views.
	 */
	Handler h = new  Handler();

	public void changeTitleApp(String title) {
		txtTitle.setText(title);
		txtTitle.setSelected(true);
	}

	/**
	 * Takes a View so it can serve as a click handler. It behaves exactly like the back key.
	 */
	public void closeSetting(View v) {
		processClose();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request code or result, including a cancelled result.
		MainActivity.hoiRateApp(this);
	}

	@Override
	public void onBackPressed() {
		processClose();
	}
	
	/**
	 * The handler must be cleared before finishing, or the poll would keep rescheduling itself and
	 * reference a finished activity.
	 */
	private void processClose () {
		
			MainActivity.loadQCFull(this);
			h.removeCallbacksAndMessages(null);
			super.onBackPressed();
			finish();
			overridePendingTransition(-1, R.anim.slide_out_bottom);
	}
}
