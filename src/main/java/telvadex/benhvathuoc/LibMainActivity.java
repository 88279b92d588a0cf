/*
 * Hosts the main screen and keeps one static full-screen interstitial ad that is shown at most
 * once per five-minute window. The flag flagQC is 1 when an ad may be shown. Showing an ad sets it
 * to 0 and posts rQuangcao 300000 ms later; that runnable sets the flag back to 1 and reschedules
 * itself. Each ad request goes through requestNewInterstitial, and each close loads a fresh ad.
 * KhoitaoQuangCaoFull or XulyQCFull must run before loadQCFull or loadQCFullSaudoMoActivitymoi,
 * because both use mInterstitialAd.
 */
package telvadex.benhvathuoc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import common_activity.InfoActivity;

import common_global.LibMyGlobal;

import common_logic.getuserlocation.API_GetUserLocationChayQuangCao;

import common_utils.CheckInternet;
import common_utils.Common;
import common_utils.MyEffect;

public class LibMainActivity extends AppCompatActivity {
    //xu ly QC full
    public static InterstitialAd mInterstitialAd;
    /**
     * Starts with latitude 0, so ad requests carry no location until something fills this in.
     */
    public static Location userLocation = new Location("");
    public static int flagQC = 1;
    /**
     * Shared handler that carries rQuangcao for every static ad method.
     */
    static Handler h = new Handler();
    /**
     * Once posted, this keeps reposting itself every 300000 ms (five minutes) until callbacks on h
     * are removed. Each run opens the ad window again.
     */
    static Runnable rQuangcao = new Runnable() {
        public void run() {
            flagQC = 1;
            h.postDelayed(rQuangcao, 300000L);
        }
    };
    /**
     * Stays true for 2000 ms after a first back press.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches the location again once the location-provider request returns, whatever
        // resultCode is.
        if (requestCode == API_GetUserLocationChayQuangCao.REQUEST_enable_locationprovider) {
            API_GetUserLocationChayQuangCao.GetUserLocation(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_layout_main);
        LibMyGlobal.khoitao(getApplicationContext());
        XulyToolbar();
    }

    void XulyToolbar() {
        ImageView leftImg = (ImageView) findViewById(R.id.left_img);
        ImageView rightImg = (ImageView) findViewById(R.id.right_img);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                //Gọi đến trang Info
                Intent in = new Intent(getApplicationContext(), InfoActivity.class);
                startActivity(in);
            }
        });
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // A second press within 2000 ms stops the ad timer and exits. Otherwise the flag is armed
        // and a delayed task clears it again.
        if (doubleBackToExitPressedOnce) {
            releaseQuangCao_Callbacks();
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            String toast = "Pressed again to exit";
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();

            Handler exitHandler = new Handler();
            exitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }


    void releaseQuangCao_Callbacks() {
        // A null token removes every pending callback and message on h, including the repeating
        // rQuangcao. Resetting the flag lets the next ad show at once.
        h.removeCallbacksAndMessages(null);
        flagQC = 1;
    }

    /**
     * Replaces the shared ad with a new one whose close reloads it, then starts the first load.
     * Unlike XulyQCFull, it does not start the timer.
     */
    public static void KhoitaoQuangCaoFull(final Context ctx) {
        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId(Common.AD_MANHINH_PHONE);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    //////////////////////// QUANG CÁO FULL/////////////////////////////////////////////////////////////////////////////////////////////
    public void XulyQCFull(final Context ctx) {
        // Same setup as KhoitaoQuangCaoFull, and it also posts rQuangcao at once. That sets flagQC
        // to 1 and starts the five-minute repeat.
        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId(Common.AD_MANHINH_PHONE);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        h.post(rQuangcao);
    }

    public static void HienThiQCBanner(Activity ctx) {
    }

    private static void requestNewInterstitial() {
        AdRequest adRequest;
        // A latitude of exactly 0 is treated as no known location.
        if (userLocation.getLatitude() != 0) {
            adRequest = new AdRequest.Builder().setLocation(userLocation).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Starts the intent, putting an ad in front of it when allowed. With no network, or while
     * flagQC is 0, the intent starts directly. When the ad is not loaded yet, it is rebuilt and
     * the intent starts at once without an ad.
     */
    public static void loadQCFullSaudoMoActivitymoi(final Context ac, final Intent in) {
        if (!CheckInternet.isNetworkAvailable(ac))
            ac.startActivity(in);
        else {
            if (flagQC == 1) {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // Installed after show, so the intent starts only when the ad is closed, and a
                    // new ad is requested.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            requestNewInterstitial();
                            ac.startActivity(in);
                        }
                    });
                    flagQC = 0;
                    // Removing before reposting leaves one pending rQuangcao, so the window
                    // restarts from this show. For example, an ad shown at minute 2 allows the
                    // next one from minute 7.
                    h.removeCallbacks(rQuangcao);
                    h.postDelayed(rQuangcao, 300000L);
                } else {
                    KhoitaoQuangCaoFull(ac);
                    ac.startActivity(in);
                }
            } else {
                ac.startActivity(in);
            }
        }
    }

    /**
     * Like loadQCFullSaudoMoActivitymoi but with no network check and no intent. It does nothing
     * while flagQC is 0.
     */
    public static void loadQCFull(final Context ac) {
        if (flagQC == 1) {
            // Putting back a plain reload listener drops any intent-starting listener left by
            // loadQCFullSaudoMoActivitymoi.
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
                h.postDelayed(rQuangcao, 300000L);
            } else {
                KhoitaoQuangCaoFull(ac);
            }
        }
    }

}
