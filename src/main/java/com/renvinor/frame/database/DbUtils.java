package com.renvinor.frame.database;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DbUtils {
    /**
     * Prefers app-specific external storage when it is mounted, falling back to internal files
     * when it is not or returns null.
     */
    public static File getLocalStorageDir(Context ctx) {
        String extState = Environment.getExternalStorageState();

        // Berbagi bersama
        File contohdb;
        if (Environment.MEDIA_MOUNTED.equals(extState)) {
            contohdb = ctx.getExternalFilesDir(null);

            if (contohdb == null) {
                // Intern
                contohdb = ctx.getFilesDir();
            }
        } else {
            // Intern
            contohdb = ctx.getFilesDir();
        }

        return contohdb;
    }

}
