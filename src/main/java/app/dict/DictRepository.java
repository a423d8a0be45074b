/*
 * Looks up dictionary words in the SQLite file that DictDbHelper opens, after prepareDatabase has
 * copied it out of the zip asset. findWord Base64-encodes the word and matches it against item1
 * with the two-character prefix cut off in SQL. It then turns the first matching row into a
 * WordEntry whose text columns are decoded the same way. The one shared instance holds dbHelper,
 * which is set only in the copy callback, so findWord needs that callback to have run first.
 */
package app.dict;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.util.AssetCopier;
import app.util.Base64Util;
import com.ko.android.debug.DebugLog;

public class DictRepository {

	private static DictRepository instance=new DictRepository();

	private DictDbHelper dbHelper;
	
	/**
	 * Reads item0 to item6 by column name; a column absent from the result reads as -1 for the id
	 * and as null for text.
	 */
	private WordEntry cursorToEntry(Cursor dictionary) {
		WordEntry entry = new WordEntry();
		entry.setWordId(readInt("item0", dictionary));
		entry.setWord(readString("item1", dictionary));
		entry.setPhonetic(readString("item2", dictionary));
		entry.setPrimaryMeaning(readString("item3", dictionary));
		entry.setSecondaryMeaning(readString("item4", dictionary));
		entry.setTertiaryMeaning(readString("item5", dictionary));
		entry.setNote(readString("item6", dictionary));
		return entry;
	}

	// stored values carry a two-character prefix in front of the Base64 text
	private String decodeText(String text) {
		if (text == null || text.equals("")) {
			return null;
		}

		text = Base64Util.substringFrom(text, 2);
		return Base64Util.decodeBase64(text);
	}

	private SQLiteDatabase getReadableDb() {
		return dbHelper.getReadableDatabase();
	}

	/**
	 * Returns null when no row matches or the query throws SQLException, and uses only the first
	 * row. The database is closed in every case, so each lookup reopens it through the helper.
	 */
	private WordEntry queryEntry(SQLiteDatabase db, String sql,
			String[] selectionArgs) {
		WordEntry result = null;
		Cursor dictionary = null;

		try {
			DebugLog.logDebug(sql);
			DebugLog.logDebug(selectionArgs.toString());
			dictionary = db.rawQuery(sql, selectionArgs);

			if (dictionary.moveToNext()) {
				result = cursorToEntry(dictionary);
			}

			dictionary.close();
		} catch (SQLException e) {
			DebugLog.logError(e.getLocalizedMessage());

		}

		finally {
			db.close();
		}

		return result;
	}

	private int columnIndex(String key, Cursor dictionary) {
		return dictionary.getColumnIndex(key);
	}

	private String readString(String key, Cursor dictionary) {
		int index = columnIndex(key, dictionary);

		if (index != -1 && !dictionary.isNull(index)) {
			return decodeText(dictionary.getString(index));
		} else {
			return null;
		}
	}

	private int readInt(String key, Cursor dictionary) {
		int index = columnIndex(key, dictionary);

		if (index != -1 && !dictionary.isNull(index)) {
			return dictionary.getInt(index);
		} else {
			return -1;
		}
	}

	public static DictRepository getInstance() {
		return instance;
	}

	public WordEntry findWord(String englishWord) {

		// SQLite SUBSTR counts from 1, so starting at 3 drops the same two prefix characters that
		// decodeText strips before decoding.
		String sql = "SELECT * FROM  Word WHERE SUBSTR(item1, 3, LENGTH(item1) - 2) = ?";
		String text = Base64Util.encodeBase64(englishWord);

		String[] selectionArgs = new String[] { text };
		SQLiteDatabase db = getReadableDb();
		return queryEntry(db, sql, selectionArgs);
	}

	public void initialize(Context context) {
		prepareDatabase(context, true);
	}

	public void prepareDatabase(final Context context, boolean checkDb) {

		AssetCopier.copyAssetFile(context, DictDbHelper.getZipAssetPath(),
				DictDbHelper.getDbDirectory(context)
								+ DictDbHelper.getDbName(),
						  checkDb, new AssetCopier.CopyCallback() {

					@Override
					public void onFinished() {
						dbHelper = new DictDbHelper(context);
					}
				

				});

	}

}
