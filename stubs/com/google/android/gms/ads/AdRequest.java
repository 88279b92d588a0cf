/* Stand-in for Google Mobile Ads (not served by any registry): no ad is ever requested or shown. */
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * The location is dropped; the real builder sends it with the request.
         */
        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
