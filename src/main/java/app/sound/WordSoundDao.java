/*
 * Looks up word sounds by index in the sound database through one shared instance. initDatabase
 * must run first: it copies the zipped database asset into the databases directory and installs a
 * SoundDbHelper only in the copy callback. Until then, every lookup logs an error and returns
 * null. Each lookup opens a readable database, maps the first matching row into a WordSound, and
 * closes the database.
 */
package app.sound;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.util.AssetCopier;

import com.ko.android.debug.DebugLog;

@SuppressWarnings("WeakerAccess")
public class WordSoundDao {

    /**
     * Stays null until the asset copy finishes; getReadableDb treats null as not ready.
     */
    private SoundDbHelper dbHelper;

    private static WordSoundDao instance = new WordSoundDao();


    /**
     * Columns are found by name, so a missing column gives -1 or null rather than an exception.
     */
    private WordSound readWordSound(Cursor cursor) {
        WordSound wordSound = new WordSound();

        int index = readInt("idx", cursor);
        byte[] primary = readBlob("sound1", cursor);
        byte[] second = readBlob("sound2", cursor);

        wordSound.setIndex(index);
        wordSound.setPrimarySound(primary);
        wordSound.setSecondarySound(second);

        return wordSound;
    }

    private byte[] readBlob(String name, Cursor cursor) {
        int index = getColumnIndexOf(name, cursor);

        // getColumnIndex returns -1 for an unknown column; both that case and a NULL value map to
        // null.
        if (index != -1) {
            if (!cursor.isNull(index))
                return cursor.getBlob(index);
        }
        return null;
    }

    private int getColumnIndexOf(String name, Cursor cursor) {
        return cursor.getColumnIndex(name);
    }

    private int readInt(String name, Cursor cursor) {
        int index = getColumnIndexOf(name, cursor);
        if (index != -1) {
            if (!cursor.isNull(index))
                return cursor.getInt(index);
        }
        // This -1 fallback for a missing or NULL column cannot be told apart from a stored -1.
        return -1;
    }

    public static WordSoundDao getInstance() {
        return instance;
    }

    private SQLiteDatabase getReadableDb() {
        if (dbHelper != null)
            return dbHelper.getReadableDatabase();
        return null;
    }

    /**
     * Search the WordSound with the index
     *
     * @param idx index of the WordSound
     * @return found WordSound, return null if not found
     */
    public WordSound findByIndex(int idx) {

        String sql = "SELECT *  FROM  WordSound WHERE idx = ?";
        // The index is bound as an argument rather than concatenated, so the SQL text stays
        // constant.
        String[] args = {String.valueOf(idx)};

        SQLiteDatabase db = getReadableDb();
        return queryWordSound(db, sql, args);
    }

    /**
     * Accept a SQL string directly to perform the query; the database is closed afterwards
     *
     * @param db        SQLiteDatabase instance
     * @param sql  SQL string
     * @param selectionArgs values bound to the placeholders in the SQL string
     * @return Returns the first row of this query, or null
     */
    private WordSound queryWordSound(SQLiteDatabase db, String sql, String[] selectionArgs) {
        if (db == null) {
            DebugLog.logError("SoundDb is null!");
            return null;
        }
        WordSound wordSound = null;
        try {
            DebugLog.logDebug(sql);
            DebugLog.logDebug(selectionArgs.toString());
            Cursor c = db.rawQuery(sql, selectionArgs);
            // Only the first row is read; for example, if two rows share idx 5, the second is
            // ignored.
            if (c.moveToNext()) {

                wordSound = readWordSound(c);
            }
            c.close();

        } catch (SQLException ex) {
            // A query failure is logged and yields null, the same result as no match.
            DebugLog.logError(ex.getLocalizedMessage());

        } finally {
            // The finally block closes the database after both success and SQLException; the next
            // lookup reopens it through getReadableDatabase.
            db.close();
        }
        return wordSound;
    }

    public void initDatabase(final Context context) {

        AssetCopier.copyAssetFile(context, SoundDbHelper.getZipPath(), SoundDbHelper.getDatabaseDir(context) + SoundDbHelper.getDatabaseFileName(), true, new AssetCopier.CopyCallback() {
            @Override
            public void onFinished() {

                // Setting the helper here, not after copyAssetFile returns, ties readiness to the
                // copy's completion callback.
                setDbHelper(WordSoundDao.this, new SoundDbHelper(context));
            }
        });
    }

    /**
     * A static setter that takes the target instance explicitly; the anonymous callback above uses
     * it to install the helper.
     */
    static void setDbHelper(WordSoundDao instance, SoundDbHelper dbHelper) {
        instance.dbHelper = dbHelper;
    }

}
