/* Stand-in for Google Mobile Ads (not served by any registry): no ad is ever requested or shown. */
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * No width or height, unlike the real 320x50 and 728x90.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();

    private AdSize() {
    }
}
