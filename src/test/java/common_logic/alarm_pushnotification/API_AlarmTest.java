/*
 * Tests the reminder path from scheduling through AlarmManager to the notification it posts and
 * the screen that notification opens. One test schedules a one-off reminder, follows its pending
 * intent into the receiver, and then follows the notification's content intent. The other test
 * shows that the daily and weekly schedules share one alarm slot and can be cancelled.
 */
package common_logic.alarm_pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import telvadex.benhvathuoc.LibMainActivity;

@RunWith(RobolectricTestRunner.class)
public class API_AlarmTest {
	Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Alarms that the code under test sets through the application context are read back through
	 * this shadow.
	 */
	ShadowAlarmManager alarms = shadowOf(ctx.getSystemService(AlarmManager.class));

	@Test
	public void reminderFiresANotificationThatOpensLibMainActivity() {
		long at = System.currentTimeMillis() + 60000;
		// Scheduling twice leaves one alarm, so a later push replaces the earlier one; the alarm
		// kept is the second, at time at.
		API_Alarm.hengioPush(at - 1000, ctx);
		API_Alarm.hengioPush(at, ctx);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(at, alarm.getTriggerAtMs());

		// The saved intent of the alarm's PendingIntent is what the system would deliver, so
		// handing it to the receiver replays the alarm firing.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(DenGiohenReceiver.class.getName(), fired.getComponent().getClassName());
		new DenGiohenReceiver().onReceive(ctx, fired);
		// The notification is looked up by API_Alarm.FLAG_hengio_push, the id it was posted under.
		Notification n = shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(API_Alarm.FLAG_hengio_push);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LibMainActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(LibMainActivity.class, open).setup().get().findViewById(telvadex.benhvathuoc.R.id.left_img).isShown());
	}

	@Test
	public void dailyAndWeeklyReplaceEachOtherAndCancel() {
		API_Alarm.hengioPushHangtuan(ctx);
		API_Alarm.hengioPushHangngay(ctx, 9, 15);
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The one alarm left repeats every day, so the daily call replaced the weekly one.
		assertEquals(DateUtils.DAY_IN_MILLIS, alarms.getNextScheduledAlarm().interval);
		API_Alarm.huyhengioPushHangngay(ctx);
		assertNull(alarms.getNextScheduledAlarm());
	}
}
