/*
 * Drives one shared PublisherInterstitialAd and a per-screen banner through static methods.
 * KhoitaoQuangCaoFull or XulyQCFull creates the interstitial, picks a tablet or phone ad unit from
 * the window width, and starts a load. Every close listener set here reloads the ad, and
 * checkAndKhoitaoQuangcaoFull also reloads it. loadQCFull and showAdsFullBeforeDoAction show the
 * ad only while flagQC is 1, then set it to 0 and restart rQuangcao on the Handler h, which sets
 * it back to 1 after 180000 ms. A network poll on the same Handler reloads when connectivity
 * returns, and releaseQc_Callbacks clears every pending post on h.
 */
package com.solvotix.chinesechess;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.renvinor.frame.delegate.Idelegate;
import com.renvinor.frame.utils.RootSupport;
import com.renvinor.frame.utils.ScreenUtils;

import common_utils.CheckInternet;

public class MyAdmobController {
	
	/**
	 * Copied into the extras bundle of every request built by getAdRequest.
	 */
	public static final String appname="chinese_chess";
	public static final String appcat="productivity";
	public static final String adposition="bottom";

	/**
	 * Banner ad unit ids chosen by HienThiQCBanner from the window width: the tablet id goes with
	 * LEADERBOARD size and the mobile id with BANNER.
	 */
	public static String keyAdmobBannerTablet = "YOUR_BANNER_AD_UNIT_ID";
	public static String keyAdmobBannerMobile = "YOUR_BANNER_AD_UNIT_ID";

	/**
	 * Interstitial ad unit ids; the id is assigned only while mInterstitialAd has none, so the
	 * first width check decides it for the shared ad.
	 */
	public static String keyAdmobManhinhMobile = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String keyAdmobManhinhTablet = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	
	/**
	 * 1 lets the interstitial be shown; 0 blocks it until rQuangcao or releaseQc_Callbacks sets it
	 * back to 1.
	 */
	public static int flagQC = 1;
	public static PublisherInterstitialAd mInterstitialAd;

	/**
	 * Last network state seen by the interstitial poll; starting false makes the first poll
	 * request an ad if the device is already online.
	 */
	static boolean lastNetworkAvailable = false;
	/**
	 * Created when the class is initialized, so it posts to the Looper of the thread that first
	 * loads this class.
	 */
	public static Handler h = new Handler();
	// Re-enables the full-screen ad every 3 minutes
	public static Runnable rQuangcao = new Runnable() {
		
		@Override
		public void run() {
			flagQC = 1;
			// Reposting keeps the reset repeating once started; the show paths remove and repost
			// it so the 180000 ms count from the latest show.
			h.postDelayed(rQuangcao, 180000);
		}
	};

	/**
	 * Built once with the first Activity passed in. Later calls reuse it and keep checking the
	 * network through that Activity's application context, so no Activity is held.
	 */
	static RCheckNetworkLoadQcFull rCheckNetworkLoadQcFull;
	// Polls the network and requests a new interstitial when connectivity comes back
	static class RCheckNetworkLoadQcFull implements Runnable{
		Context appContext;
		public RCheckNetworkLoadQcFull(Activity ac){
			this.appContext = ac.getApplicationContext();
		}
		@Override
		public void run() {
			// Requests only on an offline-to-online change: false then true reloads once, while
			// true then true does nothing.
			if (!lastNetworkAvailable && CheckInternet.isNetworkAvailable(appContext)) {
				requestNewInterstitial();
			}

			lastNetworkAvailable = CheckInternet.isNetworkAvailable(appContext);

			// Reposts itself every 4000 ms until releaseQc_Callbacks clears h.
			h.postDelayed(this, 4000);
		}
	};

	public static void listenNetworkChangeToRequestAdsFull(Activity ac) {

		if (h==null) {
			h = new Handler();
		}

		if (rCheckNetworkLoadQcFull == null) {
			rCheckNetworkLoadQcFull = new RCheckNetworkLoadQcFull(ac);
		}

		h.post(rCheckNetworkLoadQcFull);
	}

	public static void KhoitaoQuangCaoFull(final Activity ac) {
		if (mInterstitialAd == null) {
			mInterstitialAd = new PublisherInterstitialAd(ac);
		}
		// Returns before replacing the listener or reloading, so an ad that is already loaded is
		// kept as is.
		if (mInterstitialAd.isLoaded()) {
			return;
		}

		String adUnitId = mInterstitialAd.getAdUnitId();
		if (adUnitId == null || adUnitId.equals("")) {
			float w = ScreenUtils.getWindowsWidth(ac);
			float density = ac.getResources().getDisplayMetrics().density;
			// The threshold is 728 scaled by density: at density 2.0 it is 1456, so a 1536-wide
			// window picks the tablet unit and a 1080-wide one picks the mobile unit.
			if (w >= 728 * density) {// tablet
				mInterstitialAd.setAdUnitId(keyAdmobManhinhTablet);
			} else {
				mInterstitialAd.setAdUnitId(keyAdmobManhinhMobile);
			}
		}

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		
		requestNewInterstitial();

	}

