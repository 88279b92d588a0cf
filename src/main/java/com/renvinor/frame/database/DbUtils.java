/*
 * Picks a writable app folder. It uses the app-specific external files directory when storage is
 * mounted and that directory is available, and the internal files directory otherwise.
 */
package com.renvinor.frame.database;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DbUtils {
    public static File getLocalStorageDir(Context ctx) {
        String extState = Environment.getExternalStorageState();

        // Berbagi bersama
        File storageDir;
        if (Environment.MEDIA_MOUNTED.equals(extState)) {
            storageDir = ctx.getExternalFilesDir(null);

            if (storageDir == null) {
                // Intern
                storageDir = ctx.getFilesDir();
            }
        } else {
            // Intern
            storageDir = ctx.getFilesDir();
        }

        return storageDir;
    }

}
