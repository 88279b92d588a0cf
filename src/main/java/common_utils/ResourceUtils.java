/*
 * Looks up a resource id by name and type in this app's package, giving 0 if there is no match.
 */
package common_utils;

import android.content.Context;

public class ResourceUtils {
	public static int getResIdFromName(String resName, String resFolder, Context ctx) {
		return ctx.getResources().getIdentifier(resName, resFolder, ctx.getPackageName());
	}
}
