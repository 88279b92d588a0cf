/* Stand-in for Google Mobile Ads (not served by any registry): no ad is ever requested or shown. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Ads never load here. */
    public void loadAd(AdRequest request) {
    }

    /**
     * Always false; the real one turns true after an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
