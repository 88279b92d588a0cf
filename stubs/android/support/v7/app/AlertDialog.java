/*
 * Stand-in for the support library's AlertDialog (appcompat-v7 is an aar that SDK 35 can't run
 * here): its Builder is the platform's AlertDialog.Builder.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
    private AlertDialog() {
    }

    /**
     * create() gives a platform AlertDialog here, not this class.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
