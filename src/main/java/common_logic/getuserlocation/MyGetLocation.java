/*
 * Races a live fix against a timeout, and whichever comes first cancels the other. A fix removes
 * the pending timeout and stops the updates. The timeout stops the updates and falls back to the
 * stored last known locations.
 */
package common_logic.getuserlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One location fix from the location service: the first fix from GPS or the network is handed
 * to the result; if none comes within 20 seconds, the newest last known location is handed
 * instead, when there is one.
 */
public class MyGetLocation {
    static long TIMEOUT = 20000;
    LocationManager lm;
    MyLocationResult locationResult;
    /**
     * Bound to the main looper, so the timeout runs on the same thread as the listener callbacks
     * and the two never overlap.
     */
    Handler h = new Handler(Looper.getMainLooper());

    public abstract static class MyLocationResult {
        public abstract void gotLocation(Location location);
    }

    public MyGetLocation(Context ctx) {
        lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Calling this again before an answer replaces the callback and posts another timeout. A later
     * fix removes every pending copy of that timeout.
     */
    public void getLocation(Context ctx, MyLocationResult result) {
        locationResult = result;
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        }
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        }
        // Posted even when neither provider is enabled, so in that case only the fallback can
        // answer.
        h.postDelayed(rLastLocation, TIMEOUT);
    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Cancelling the timeout first keeps rLastLocation from reporting a second location
            // after this one.
            h.removeCallbacks(rLastLocation);
            lm.removeUpdates(this);
            locationResult.gotLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    Runnable rLastLocation = new Runnable() {
        @Override
        public void run() {
            lm.removeUpdates(locationListener);
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Keeps the newer timestamp. With GPS at 1000 and network at 2000 the network fix
            // wins. A tie keeps GPS, and if only one is non-null, that one is used.
            Location last = gps == null || (net != null && net.getTime() > gps.getTime()) ? net : gps;
            // When both are null the callback is never called, so the caller gets no answer.
            if (last != null) {
                locationResult.gotLocation(last);
            }
        }
    };
}
