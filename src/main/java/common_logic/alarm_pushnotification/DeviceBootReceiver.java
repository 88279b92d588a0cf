/*
 * Receives a broadcast and does nothing with it, because onReceive has an empty body.
 */
package common_logic.alarm_pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
