/*
 * Schedules broadcasts with AlarmManager: a one-shot alarm to DenGiohenReceiver under request code
 * 102, and a repeating alarm to NotificationHangtuanReceiver under code 101, either weekly at
 * 20:00 or daily at a given hour and minute. Each method builds its PendingIntent and cancels any
 * alarm matching it before setting a new one, so at most one alarm of each kind is pending. The
 * cancel methods rebuild the same PendingIntent so the match succeeds.
 */
package common_logic.alarm_pushnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import java.util.Calendar;

public class API_Alarm {
    /**
     * Request codes for the two PendingIntents; cancel only removes an alarm built with the same
     * receiver and the same code.
     */
    public static int FLAG_hangtuan_push = 101, FLAG_hengio_push = 102;

    // hẹn giờ hàng phút và giờ //
    public static void hengioPush(long timeMs, Context ctx) {
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, DenGiohenReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, FLAG_hengio_push, intent, 0);
        // Cancelling first drops any earlier one-shot alarm, so only the latest timeMs stays set;
        // set fires once at that wall-clock time and wakes the device.
        alarmMgr.cancel(alarmIntent);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, timeMs, alarmIntent);
    }

    /**
     * Rebuilds the same PendingIntent as hengioPush so that cancel matches it.
     */
    static void huyHengiopush(Context ctx) {
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, DenGiohenReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, FLAG_hengio_push, intent, 0);
        alarmMgr.cancel(alarmIntent);
    }

    public static void hengioPushHangtuan(Context ctx) {
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, NotificationHangtuanReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, FLAG_hangtuan_push, intent, 0);
        alarmMgr.cancel(alarmIntent);
        // Set the alarm to start at 20:00, repeating weekly //
        int hour = 20, minute = 0;
        // Example: called at 21:30, the hour 21 is past 20, so a day is added and the fields below
        // give tomorrow at 20:00:00. At exactly 20:00 the minute test 0 >= 0 also moves the start
        // to tomorrow.
        Calendar calendar = Calendar.getInstance();
        // If that time has already passed today, start tomorrow //
        if (calendar.get(Calendar.HOUR_OF_DAY) > hour
                || (calendar.get(Calendar.HOUR_OF_DAY) == hour && calendar.get(Calendar.MINUTE) >= minute)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // set time //
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), DateUtils.WEEK_IN_MILLIS, alarmIntent);
    }

    public static void hengioPushHangngay(Context ctx, int hh, int mm) {
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, NotificationHangtuanReceiver.class);
        // The receiver and request code 101 are the same as in the weekly method, so each of the
        // two replaces the other's alarm and only the one set last stays active.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, FLAG_hangtuan_push, intent, 0);
        alarmMgr.cancel(alarmIntent);
        // Set the alarm to start at hh:mm, repeating daily //
        int hour = hh, minute = mm;
        Calendar calendar = Calendar.getInstance();
        // If that time has already passed today, start tomorrow //
        if (calendar.get(Calendar.HOUR_OF_DAY) > hour
                || (calendar.get(Calendar.HOUR_OF_DAY) == hour && calendar.get(Calendar.MINUTE) >= minute)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // set time //
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, alarmIntent);
    }

    /**
     * Also removes a weekly alarm, since it matches the same PendingIntent.
     */
    public static void huyhengioPushHangngay(Context ctx) {
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, NotificationHangtuanReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, FLAG_hangtuan_push, intent, 0);
        alarmMgr.cancel(alarmIntent);
    }
}