	/**
	 * Same setup as KhoitaoQuangCaoFull but without the loaded-ad early return; it also posts
	 * rQuangcao, whose first run sets flagQC to 1 right away.
	 */
	public static void XulyQCFull(Activity ac) {
	
		if (mInterstitialAd == null) {
			mInterstitialAd = new PublisherInterstitialAd(ac);
		}
		
		String adUnitId = mInterstitialAd.getAdUnitId();
		if (adUnitId == null || adUnitId.equals("")) {
			float w = ScreenUtils.getWindowsWidth(ac);
			float density = ac.getResources().getDisplayMetrics().density;
			if (w >= 728 * density) {// tablet
				mInterstitialAd.setAdUnitId(keyAdmobManhinhTablet);
			} else {
				mInterstitialAd.setAdUnitId(keyAdmobManhinhMobile);
			}
		}

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		
		requestNewInterstitial();
		h.post(rQuangcao);

	}

	public static void requestNewInterstitial() {

		PublisherAdRequest adRequest = getAdRequest();

		// Does nothing until one of the setup methods has created mInterstitialAd.
		if (mInterstitialAd != null) {
			mInterstitialAd.loadAd(adRequest);
		}
	}

	
	public static PublisherAdRequest getAdRequest() {
		Bundle bundle = new Bundle();
		
		if (appname != null)
			bundle.putString("appname", appname);
		if (appcat != null)
			bundle.putString("appcat", appcat);
		if (adposition != null)
			bundle.putString("adposition", adposition);

		// The root check is sent as the text true or false under the key jb.
		bundle.putString("jb", "" + RootSupport.isDeviceRooted());

		AdMobExtras extras = new AdMobExtras(bundle);

		return new PublisherAdRequest.Builder().addNetworkExtras(extras).build();
	}
	/**
	 * Calls callback.callBack(0, 0) at once when offline, when no ad is loaded or when flagQC is
	 * 0; otherwise it calls it only after the shown ad is closed.
	 */
	public static void showAdsFullBeforeDoAction(Activity ac, final Idelegate callback) {
		checkAndKhoitaoQuangcaoFull(ac);

		if (!CheckInternet.isNetworkAvailable(ac)) {
			callback.callBack(0, 0);
			return;
		}
		if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
			callback.callBack(0, 0);
			return;
		}
		if (flagQC == 1) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
				// Replaces the reload-only listener so the caller's action runs after the close;
				// this listener stays until another method sets its own.
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						requestNewInterstitial();
						callback.callBack(0, 0);
					}
				});
				flagQC = 0;
				// removeCallbacks drops every pending post of rQuangcao, so a single reset chain
				// remains and it counts from this show.
				h.removeCallbacks(rQuangcao);
				h.postDelayed(rQuangcao, 180000);
				
			} else {
				callback.callBack(0, 0);
			}
		} else {
			callback.callBack(0, 0);
		}

	}

	/**
	 * With flagQC 1, shows a loaded ad or else starts a load; with flagQC 0 it does nothing.
	 */
	public static void loadQCFull(final Activity ac) {
		if (flagQC == 1) {
			checkAndKhoitaoQuangcaoFull(ac);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestNewInterstitial();
				}
			});
			
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
				flagQC = 0;
				h.removeCallbacks(rQuangcao);
				h.postDelayed(rQuangcao, 180000);
			} else {
				KhoitaoQuangCaoFull(ac);
			}
		}
	}

	/**
	 * Creates the ad when it is missing; otherwise it reloads only when the ad is neither loaded
	 * nor loading and the network is up, so a call during a load adds no second request.
	 */
	public static void checkAndKhoitaoQuangcaoFull(Activity ac) {
		if (mInterstitialAd == null) {
			KhoitaoQuangCaoFull(ac);
		} else if (!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()) {// chua
																					// load
																					// va
																					// chua
																					// quet
			if (CheckInternet.isNetworkAvailable(ac)) {
				requestNewInterstitial();
			}
		}
	}

	/**
	 * Does nothing on layouts without rootAdBanner; otherwise it shows the container only when
	 * online and puts in a new banner that stays GONE until it loads.
	 */
	public static void HienThiQCBanner(final Activity ac) {

		if (ac.findViewById(R.id.rootAdBanner) != null) {
			if (CheckInternet.isNetworkAvailable(ac)) {
				ac.findViewById(R.id.rootAdBanner).setVisibility(View.VISIBLE);
			} else {
				ac.findViewById(R.id.rootAdBanner).setVisibility(View.GONE);
			}

			final PublisherAdView adView = new PublisherAdView(ac);
			float w = ScreenUtils.getWindowsWidth(ac);
			float density = ac.getResources().getDisplayMetrics().density;
			if (w >= 728 * density) {// tao banner cho tablet
				adView.setAdUnitId(keyAdmobBannerTablet);
				adView.setAdSizes(AdSize.LEADERBOARD);
			} else {
				adView.setAdUnitId(keyAdmobBannerMobile);
				adView.setAdSizes(AdSize.BANNER);
			}

			
			adView.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			RelativeLayout rootAdBanner = (RelativeLayout) ac.findViewById(R.id.rootAdBanner);
			// Clearing first keeps a single banner in the container each time the method runs
			// again.
			rootAdBanner.removeAllViews();
			rootAdBanner.setPadding(0, 5, 0, 5);
			rootAdBanner.addView(adView, params);

			AdListener adlistener = new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Only a successful load reveals the banner; a failed load leaves it GONE.
					adView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}

			};

			adView.setAdListener(adlistener);
			adView.loadAd(getAdRequest());
		}
	}

	

	/**
	 * Removes all pending posts on h, the 180000 ms reset and the network poll alike, and allows
	 * the interstitial again; the poll restarts only through listenNetworkChangeToRequestAdsFull.
	 */
	public static void releaseQc_Callbacks() {
		if (h != null) {
			h.removeCallbacksAndMessages(null);
		}
		flagQC = 1;
	}

}
