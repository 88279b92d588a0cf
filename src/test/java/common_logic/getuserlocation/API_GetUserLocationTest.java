package common_logic.getuserlocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import telvadex.benhvathuoc.LibMainActivity;

@RunWith(RobolectricTestRunner.class)
public class API_GetUserLocationTest {

	@Test
	public void aLocationFixReachesLibMainAndIsSaved() {
		LibMainActivity a = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		ShadowLocationManager lm = shadowOf(a.getSystemService(LocationManager.class));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		API_GetUserLocationChayQuangCao.GetUserLocation(a);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(21.03);
		fix.setLongitude(105.85);
		lm.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21.03, LibMainActivity.userLocation.getLatitude(), 1e-9);
		assertEquals("105.85", a.getSharedPreferences("user_location", 0).getString("lon", ""));
	}

	@Test
	public void withGpsOnAFixIsStored() {
		Activity a = Robolectric.setupActivity(Activity.class);
		ShadowLocationManager lm = shadowOf(a.getSystemService(LocationManager.class));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		API_GetUserLocation.CheckLocationProviderAndPromptEnable(a);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(10.77);
		fix.setLongitude(106.7);
		lm.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10.77", a.getSharedPreferences("user_location", 0).getString("lat", ""));
		assertEquals("106.7", a.getSharedPreferences("user_location", 0).getString("lon", ""));
	}

	@Test
	public void withGpsOffTheSettingsScreenIsAsked() {
		Activity a = Robolectric.setupActivity(Activity.class);
		shadowOf(a.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		API_GetUserLocation.CheckLocationProviderAndPromptEnable(a);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
	}
}
