package common_utils;

public class Common {
	/**
	 * Ad unit of the full-screen ad on phones; the owner fills in the real id.
	 */
	public static String AD_MANHINH_PHONE = "YOUR_INTERSTITIAL_AD_UNIT_ID";
}
