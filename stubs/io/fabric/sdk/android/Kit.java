/* Stand-in for Crashlytics and Fabric (not served by any registry): no crash report is ever sent. */
package io.fabric.sdk.android;

public abstract class Kit {
}
