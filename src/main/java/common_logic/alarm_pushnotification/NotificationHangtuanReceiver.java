/*
 * On each broadcast, posts a notification titled with the app name and with empty text, with
 * vibration and sound, that opens LibMainActivity when tapped and clears itself. After posting, it
 * stores "1" in the "nhacnho_pushnotification" preferences under a key for the current day.
 * onReceive sets ctx and pref before pushNotification runs, because pushNotification reads both.
 * cancelNotification removes the notification by the same id.
 */
package common_logic.alarm_pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import telvadex.benhvathuoc.LibMainActivity;
import telvadex.benhvathuoc.R;

import java.util.Calendar;

public class NotificationHangtuanReceiver extends BroadcastReceiver {
    Context ctx;
    SharedPreferences pref;
    /**
     * notify and cancel both use id 0, so a new notification replaces any earlier one still shown.
     */
    int mNotificationId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        pref = ctx.getSharedPreferences("nhacnho_pushnotification", Context.MODE_PRIVATE);
        pushNotification();
    }

    /* Key for the current day, used to mark that a notification was shown on it */
    String getNgayHienTai() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Example: on day-of-year 45 the key is "45_" followed by the year, so each calendar day
        // has its own key.
        return cal.get(Calendar.DAY_OF_YEAR) + "_" + cal.get(Calendar.YEAR);
    }

    private void pushNotification() {
        // Empty, so the notification shows only its title.
        String mess = new String();
        // Tạo thông báo //
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(ctx.getResources().getString(R.string.app_name))
                        .setContentText(mess)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                        .setOngoing(false)          // không ongoing //
                        .setAutoCancel(true)       // khi nhấn sẽ biến mất //
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the activity and
        // updates its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                new Intent(ctx, LibMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        // Gets an instance of the NotificationManager service //
        NotificationManager mNotifyMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
        // Đánh dấu thành công //
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(getNgayHienTai(), "1");
        // commit writes synchronously, so the mark is saved before onReceive returns.
        edit.commit();
    }

    public void cancelNotification(Context ctx) {
        if (Context.NOTIFICATION_SERVICE != null) {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
            mNotificationManager.cancel(mNotificationId);
        }
    }
}
