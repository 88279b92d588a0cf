/* Stand-in for Crashlytics and Fabric (not served by any registry): no crash report is ever sent. */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
