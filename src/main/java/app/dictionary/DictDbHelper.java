/*
 * Opens the dictionary sound database at the path DictSoundManager supplies, as schema version 1.
 * onCreate and onUpgrade only log, so the helper creates no tables and reads a database file that
 * is already on disk.
 */
package app.dictionary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DictDbHelper extends SQLiteOpenHelper {

    private static String TAG = "DBHelper";

    public DictDbHelper(Context context) {
        // getDbPath reads DictSoundManager's context, so setContext must have run before this
        // constructor, or building the path fails on a null context.
        super(context, getDbPath(), null, 1);
    }

    public static String getDbPath(){
        return DictSoundManager.getInstance().getDbPath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG,"OnDatabaseCreate..");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG,"Upgrade..Database...oldVersion:"+oldVersion+"  newVersion:"+newVersion);
    }
}
