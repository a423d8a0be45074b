/*
 * Reads the installed package's version name from the package manager; if the lookup throws, "0"
 * is returned instead.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class VersionUtil {

	public static String getVersionName(Context context) {
		String version = "0";

		PackageManager pm = context.getPackageManager();
		try {
			version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException exception) {

		}
		return version;
	}
}
