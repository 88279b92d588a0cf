package common_activity;

import com.renvinor.frame.utils.Mlog;

/**
 * Analytics of the library's screens. The app sets up no tracker for them (its own screen
 * tracking, MyApp.sendTrackerScreenName, sends nothing either), so the events are only logged.
 */
public class AppController {

	/**
	 * Only passes the screen name to Mlog.D and never sends it anywhere.
	 */
	public static void sendAnalyticMoTrang(String tenTrang) {
		Mlog.D("open screen: " + tenTrang);
	}

	public static void sendAnalyticTrongTrang(String hanhDong) {
		Mlog.D("action: " + hanhDong);
	}
}
