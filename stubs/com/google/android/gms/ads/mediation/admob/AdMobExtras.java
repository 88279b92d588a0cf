/* Stand-in for Google Mobile Ads (not served by any registry): no ad is ever requested or shown. */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
    /**
     * Extras are ignored.
     */
    public AdMobExtras(Bundle extras) {
    }
}
