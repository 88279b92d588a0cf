/* Stand-in for Google Analytics (not served by any registry): nothing is ever sent. */
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {
    Tracker() {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    /**
     * Hit is dropped, never sent.
     */
    public void send(Map<String, String> hit) {
    }
}
