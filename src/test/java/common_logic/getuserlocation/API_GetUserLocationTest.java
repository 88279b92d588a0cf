/*
 * Tests how a GPS fix reaches the app: into LibMainActivity's static userLocation, and into the
 * user_location preferences as text. fixAfter enables GPS, makes the request, then injects one fix
 * and runs the main looper so the listener's callback is delivered. Other cases check that GPS
 * being off sends the user to location settings, and that a point with no address keeps its Not
 * Found defaults.
 */
package common_logic.getuserlocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import common_model.LocationModel;
import telvadex.benhvathuoc.LibMainActivity;

@RunWith(RobolectricTestRunner.class)
public class API_GetUserLocationTest {

	/** With GPS on, the request is made, then a fix at (lat, lon) arrives. */
	private static void fixAfter(Activity a, Runnable request, double lat, double lon) {
		ShadowLocationManager lm = shadowOf(a.getSystemService(LocationManager.class));
		// GPS is enabled before the request because with it off the request opens settings
		// instead, as the third test shows.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		request.run();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		lm.simulateLocation(fix);
		// Location callbacks are posted to the main looper, so idling it delivers the fix before
		// the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLocationFixReachesLibMainAndIsSaved() {
		LibMainActivity a = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		fixAfter(a, () -> API_GetUserLocationChayQuangCao.GetUserLocation(a), 21.03, 105.85);
		assertEquals(21.03, LibMainActivity.userLocation.getLatitude(), 1e-9);
		// Coordinates are stored as strings, so 105.85 is read back as the text 105.85; a missing
		// key would give the empty default.
		assertEquals("105.85", a.getSharedPreferences("user_location", Context.MODE_PRIVATE).getString("lon", ""));
	}

	@Test
	public void withGpsOnAFixIsStored() {
		Activity a = Robolectric.setupActivity(Activity.class);
		fixAfter(a, () -> API_GetUserLocation.CheckLocationProviderAndPromptEnable(a), 10.77, 106.7);
		assertEquals("10.77", a.getSharedPreferences("user_location", Context.MODE_PRIVATE).getString("lat", ""));
		assertEquals("106.7", a.getSharedPreferences("user_location", Context.MODE_PRIVATE).getString("lon", ""));
	}

	@Test
	public void withGpsOffTheSettingsScreenIsAsked() {
		Activity a = Robolectric.setupActivity(Activity.class);
		shadowOf(a.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		API_GetUserLocation.CheckLocationProviderAndPromptEnable(a);
		// The settings screen is started for a result, not as a plain start.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void aPlaceWithNoAddressKeepsNotFound() {
		// The geocoder here finds no address for the point 0.5, -30, so both the city field and
		// the address string keep Not Found.
		LocationModel sea = new LocationModel(0.5, -30);
		sea.getCityName(RuntimeEnvironment.getApplication());
		assertEquals("Not Found", sea.cityName);
		assertEquals("Not Found", sea.getStringAddress(RuntimeEnvironment.getApplication()));
	}
}
