/*
 * Static helpers that store values as strings in one private SharedPreferences file. Booleans are
 * written as "true" or "false" text and parsed back when read.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsHelper {
	
    private static final String PREFS_NAME = "Common_Pref";
	
	public static boolean getBoolean(String preKey, Context context) {
		String value = getString(preKey, context);
		// A missing key gives null and so false; any text other than "true" in any letter case
		// also reads as false.
		return (value != null && Boolean.parseBoolean(value));
	}
	
	public static void putBoolean(String preKey, boolean value, Context context) {
		putString(preKey, String.valueOf(value), context);
	}
	
	public static String getString(String preKey, Context context) {
		String ret = null;
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(preferences != null) {
			ret = preferences.getString(preKey, null);
		}
		return ret;
	}
	
	public static void putString(String preKey, String value, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(preKey, value);
		// apply writes to disk in the background, but getString sees the new value at once.
		editor.apply();
	}
}
