/*
 * Locates the sound SQLite database at a fixed file name under the app's data directory, and
 * exposes the zip asset path it is copied from, so the copier and the helper agree on one
 * location. The helper opens that full path at version 1. Its create and upgrade callbacks only
 * log and build no schema, so the tables must already exist in the copied file.
 */
package app.sound;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ko.android.debug.DebugLog;

/**
 * Opens the sound database, which is copied from a zipped asset into the
 * application's databases directory.
 */
@SuppressWarnings("WeakerAccess")
public class SoundDbHelper extends SQLiteOpenHelper {



	private final static String DATABASE_FILE_NAME = "CET6_2000_cns-soundDb.sqlite";
	/**
	 * The asset name is the database file name plus a .zip suffix, inside the SoundData asset
	 * folder.
	 */
	private final static String SOUND_DATABASE_ZIP_PATH = "SoundData/" + DATABASE_FILE_NAME + ".zip";

	public SoundDbHelper(Context context) {
		// An absolute path, not a bare name, makes SQLiteOpenHelper open exactly the file the
		// copier writes to.
		super(context, getDatabaseDir(context) + getDatabaseFileName(), null, 1);
	}

	static public String getZipPath() {
		return SOUND_DATABASE_ZIP_PATH;
	}

	public static String getDatabaseFileName() {
		return DATABASE_FILE_NAME;
	}

	static public String getDatabaseDir(Context context) {
		// The trailing slash lets callers append the file name directly.
		return context.getApplicationInfo().dataDir + "/databases/";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		DebugLog.logDebug("SoundHelper >> OnDatabaseCreate..");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		DebugLog.logDebug("SoundHelper >> Upgrade..Database...oldVersion:" + oldVersion + "  newVersion:" + newVersion);
	}
}
