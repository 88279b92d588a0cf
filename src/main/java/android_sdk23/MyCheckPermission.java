/*
 * Reports whether the given context holds the external-storage write permission, treating every
 * check result other than denied as granted.
 */
package android_sdk23;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class MyCheckPermission {
    public static boolean isWriteExternalStorageEnable(Context ctx) {
        int permissionCheck = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return !(permissionCheck == PackageManager.PERMISSION_DENIED);
    }
}
