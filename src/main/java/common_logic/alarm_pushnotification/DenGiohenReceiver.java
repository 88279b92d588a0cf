/*
 * Turns a reminder broadcast into a notification. It builds the notification from the app name and
 * reminder text, attaches a pending intent that opens the main screen, and posts it under the
 * reminder's own id. The incoming intent is never read.
 */
package common_logic.alarm_pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import telvadex.benhvathuoc.LibMainActivity;
import telvadex.benhvathuoc.R;

/**
 * Fires for the one-shot reminder set by API_Alarm.hengioPush: posts a notification that opens
 * LibMainActivity.
 */
public class DenGiohenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Sound and vibration use the system defaults. Auto-cancel clears the notification once it
        // is tapped, and setWhen stamps it with the moment the broadcast arrived.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(ctx.getResources().getString(R.string.app_name))
                        .setContentText(ctx.getResources().getString(R.string.den_gio_hen))
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX);
        // The request code reuses FLAG_hengio_push, and FLAG_UPDATE_CURRENT makes a later reminder
        // refresh this same pending intent instead of adding a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, API_Alarm.FLAG_hengio_push,
                new Intent(ctx, LibMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotifyMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Its own id, so the reminder does not replace the daily or weekly notification (id 0).
        mNotifyMgr.notify(API_Alarm.FLAG_hengio_push, mBuilder.build());
    }
}
