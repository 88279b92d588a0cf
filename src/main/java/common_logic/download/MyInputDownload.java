package common_logic.download;

import android.app.Activity;

/**
 * What API_Download fetches: the file at downloadPath, saved as desFolderPath/desFilename;
 * tenfileDownload is the name shown while it downloads.
 */
public class MyInputDownload {
    /**
     * All fields are public and stay null until the caller sets them.
     */
    public Activity ac;
    public String downloadPath;
    public String desFolderPath;
    public String desFilename;
    public String tenfileDownload;
}
