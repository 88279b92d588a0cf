/*
 * Stand-in for android.support.v4.content.ContextCompat, which the served support-v4 r7 jar lacks:
 * hands on to the platform's permission check.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
