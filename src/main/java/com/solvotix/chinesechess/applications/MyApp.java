/*
 * Creates the Google Analytics instance and one tracker when the process starts, and keeps both in
 * static fields so any screen can reach them through static helpers. onCreate must run before any
 * helper that sends a hit. sendTrackerAction sends each hit as an event whose action is "click"
 * and whose label the caller gives.
 */
package com.solvotix.chinesechess.applications;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MyApp extends Application {

    public static final String GA_ID = "UA-XXXXXXXX-X";

    /**
     * Both fields stay null until onCreate assigns them.
     */
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public static GoogleAnalytics analytics() {
        return analytics;
    }

    private static Tracker tracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        analytics = GoogleAnalytics.getInstance(this);

        tracker = analytics.newTracker(GA_ID);

        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

    }

    public static void setupAds(Activity activity, int adId, int parentId) {
    }

    public static void sendTrackerScreenName(String screenName) {
    }

    /**
     * Builds a fresh event per call. tracker() returns null before onCreate has run, so this call
     * needs the application to be created first.
     */
    public static void sendTrackerAction(String label) {
        tracker().send(new HitBuilders.EventBuilder().setAction("click")
                .setLabel(label).build());

    }

}
