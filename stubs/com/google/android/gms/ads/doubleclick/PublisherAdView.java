/* Stand-in for Google Mobile Ads (not served by any registry): no ad is ever requested or shown. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Sizes are ignored, so the view never takes an ad's size as the real one does.
     */
    public void setAdSizes(AdSize... sizes) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Ads never load here: the view stays as the caller left it. */
    public void loadAd(PublisherAdRequest request) {
    }
}
