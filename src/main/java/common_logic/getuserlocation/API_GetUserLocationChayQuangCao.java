/*
 * Gives a LibMainActivity its userLocation, first from coordinates cached in the "user_location"
 * preferences and then from a fresh fix. With a cached "lat", both cached values are parsed onto
 * the activity at once and a new fix is still requested. Without one, the fix is requested only if
 * GPS is allowed and a network is up; otherwise the user is sent to the location settings. Each
 * fix that arrives updates both the activity and the cache, so the next start has coordinates
 * straight away.
 */
package common_logic.getuserlocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import telvadex.benhvathuoc.LibMainActivity;

import common_utils.CheckInternet;

public class API_GetUserLocationChayQuangCao {




    /**
     * Holds the same value, 3, as API_GetUserLocation, so both prompts come back under one request
     * code.
     */
    public static int REQUEST_enable_locationprovider = 3;

    public static void GetUserLocation(final Activity ac) {
        SharedPreferences pref = ac.getSharedPreferences("user_location", Context.MODE_PRIVATE);
        // A missing "lat" gives the default, so this branch runs only after a fix was stored;
        // "lon" is read on the basis that it was written in the same commit.
        if(!pref.getString("lat",new String()).equals(new String())){
            ((LibMainActivity) ac).userLocation.setLatitude(Double.parseDouble(pref.getString("lat",new String())));
            ((LibMainActivity) ac).userLocation.setLongitude(Double.parseDouble(pref.getString("lon",new String())));
            // The provider check is skipped here: the cached values are shown first and are
            // replaced when gotLocation fires.
            API_GetUserLocationChayQuangCao.GetAndStoreUserLocation(ac);
        }else{
            // This first-run path needs both GPS and a network before it asks for a location.
            if (Settings.Secure.getString(ac.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED).contains(LocationManager.GPS_PROVIDER) && CheckInternet.isNetworkAvailable(ac.getApplicationContext())) {
                API_GetUserLocationChayQuangCao.GetAndStoreUserLocation(ac);
            } else {

                API_GetUserLocationChayQuangCao.promptEnableLocationProvider(ac);
            }
        }
    }

    static void GetAndStoreUserLocation(final Activity ac) {
        MyGetLocation.MyLocationResult locationResult = new MyGetLocation.MyLocationResult() {
            @Override
            public void gotLocation(Location loc) {
                double lat = loc.getLatitude();
                double lon = loc.getLongitude();
                // For any activity that is not a LibMainActivity, the received fix is dropped and
                // nothing is cached.
                if (ac instanceof LibMainActivity) {
                    ((LibMainActivity) ac).userLocation.setLatitude(lat);
                    ((LibMainActivity) ac).userLocation.setLongitude(lon);
                    SharedPreferences pref = ac.getSharedPreferences("user_location", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    // Stored as text in the format that GetUserLocation parses back, e.g. 21.5
                    // becomes "21.5".
                    edit.putString("lat", lat+"");
                    edit.putString("lon", lon+"");
                    edit.commit();
                }

            }
        };
        MyGetLocation myLocation = new MyGetLocation(ac);
        myLocation.getLocation(ac, locationResult);
    }

    static void promptEnableLocationProvider(final Activity ac) {

        Toast.makeText(ac.getApplicationContext(), "You need to enable GPS and internet connection for first time to use this application",
                Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings; the result returns under code 3.
        ac.startActivityForResult(intent, REQUEST_enable_locationprovider);

    }


}
