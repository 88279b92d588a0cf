/* Stand-in for Google Mobile Ads (not served by any registry): no ad is ever requested or shown. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
