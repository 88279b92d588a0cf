/* Stand-in for Google Mobile Ads (not served by any registry): no ad is ever requested or shown. */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        /**
         * The extras are dropped; the real builder sends them with the request.
         */
        public Builder addNetworkExtras(AdMobExtras extras) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
