/*
 * Checks that the GPS provider is allowed and a network is available, and then asks MyGetLocation
 * for a fix and keeps it in the "user_location" preferences. If either check fails, it shows a
 * short toast instead and opens the system location settings screen for a result.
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

import common_utils.CheckInternet;

public class API_GetUserLocation {




    /**
     * Request code passed to startActivityForResult, so the return from the settings screen
     * reaches the activity under the value 3.
     */
    public static int REQUEST_enable_locationprovider = 3;

    public static void CheckLocationProviderAndPromptEnable(final Activity ac) {

        // GPS_PROVIDER is matched as text inside the allowed-providers setting, and both it and a
        // network are required; if either is missing, the user is prompted.
        if (Settings.Secure.getString(ac.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED).contains(LocationManager.GPS_PROVIDER) && CheckInternet.isNetworkAvailable(ac.getApplicationContext())) {
            GetAndStoreUserLocation(ac);
        } else {

            promptEnableLocationProvider(ac);
        }
    }

    /**
     * The received coordinates are stored in the "user_location" preferences, as strings, where
     * API_GetUserLocationChayQuangCao.GetUserLocation applies them on the next start.
     */
    static void GetAndStoreUserLocation(final Activity ac) {
        MyGetLocation.MyLocationResult locationResult = new MyGetLocation.MyLocationResult() {
            @Override
            public void gotLocation(Location loc) {
                double lat = loc.getLatitude();
                double lon = loc.getLongitude();
                SharedPreferences.Editor edit = ac.getSharedPreferences("user_location", Context.MODE_PRIVATE).edit();
                // Appending "" turns the double into its decimal text, e.g. 10.5 becomes "10.5",
                // which Double.parseDouble reads back.
                edit.putString("lat", lat + "");
                edit.putString("lon", lon + "");
                // commit writes both keys synchronously before returning.
                edit.commit();
            }
        };
        MyGetLocation myLocation = new MyGetLocation(ac);
        // Storing happens only inside gotLocation, when MyGetLocation hands the callback a
        // Location.
        myLocation.getLocation(ac, locationResult);
    }

    static void promptEnableLocationProvider(final Activity ac) {

        Toast.makeText(ac.getApplicationContext(), "You need to enable GPS and internet connection for first time to use this application",
                Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The toast and the settings screen appear together; the activity receives the result
        // under REQUEST_enable_locationprovider.
        ac.startActivityForResult(intent, REQUEST_enable_locationprovider);
    }


}
