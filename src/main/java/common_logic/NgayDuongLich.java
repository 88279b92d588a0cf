package common_logic;

/**
 * A time of day on the solar calendar, 24-hour.
 */
public class NgayDuongLich {
	/**
	 * hour runs 0 to 23 and minute 0 to 59, but neither is checked.
	 */
	public int hour, minute;
}
