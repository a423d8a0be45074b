/*
 * A singleton that notices when the app's version name changes between launches. On a change it
 * deletes the cached database files and hides some badges for upgrades from older versions. It
 * also offers runOnce, which runs a task at most once per key. The last seen version and the
 * run-once flags live in the private preferences file named by PREF_FILE. setContext must be
 * called before any other method, because each one reads the context field.
 */
package com.ko.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.dict.DictDbHelper;
import app.data.DatabaseProvider;
import app.util.VersionUtil;

import java.io.File;

/**
 * Version updater.
 */
public class VersionUpdater {

    private static VersionUpdater INSTANCE = new VersionUpdater();
    private static String PREF_FILE = "Pref_Version_Name";
    private static String KEY_VERSION = "Key_Version_Number";
    private Context context;

    /**
     * Deletes only if the file exists; the result of delete is ignored, so a failed delete goes
     * unnoticed.
     */
    private void deleteFile(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    private void clearOldCaches() {
        deleteFile(DatabaseProvider.getDbDirectory(context), DatabaseProvider.getDbBaseName());
        deleteFile(DictDbHelper.getDbDirectory(context), DictDbHelper.getDbName());
    }

    public static VersionUpdater getInstance() {
        return INSTANCE;
    }

    public void runOnce(String key, Runnable runnable) {
        // A null or blank key does nothing, and nothing is stored for it.
        if (key == null || key.trim().toString().length() == 0) {
            return;
        }

        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        boolean hasBeenRun = sharedPref.getBoolean(key, false);
        if (hasBeenRun) {
            return;
        }

        // The flag is written only after the runnable returns, so if it throws, it will run again
        // on the next call.
        runnable.run();

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, true);
        editor.commit();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void updateIfNeeded() {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String newVersion = VersionUtil.getVersionName(context);
        // On first install no version is stored, so the default equals newVersion and no update is
        // done.
        String oldVersion = sharedPref.getString(KEY_VERSION, newVersion);

        if (!oldVersion.equals(newVersion)) {
            Log.i("VersionUpdate", "VersionUpdate from " + oldVersion + "  to " + newVersion);
            clearOldCaches();

            // compareTo compares the strings character by character, so for example "1.2.9" counts
            // as below "1.3.2".
            if (oldVersion.compareTo("1.3.2") < 0) {
                BadgeManager.getInstance().hideBadge(BadgeManager.mainBadgeKey);
                BadgeManager.getInstance().hideBadge(BadgeManager.moreAppBadgeKey);
            }
        }

        // Always saves the current version, so the next launch compares against it.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_VERSION, newVersion);
        editor.commit();
    }
}
