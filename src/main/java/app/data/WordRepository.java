/*
 * Stores and queries a vocabulary app's word data across two SQLite databases reached through
 * DatabaseProvider. The first is a word database copied from the app's assets and read through the
 * main helper. The second is a user database, written through the user helper, that holds
 * bookmarks, learn history, memos, deleted-word marks, test history and details, and review
 * entries. Most read methods open the word database and attach the user database as userData, so
 * that one query can join Word with the user tables by their plain names. Write methods open the
 * user database directly and wrap their statements in a transaction. initialize must be called on
 * the shared singleton, and its asset copy must finish, before any data method runs, because both
 * helpers come from dbHelper. Each data method opens and closes its own connection and logs an
 * SQLException instead of throwing it, which leaves its result empty, zero or null.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ko.android.debug.DebugLog;
import com.ko.android.debug.DebugSwitches;
import com.sb.modules.userdata.UserExample;

import app.data.WordModels.LearnRecord;
import app.data.WordModels.Range;
import app.data.WordModels.TestRecord;
import app.data.WordModels.Word;
import app.data.WordModels.WordRecord;

import app.quiz.QuizManager;
import app.quiz.QuizTextUtils;
import app.util.AssetCopier;
import app.util.Base64Util;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordRepository {
	/**
	 * Created eagerly with the class, so getInstance never returns null. The private constructor
	 * leaves context and dbHelper unset until initialize runs.
	 */
	private static WordRepository instance = new WordRepository();
	private Context context;
	/**
	 * Stays null until the asset copy callback in initialize builds it. getWordHelper and
	 * getUserDataHelper dereference it on every call.
	 */
	private DatabaseProvider dbHelper;

	private WordRepository() {
	}

	/**
	 * Asks dbHelper for a user-database helper on each call. Callers close the database they open
	 * from it in their own finally blocks.
	 */
	private DatabaseProvider.UserOpenHelper getUserDataHelper() {
		return dbHelper.createUserHelper();
	}

	/**
	 * Returns the position just after the last record in result whose getSerialNo equals the
	 * highest SerialNo with LearnTimes > 0 in the unit, ignoring deleted result. The
	 * answer stays 0 when nothing was learned, nothing matches, result is empty, or the only match
	 * is the final element. Example: 10 records with a match at index 3 give 4, and a match only
	 * at index 9 gives 0.
	 */
	public int findResumeIndex(int unitId, List result) {
		int retIndex = 0;
		int maxSerialNo = 0;
		int index = 0;
		SQLiteDatabase db = null;
		try {
			// The MAX query reads LearnHistory and DeleteWord, which are written through the user
			// helper, so the user database must be attached to this word-database connection
			// before the query runs.
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);

			String sql = "SELECT MAX(SerialNo) SerialNo FROM LearnHistory WHERE LearnTimes > 0 AND UnitId = ? AND SerialNo NOT IN (SELECT SerialNo FROM DeleteWord)";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(unitId) });

			// An aggregate without GROUP BY returns one row even when no LearnHistory row matches,
			// so moveToNext succeeds and column 0 holds SQL NULL in that case.
			if (cursor.moveToNext()) {
				maxSerialNo = cursor.getInt(0);
			}

			cursor.close();
			// The scan does not stop at the first match, so when several records share maxSerialNo
			// the last non-final match sets the index. For example, matches at positions 2 and 5
			// in 8 records give 6.
			for (index = 0; index < result.size(); index++) {
				LearnRecord rec = (LearnRecord) result.get(index);
				if (rec.getSerialNo() == maxSerialNo) {
					if (index != result.size() - 1) {
						retIndex = index + 1;
					}
				}
			}
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
			// db stays null if getReadableDatabase threw, so it is closed only when it was
			// actually opened.
			if(db!=null){
				db.close();
		}
		}
		return retIndex;
	}

	/**
	 * Stores the context and starts copying the bundled database file from assets into the
	 * database directory. The DatabaseProvider is created only inside the copy's onFinished
	 * callback, so dbHelper stays null until that callback has run, and no data method can run
	 * before then.
	 */
	public void initialize(Context context) {
		this.context = context;
		AssetCopier.copyAssetFile(context, DatabaseProvider.getDbFileName(), DatabaseProvider.getDbDirectory(context) + DatabaseProvider.getDbBaseName(), false, new AssetCopier.CopyCallback() {

			@Override
			public void onFinished() {
				// WordRepository.this.context reads the field that was set just above, from inside
				// the anonymous callback.
				dbHelper = new DatabaseProvider(WordRepository.this.context);

			}
		});

	}

	public static WordRepository getInstance() {
		return instance;
	}

	/**
	 * Marks a word as deleted: its getSerialNo goes into DeleteWord.SerialNo. REPLACE lets a
	 * repeated call overwrite a conflicting row instead of failing.
	 */
	public void addDeletedWord(WordRecord w) {		
		String sqlStm = "REPLACE INTO DeleteWord(SerialNo) VALUES(?)";
		Object[] values = new Object[] { w.getSerialNo() };
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(sqlStm, values);
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
			// endTransaction without a prior setTransactionSuccessful rolls the work back, so a
			// logged SQLException leaves the table unchanged. The same guard-then-close pattern
			// ends every write method in this class.
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}

	}

	/**
	 * Brings DeleteWord in line with the record's flag. When isDeleted is true, its SerialNo is
	 * written with REPLACE; when it is false, that row is deleted. For example, a record with
	 * SerialNo 42 and isDeleted false runs the DELETE for 42, and if no such row exists the
	 * statement changes nothing.
	 */
	public void setWordDeleted(WordRecord w) {
		String sqlStm = "";
		Object[] values = new Object[] { w.getSerialNo() };
		if (w.isDeleted()) {
			sqlStm = "REPLACE INTO DeleteWord(SerialNo) VALUES(?)";
		} else {
			sqlStm = "DELETE FROM DeleteWord WHERE SerialNo = ?";
		}
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(sqlStm, values);
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
	}

	/**
	 * Builds one UserExample for each Word row that carries any user data: a bookmark level above
	 * 0, a learn count above 0, a review time, a memo, a correct or wrong answer, or a deletion
	 * mark. A TestDetail Result of '0' is counted as correct and '1' as wrong, as in the other
	 * counts here. The LEFT JOINs on LearnHistory, LearnMemo and WordReview repeat a word once per
	 * joined row, for example when addReviewWords has left two WordReview rows for it.
	 */
	public List getWordsWithRecords() {
		List result = new ArrayList();
		SQLiteDatabase db = null;
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			// The WHERE clause tests the output aliases MarkLevel, LearnTimes, CorrectCnt,
			// WrongCnt and Deleted. Because of the IFNULL defaults, a word with no Bookmark or
			// LearnHistory row compares as 0 on those columns.
			String sql = "SELECT a.SerialNo,              IFNULL(b.MarkLevel,0) MarkLevel,               IFNULL(h.LearnTimes,0) LearnTimes ,               v.LastWrongTime,           strftime('%Y', v.LastWrongTime) LastWrongTimeYear,              strftime('%m', v.LastWrongTime) LastWrongTimeMonth,              strftime('%d', v.LastWrongTime) LastWrongTimeDay,              m.MemoText,               (SELECT COUNT(TestId) FROM TestDetail d WHERE d.SerialNo = a.SerialNo AND Result = '0' ) CorrectCnt,              (SELECT COUNT(TestId) FROM TestDetail d WHERE d.SerialNo = a.SerialNo AND Result = '1' ) WrongCnt,               (SELECT COUNT(r.SerialNo) FROM DeleteWord r WHERE a.SerialNo = r.SerialNo) Deleted               FROM Word a               LEFT OUTER JOIN Bookmark b ON a.SerialNo = b.SerialNo               LEFT OUTER JOIN LearnMemo m ON a.SerialNo = m.SerialNo               LEFT OUTER JOIN LearnHistory h ON a.SerialNo = h.SerialNo              LEFT OUTER JOIN WordReview v ON a.SerialNo = v.SerialNo              WHERE                   MarkLevel > 0                   OR LearnTimes > 0                  OR LastWrongTime IS NOT NULL                  OR MemoText IS NOT NULL                  OR CorrectCnt > 0                  OR WrongCnt > 0                  OR Deleted > 0 ";
			Cursor cursor = db.rawQuery(sql, new String[] {});

			while (cursor.moveToNext()) {
				UserExample record = new UserExample();
				int indexOfColumn = cursor.getColumnIndexOrThrow("SerialNo");
				record.setSerialNo(cursor.getInt(indexOfColumn));

				indexOfColumn = cursor.getColumnIndexOrThrow("LastWrongTimeYear");
				// A non-null year means WordReview holds a last wrong time, so the last result is
				// recorded as Failed; otherwise it is None. strftime returns zero-padded text,
				// which getInt reads as a number, so a month of '03' becomes 3.
				if (!cursor.isNull(indexOfColumn)) {
					record.setLastResultType(UserExample.AttemptResult.Failed
							.getValue());
				} else {
					record.setLastResultType(UserExample.AttemptResult.None
							.getValue());
				}
				indexOfColumn = cursor.getColumnIndexOrThrow("CorrectCnt");
				record.setNumOfSucceeded(cursor.getInt(indexOfColumn));
				indexOfColumn = cursor.getColumnIndexOrThrow("WrongCnt");
				record.setNumOfFailed(cursor.getInt(indexOfColumn));
				indexOfColumn = cursor.getColumnIndexOrThrow("MarkLevel");
				record.setCheckLevel(cursor.getInt(indexOfColumn));

				indexOfColumn = cursor.getColumnIndexOrThrow("LastWrongTimeYear");
				record.setFailedYear(cursor.getInt(indexOfColumn));
				indexOfColumn = cursor.getColumnIndexOrThrow("LastWrongTimeMonth");
				record.setFailedMonth(cursor.getInt(indexOfColumn));
				indexOfColumn = cursor.getColumnIndexOrThrow("LastWrongTimeDay");
				record.setFailedDay(cursor.getInt(indexOfColumn));

				indexOfColumn = cursor.getColumnIndexOrThrow("LearnTimes");
				record.setLearnTimes(cursor.getInt(indexOfColumn));
				indexOfColumn = cursor.getColumnIndexOrThrow("MemoText");
				record.setMemo(cursor.getString(indexOfColumn));
				
				indexOfColumn = cursor.getColumnIndexOrThrow("Deleted");
				// Deleted is a COUNT, so any value above 0 marks the word as deleted.
				record.setDeleted(cursor.getInt(indexOfColumn)==0?false:true);

				result.add(record);
			}
			cursor.close();
		} catch (SQLException sqle) {
			Log.e("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}

	/**
	 * Passes no extra WHERE text and no level, so queryWordList runs its chosen query without
	 * formatQuery changing it.
	 */
	public List getWordListByType(WordSearchType searchType) {
		return queryWordList(searchType, null, null);
	}

	/**
	 * Reads only the Word table, so no user database is attached. The result is null when the
	 * serial number has no row, or when the stored title is null or empty, because decodeField
	 * returns null for those.
	 */
	public String getWordTitle(int serialNo, boolean isJapanese) {
		SQLiteDatabase db = null;
		String result = null;
		try {
			db = getWordHelper().getReadableDatabase();
			String sql = "";
			if (isJapanese) {
				sql = "SELECT TitleJp FROM Word WHERE SerialNo = ? ";
			} else {
				sql = "SELECT TitleEn FROM Word WHERE SerialNo = ?";
			}
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(serialNo) });
			if (cursor.moveToNext()) {
				result = decodeField(cursor.getString(0));
			}
			cursor.close();
		} catch (SQLException sqle) {
			Log.e("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}

	/**
	 * Rewrites the test's header row and replaces all of its detail rows in one transaction.
	 * Existing TestDetail rows for the TestId are deleted first, so saving the same test twice
	 * leaves only the latest answers. Each Word fills one detail row. Null entries in results are
	 * skipped.
	 */
	public void saveTestResult(TestRecord testHistory, Word[] results) {
		String sqlStm = "";
		Object[] values = null;
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			// Updates the header row written by createTest. If no TestHistory row has this TestId,
			// the UPDATE changes nothing and the detail rows are still written.
			sqlStm = "UPDATE TestHistory SET Score = ?, CorrectPercent = ?, TestLevel = ? WHERE TestId = ?";
			values = new Object[] { testHistory.getScore(),
					testHistory.getCorrectPercent(), testHistory.getTestLevel(),
					testHistory.getTestId() };
			DebugLog.logDebug( "UPDATE TestHistory SET Score = ?, CorrectPercent = ?, TestLevel = ? WHERE TestId = ?");
			db.execSQL(sqlStm, values);
			db.delete("TestDetail", "TestId = ?",
					new String[] { String.valueOf(testHistory.getTestId()) });
			for (int i = 0; i < results.length; i++) {
				if (results[i] != null) {
					// datetime(?) converts the bound getTestTime text into SQLite's 'YYYY-MM-DD
					// HH:MM:SS' form. Text that datetime cannot parse is stored as NULL.
					sqlStm = "INSERT INTO TestDetail(TestId, TestDetailId, SerialNo, Result, TestTime) VALUES(?,?,?,?,datetime(?))";
					values = new Object[] { results[i].getTestId(),
							results[i].getTestDetailId(), results[i].getSerialNo(),
							results[i].getResult(), results[i].getTestTime() };
					DebugLog.logDebug( "save answer>>>TestId:"
							+ results[i].getTestId() + "____testDetails"
							+ results[i].getTestDetailId());
					db.execSQL(sqlStm, values);
				}
			}

			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}

		db.close();
		}
	}

	/**
	 * Each case filters Word or reads the test tables, and params must supply that case's
	 * placeholders. QuizTypeAll and QuizTypeMistake take none; unit, level and kind take one value
	 * each. QuizTypeReview takes a 'YYYY-MM-DD' date, because it is compared with
	 * DATE(LastWrongTime). Serial numbers are returned as strings in ascending order.
	 */
	public List getSerialNosByQuizType(QuizManager.QuizType searchType, String[] params) {
		SQLiteDatabase db = null;
		List result = new ArrayList();
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			String sql = null;
			switch (searchType) {
				case QuizTypeAll :
					sql = "SELECT SerialNo FROM Word WHERE SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) ORDER BY SerialNo";
					break;
				case QuizTypeUnit :
					sql = "SELECT SerialNo FROM Word WHERE UnitId = ?  AND SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) ORDER BY SerialNo";
					break;
				case QuizTypeLevel :
					sql = "SELECT SerialNo FROM Word WHERE WordLevel = ?  AND SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) ORDER BY SerialNo";
					break;
				case QuizTypeKind :
					sql = "SELECT SerialNo FROM Word WHERE WordKind = ?  AND SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) ORDER BY SerialNo";
					break;
				case QuizTypeMistake :
					// QuizTypeMistake reads TestDetail directly, so a serial number with a wrong
					// answer is returned even if no Word row has it. DISTINCT lists it once,
					// however many wrong answers it has.
					sql = "SELECT DISTINCT SerialNo FROM TestDetail WHERE Result = '1'   AND SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) ORDER BY SerialNo";
					break;
				case QuizTypeReview :
					sql = "SELECT a.SerialNo FROM Word a INNER JOIN WordReview r ON a.SerialNo = r.SerialNo WHERE DATE(r.LastWrongTime) = ?  AND a.SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) ORDER BY a.SerialNo";
					break;
				// A type with no case leaves sql null, so nothing is queried and the list comes
				// back empty.
				default :
					DebugLog.logDebug( "selectSerialNos:Wrong SearchType:"
							+ searchType.toString());
					break;
			}

			if (sql != null) {
				Cursor cursor = db.rawQuery(sql, params);
				while (cursor.moveToNext()) {
					result.add(cursor.getString(0));
				}
				cursor.close();
			}

		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
			Log.e("Error", "in selectSerialNos:" + sqle.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Adds one WordReview row per entry, with getTestTime passed through datetime(). Existing rows for the same serial number are left in place. All inserts commit
	 * together or not at all.
	 */
	public void addReviewWords(Word[] results) {
		String sqlStm = "";
		Object[] values = null;
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			int i;
			// Every entry must be non-null, unlike in saveTestResult. A null entry throws a
			// NullPointerException, which the SQLException catch does not handle; the finally
			// block then ends the transaction without success, so the earlier inserts roll back.
			for (i = 0; i < results.length; i++) {
				{
					sqlStm = "INSERT INTO WordReview(SerialNo, LastWrongTime) VALUES(?,datetime(?))";
					values = new Object[] { results[i].getSerialNo(),
							results[i].getTestTime() };
					db.execSQL(sqlStm, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
	}

	/**
	 * Keeps at most one memo per serial number by deleting any existing row first. A null memo
	 * only clears the row, while an empty string is stored as a memo and so counts as user data in
	 * getWordsWithRecords.
	 */
	public void saveMemo(String memo, int serialNo) {
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("LearnMemo", "SerialNo = ?",
					new String[] { String.valueOf(serialNo) });
			if (memo != null) {
				ContentValues cv = new ContentValues();
				cv.put("SerialNo", serialNo);
				cv.put("MemoText", memo);
				// insert signals a failure by returning -1 rather than throwing, so such a failure
				// is not logged here and does not stop the delete from being committed.
				db.insert("LearnMemo", "SerialNo", cv);
			}
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
	}

	/**
	 * Lists only the words marked deleted, in the eleven-column layout that readWordBasic reads;
	 * WrongCnt is a constant 0 that fills its slot. LastResult is the Result of the newest answer
	 * by TestId, then TestDetailId, or '-1' when the word was never tested.
	 */
	public List getDeletedWords(){
		List result = new ArrayList();
		SQLiteDatabase db = null;
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			String sql = "SELECT a.UnitId,a.SerialNo,a.UnitNo,a.WordLevel,a.WordKind, a.TitleEn,a.TitleJp,LOWER(SUBSTR(a.TitleEn,1,1)) CharGroup ,IFNULL(b.MarkLevel,0)  MarkLevel,IFNULL((SELECT Result FROM TestDetail d WHERE a.SerialNo = d.SerialNo ORDER BY TestId DESC,TestDetailId DESC LIMIT 1 ), '-1') LastResult, 0 WrongCnt FROM Word a LEFT OUTER JOIN Bookmark b ON a.SerialNo = b.SerialNo WHERE a.SerialNo IN (SELECT SerialNo FROM DeleteWord) ORDER BY a.TitleEn";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				result.add(readWordBasic(cursor));
			}

			cursor.close();
		} catch (SQLException sqle) {
			Log.e("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}
	
	// Attaches the user database to the given connection as "userData".
	private boolean attachUserData(SQLiteDatabase db) {
		boolean uersDataInit = false;
		try {
			// Opening and closing the user database through its helper first lets the helper
			// create the file if it does not exist yet, before its path is attached. A failure
			// here is only recorded in the return value.
			getUserDataHelper().getReadableDatabase().close();
			uersDataInit = true;
		} catch (SQLException sqle) {
			uersDataInit = false;
		}

		String userDataPath = getUserDataHelper().getUserDbPath();
		// The path is placed inside double quotes in the ATTACH statement. Callers in this class
		// ignore the returned flag and run their query regardless.
		String sql = String.format("ATTACH DATABASE \"%s\" AS userData",
				userDataPath);
		try {
			db.execSQL(sql);
		} catch (SQLException sqle) {
			uersDataInit = false;
		}
		return uersDataInit;
	}

	/**
	 * Null or empty input returns null without decoding. Any other text is passed through
	 * Base64Util.substringFrom with 5, and that result is decoded by decodeBase64.
	 */
	private String decodeField(String value) {
		String result = null;
		if (value != null && !value.equals("")) {
			String base64Str = Base64Util.substringFrom(value, 5);
			result = Base64Util.decodeBase64(base64Str);
		}
		return result;
	}

	/**
	 * Maps each UnitId, as a string, to a Range. Its allCount is the unit's count of non-deleted
	 * words, and its currentCount is how many of those were answered correctly at least once.
	 * Example: a unit with 20 words, 5 of which have a '0' result, gives 20 and 5. The LEFT JOIN
	 * with IFNULL keeps units with no correct answers at currentCount 0. A unit whose words are all deleted
	 * has no entry.
	 */
	public Map getCorrectCountByUnit() {
		SQLiteDatabase db= null;
		Map correctCountbyUnit = new HashMap();
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);

			String sql = "SELECT  a.UnitId, a.AllCnt, IFNULL(b.CurCnt, 0) CurCnt \t FROM     (SELECT  UnitId, COUNT(SerialNo) AllCnt FROM Word WHERE SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) GROUP BY UnitId) a    LEFT JOIN \t   (        SELECT a.UnitId , COUNT(d.SerialNo) CurCnt FROM Word a  INNER JOIN            (SELECT DISTINCT SerialNo FROM TestDetail WHERE Result = '0') d ON a.SerialNo = d.SerialNo \t\t          WHERE a.SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) GROUP BY a.UnitId     ) b    on a.UnitId = b.UnitId ";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				// Column 0 is read as text, so the map key is the UnitId string, such as "3", not
				// an Integer.
				correctCountbyUnit.put(cursor.getString(0), readWordCounts(cursor));
			}

			cursor.close();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
			if (db != null) {
				db.close();
		}
		}
		return correctCountbyUnit;
	}

	/**
	 * Same shape as getCorrectCountByUnit, but currentCount counts LearnHistory rows with LearnTimes > 0,
	 * grouped by the UnitId that incrementLearnTimes stores in LearnHistory.
	 */
	public Map getLearnTimesByUnit() {
		SQLiteDatabase db= null;
		Map learnTimesByUnit = new HashMap();
		String sql = "";
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			// Rows are grouped by LearnHistory.UnitId rather than by Word's UnitId. A stored
			// UnitId that matches no Word unit is dropped by the LEFT JOIN. The ORDER BY has no
			// effect on the returned HashMap, whose iteration order does not follow the keys.
			sql = "SELECT a.UnitId, a.AllCnt, IFNULL(b.CurCnt,0) FROM (SELECT UnitId, COUNT(SerialNo) AllCnt FROM Word WHERE SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) GROUP BY UnitId ) a Left join (SELECT UnitId, COUNT(SerialNo) CurCnt FROM LearnHistory WHERE LearnTimes > 0 AND SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) GROUP BY UnitId) b on a.UnitId = b.UnitId ORDER BY a.UnitId";
			DebugLog.logDebug( "selectLearnTimes:" + sql);
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				learnTimesByUnit.put(cursor.getString(0), readWordCounts(cursor));
			}

			cursor.close();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
			if (db != null) {
				db.close();
		}
		}
		return learnTimesByUnit;
	}

	public List getUnitIdsByLevel(String level){
		SQLiteDatabase db= null;
		List unitIdList = new ArrayList();
		String sql = "";
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);

			// GROUP BY lists each unit once, in ascending UnitId order.
			sql = "SELECT UnitId FROM Word WHERE WordLevel = ? AND SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) GROUP BY UnitId ORDER BY UnitId";
			DebugLog.logDebug( "selectUnitList:" + sql);
			Cursor cursor = db.rawQuery(sql, new String[]{level});
			while (cursor.moveToNext()) {
				unitIdList.add(cursor.getString(0));
				// With the debug limit switch on, the list stops growing once it reaches the limit
				// for this level. level is then parsed with Integer.parseInt, so it must be
				// numeric text; a NumberFormatException is not caught by the SQLException handler.
				if(DebugSwitches.isUnitListLimited()){
					int limitCount = DebugSwitches.getLimit(Integer.parseInt(level));
					if (unitIdList.size() >= limitCount){
						break;
					}
				}
			}
			cursor.close();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
			if (db != null) {
				db.close();
		}
		}
		return unitIdList;
	}
	
	public List getWordsByUnit(String unitId){
		SQLiteDatabase db= null;
		List wordRecordList = new ArrayList();
		String sql = "";
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			// There is no ORDER BY, so words come in whatever order SQLite returns them. The
			// eleven columns follow the layout that readWordBasic reads.
			sql = "SELECT a.UnitId,a.SerialNo,a.UnitNo,a.WordLevel,a.WordKind, a.TitleEn,a.TitleJp,LOWER(SUBSTR(a.TitleEn,1,1)) CharGroup ,IFNULL(b.MarkLevel,0)  MarkLevel,IFNULL((SELECT Result FROM TestDetail d WHERE a.SerialNo = d.SerialNo ORDER BY TestId DESC,TestDetailId DESC LIMIT 1 ), '-1') LastResult, 0 WrongCnt FROM Word a LEFT OUTER JOIN Bookmark b ON a.SerialNo = b.SerialNo WHERE a.UnitId = ? AND a.SerialNo NOT IN (SELECT SerialNo FROM DeleteWord)";

			DebugLog.logDebug( "selectWordBasicListByUnitId:" + sql);
			Cursor cursor = db.rawQuery(sql, new String[]{unitId});
			while (cursor.moveToNext()) {
				wordRecordList.add(readWordBasic(cursor));
			}
			cursor.close();
		} catch (SQLException sqle) {
			Log.e("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return wordRecordList;
	}
	
	/**
	 * Picks one of three SELECTs. The Mistake type lists wrongly answered words by wrong-answer
	 * count, the Bookmark type inner-joins Bookmark so only marked words remain, and every other
	 * type uses the base query of non-deleted words. whereVal is appended as raw SQL, so for the
	 * base and Bookmark queries it must begin with a connector such as " AND". Any %s it carries
	 * is then filled with levelVal by formatQuery.
	 */
	public List queryWordList(WordSearchType searchType, String whereVal, String levelVal) {
				SQLiteDatabase db = null;
		List result = new ArrayList();
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			String sql = "SELECT a.UnitId,a.SerialNo,a.UnitNo,a.WordLevel,a.WordKind,a.TitleEn,a.TitleJp,LOWER(SUBSTR(a.TitleEn,1,1)) CharGroup ,IFNULL(b.MarkLevel,0)  MarkLevel,IFNULL((SELECT Result FROM TestDetail d WHERE a.SerialNo = d.SerialNo ORDER BY TestId DESC,TestDetailId DESC LIMIT 1 ), '-1') LastResult,0 WrongCnt FROM Word a LEFT OUTER JOIN Bookmark b ON a.SerialNo = b.SerialNo WHERE a.SerialNo NOT IN (SELECT SerialNo FROM DeleteWord)";

			if (searchType == WordSearchType.SearchSqlType_Mistake) {
				// CharGroup is '' here rather than a first letter. readWordBasic derives the group
				// from TitleEn anyway, because it only checks that column 7 is not null.
				sql = "SELECT a.UnitId,a.SerialNo,a.UnitNo,a.WordLevel,a.WordKind,a.TitleEn,a.TitleJp,'' CharGroup ,IFNULL(b.MarkLevel,0)  MarkLevel, IFNULL((SELECT Result FROM TestDetail d WHERE a.SerialNo = d.SerialNo ORDER BY TestId DESC,TestDetailId DESC LIMIT 1 ), '-1') LastResult, (SELECT COUNT(TestId) FROM TestDetail d WHERE d.SerialNo = a.SerialNo AND d.Result = '1' ) WrongCnt FROM Word a LEFT OUTER JOIN Bookmark b ON a.SerialNo = b.SerialNo WHERE EXISTS(SELECT 'A' FROM TestDetail d WHERE d.SerialNo = a.SerialNo AND Result = '1' AND a.SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) ORDER BY COUNT(Result)  LIMIT 100) ORDER BY WrongCnt DESC";
			} else if (searchType == WordSearchType.SearchSqlType_Bookmark) {
				sql = "SELECT a.UnitId,a.SerialNo,a.UnitNo,a.WordLevel,a.WordKind,a.TitleEn,a.TitleJp,LOWER(SUBSTR(a.TitleEn,1,1)) CharGroup ,IFNULL(b.MarkLevel,0)  MarkLevel,IFNULL((SELECT Result FROM TestDetail d WHERE a.SerialNo = d.SerialNo ORDER BY TestId DESC,TestDetailId DESC LIMIT 1 ), '-1') LastResult,0 WrongCnt FROM Word a INNER JOIN Bookmark b ON a.SerialNo = b.SerialNo  WHERE a.SerialNo NOT IN (SELECT SerialNo FROM DeleteWord)";
			}
			if (whereVal != null) {
				sql += whereVal;
			}
			sql = formatQuery(sql, levelVal);

			DebugLog.logDebug( "selectWordBasicList:" + sql);
			Cursor cursor = db.rawQuery(sql, null);
			int count = 1;
			// For the Mistake type only, count tracks the rows already added. After the 100th row,
			// count is 101, so the next row breaks out and the list holds at most 100 entries.
			while (cursor.moveToNext()) {
				//max records is 100 if is mistake query
				if (searchType == WordSearchType.SearchSqlType_Mistake) {
					if (count > 100) {
						break;
					}
					DebugLog.logDebug( "select_mistake_100:" + count);
					count++;
				}
				result.add(readWordBasic(cursor));
			}

			cursor.close();
		} catch (SQLException sqle) {
			Log.e("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}

	/**
	 * date is compared with DATE(LastWrongTime), so it must be 'YYYY-MM-DD' text. Rows come in
	 * descending WordReview Id order, and a word with several review rows on that date appears
	 * once per row.
	 */
	public List getReviewWordsByDate(String date){
		SQLiteDatabase db= null;
		List wordRecordList = new ArrayList();
		String sql = "";
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);

			sql = "SELECT a.UnitId,a.SerialNo,a.UnitNo,a.WordLevel,a.WordKind, a.TitleEn,a.TitleJp,LOWER(SUBSTR(a.TitleEn,1,1)) CharGroup ,IFNULL(b.MarkLevel,0)  MarkLevel,IFNULL((SELECT Result FROM TestDetail d WHERE a.SerialNo = d.SerialNo ORDER BY TestId DESC,TestDetailId DESC LIMIT 1 ), '-1') LastResult, 0 WrongCnt FROM Word a LEFT OUTER JOIN Bookmark b ON a.SerialNo = b.SerialNo INNER JOIN WordReview r ON a.SerialNo = r.SerialNo WHERE DATE(r.LastWrongTime) = ?  AND a.SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) ORDER BY r.Id DESC";
			DebugLog.logDebug( "selectWordBasicListOfWordReview:" + sql);
			Cursor cursor = db.rawQuery(sql, new String[]{date});
			while (cursor.moveToNext()) {
				wordRecordList.add(readWordBasic(cursor));
			}
			cursor.close();
		} catch (SQLException sqle) {
			Log.e("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return wordRecordList;
	}

	public List getReviewDates(){
		SQLiteDatabase db= null;
		List dates = new ArrayList();
		String sql = "";
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);

			// DATE() drops the time, and grouping by it lists each day once. The result is a list
			// of 'YYYY-MM-DD' strings, newest first, which is the form getReviewWordsByDate takes.
			sql = "SELECT DATE(LastWrongTime) LastWrongTime FROM WordReview WHERE SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) GROUP BY DATE(LastWrongTime) ORDER BY LastWrongTime DESC";
			DebugLog.logDebug( "selectWordReviewDateList:" + sql);
			Cursor cursor = db.rawQuery(sql,null);
			while (cursor.moveToNext()) {
				dates.add(cursor.getString(0));
			}
			cursor.close();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return dates;
	}

	/**
	 * Any existing Bookmark row is deleted, and a new one is inserted only when markLevel is above
	 * 0, so 0 or a negative level removes the bookmark. MarkLevel is passed as text, for example
	 * "2".
	 */
	public void setBookmark(int serialNo, int markLevel){
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("Bookmark", "SerialNo = ?", new String[]{String.valueOf(serialNo)});
			if(markLevel>0){
				ContentValues cv = new ContentValues();
				cv.put("SerialNo", serialNo);
				cv.put("MarkLevel", String.valueOf(markLevel));
				db.insert("Bookmark", "SerialNo", cv);	
			}
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
            DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if(db.inTransaction()){
			db.endTransaction();
		}
		db.close();
		}
	}

	/**
	 * For each serial number in mistakeIds, any existing WordReview rows are dropped and, unless the
	 * value is 0, one new row is written with the test time. A 0 entry inserts nothing. When
	 * removeCorrect is set, every serial number in correctIds is then removed from WordReview. This
	 * runs after the inserts, so a number present in both arrays ends with no review row. One
	 * transaction covers all of it.
	 */
	public void updateRevisionWords(TestRecord testHistory,boolean removeCorrect, int[] correctIds, int[] mistakeIds){
		String sqlStm = "";
		Object[] values = null;
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			int i;
			for (i = 0; i < mistakeIds.length; i++) {
				// The delete also runs for 0 entries, so it clears any review row stored with
				// SerialNo 0.
				db.delete("WordReview", "SerialNo = ?", 
						new String[]{String.valueOf(mistakeIds[i])});
					if(mistakeIds[i]!=0){
						sqlStm = "INSERT INTO WordReview(SerialNo, LastWrongTime) VALUES(?,datetime(?))";
						values = new Object[] { mistakeIds[i], testHistory.getTestTime() };
						DebugLog.logDebug( "save saveRevisionWords>>>serialNo:"
								+ mistakeIds[i]);
						db.execSQL(sqlStm, values);
					}
				}

			if(removeCorrect){
				for (i = 0; i < correctIds.length; i++) {
					db.delete("WordReview", "SerialNo = ?", new String[]{String.valueOf(correctIds[i])});
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
		DebugLog.logErrorTagged("sqle", sqle.getMessage());
		}finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
	}
	
	/**
	 * Gets the next TestId from getNewTestId, which runs on its own connection before this write
	 * transaction opens, and then inserts a TestHistory header. A TestId of 0, which getNewTestId
	 * returns after a failed lookup, skips the insert and returns null; the transaction then ends
	 * without success.
	 */
	public TestRecord createTest(String serialNos, String testtype)

	{
		
		int testId = getNewTestId();
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		TestRecord testHistory = null;
		try {
			if (testId > 0) {
				// WordModels' record types are inner classes, so each one needs a WordModels
				// instance to be created.
				testHistory = new WordModels().new TestRecord();
				testHistory.setTestId(testId);
				testHistory.setTestType(testtype);
				testHistory.setSerialNos(serialNos);
				// java.sql.Date's text form is 'yyyy-mm-dd' with no time, so after datetime() the
				// stored TestTime is that day at 00:00:00.
				testHistory.setTestTime(new Date(System
						.currentTimeMillis()));

				String sql = "INSERT INTO TestHistory(TestId, TestTime, SerialNos, TestType)"
						+ " VALUES(?, datetime(?), ?, ?)";
				Object[] values = new Object[] { testId,
						String.valueOf(testHistory.getTestTime()),
						String.valueOf(serialNos), String.valueOf(testtype) };
				DebugLog.logDebug( "createNewTest>>>TestId:" + testId
						+ "   testHistory.getTestTime():"
						+ testHistory.getTestTime());
				db.execSQL(sql, values);
				db.setTransactionSuccessful();
			}
		} catch (SQLException sqle) {

            DebugLog.logErrorTagged("sqle", sqle.getMessage());

		}finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
		return testHistory;
	}
	
	/**
	 * The condition '1 = 1' matches every row, so all bookmarks are removed in one transaction.
	 */
	public void clearBookmarks(){
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("Bookmark", "1 = 1", null);
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
            DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
	}

	/**
	 * Reads, increments and rewrites the count in one transaction. With no existing row, times
	 * stays 0 and becomes 1; an existing count of 2 becomes 3. Deleting before the insert
	 * collapses any duplicate rows into one, and the new row takes the unitId passed in, which
	 * getLearnTimesByUnit then groups by.
	 */
	public void incrementLearnTimes(int unitId, int serialNo) {
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			Cursor cursor = db.rawQuery("SELECT LearnTimes FROM LearnHistory WHERE SerialNo = ?", 
					new String[]{String.valueOf(serialNo)});
			int times = 0;
			// If several rows match, the loop keeps the last one's count.
			while (cursor.moveToNext()){
				times = cursor.getInt(0);
			}
			cursor.close();
			times++;
			db.delete("LearnHistory", "SerialNo = ?", 
				new String[]{String.valueOf(serialNo)});
			ContentValues cv = new ContentValues();
			cv.put("SerialNo", serialNo);
			cv.put("UnitId", unitId);
			cv.put("LearnTimes", times);
			db.insert("LearnHistory", "SerialNo", cv);	
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
            DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
	}
	
	public void clearLearnHistory(){
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("LearnHistory", "1 = 1", null);
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
            DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
	}
	
	/**
	 * Clears test headers, answers and review rows together. Afterwards getNewTestId starts again
	 * at 1.
	 */
	public void clearTestData(){
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("TestHistory", "1 = 1", null);
			db.delete("TestDetail", "1 = 1", null);
			db.delete("WordReview", "1 = 1", null);
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
            DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
	}
	
	public void clearMemos(){
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("LearnMemo", "1 = 1", null);
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
            DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
	}
	
	/**
	 * Removing every DeleteWord row lets all words show up again in the queries that exclude
	 * deleted serial numbers.
	 */
	public void clearDeletedWords(){
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("DeleteWord", "1 = 1", null);
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
            DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
	}
	
	/**
	 * Removes every review row for the word, whatever its date.
	 */
	public void removeReviewWord(int serialNo){
		SQLiteDatabase db;
		db = getUserDataHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("WordReview", "SerialNo = ?", new String[]{String.valueOf(serialNo)});
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
            DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		}
	}
	
	public int getTotalWordCount() {
		int result = 0;
		SQLiteDatabase db = null;
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);

			String sql = "SELECT Count(SerialNo) FROM Word WHERE SerialNo NOT IN (SELECT SerialNo FROM DeleteWord)";
			DebugLog.logDebug( "getCountOfAll:" + sql);
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		} catch (SQLException sqle) {
            DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}

	/**
	 * Grouping TestDetail by SerialNo makes each correctly answered word count once; a word
	 * answered correctly three times adds 1. The query reads TestDetail only, so it does not check
	 * that the word still exists in Word.
	 */
	public int getCorrectedWordCount() {
		int result = 0;
		SQLiteDatabase db = null;
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);

			String sql = "SELECT Count(SerialNo) FROM (SELECT SerialNo,count(SerialNo) FROM TestDetail WHERE Result = '0' AND SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) Group By SerialNo)";
			DebugLog.logDebug( "getCountOfCorrected:" + sql);
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}

	/**
	 * A word counts only if it has at least one wrong answer and no correct one. A word answered
	 * wrong twice and right once is left out.
	 */
	public int getMistakeWordCount() {
		int result = 0;
		SQLiteDatabase db = null;
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);

			String sql = "SELECT COUNT(a.SerialNo) FROM Word a WHERE a.SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) AND EXISTS ( SELECT 'A' FROM TestDetail d WHERE a.SerialNo = d.SerialNo AND d.Result = '1') AND NOT EXISTS (  SELECT 'A' FROM TestDetail d WHERE a.SerialNo = d.SerialNo AND d.Result = '0')";
			DebugLog.logDebug( "getCountOfMistake:" + sql);

			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}
	
	public int getCountByWordKind(String wordKind) {
		int result = 0;
		SQLiteDatabase db = null;
		String sql = null;
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			// wordKind is bound as a parameter rather than written into the SQL text.
			sql = "SELECT Count(SerialNo) FROM Word WHERE WordKind = ? AND SerialNo NOT IN (SELECT SerialNo FROM DeleteWord)";
			if (sql != null) {
				DebugLog.logDebug( "getCountOfWordKind:" + sql);
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(wordKind) });
				if (cursor.moveToNext()) {
					result = cursor.getInt(0);
				}
				cursor.close();
			}
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	public int getCorrectedCountByKind(String wordKind) {
		int result = 0;
		SQLiteDatabase db = null;
		String sql = null;
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			// The inner GROUP BY leaves one row per correctly answered word of this kind, so the
			// outer Count(*) counts distinct words, not answers.
			sql = "SELECT Count(*) FROM (SELECT a.SerialNo,count(a.SerialNo) FROM Word a INNER JOIN TestDetail d ON a.SerialNo = d.SerialNo WHERE a.WordKind=?"
					+ " AND d.Result = '0' AND a.SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) Group By a.SerialNo)";
			if (sql != null) {
				DebugLog.logDebug( "getCountOfCorrected:" + sql);
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(wordKind) });
				if (cursor.moveToNext()) {
					result = cursor.getInt(0);
				}
				cursor.close();
			}
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	public int getCountByWordLevel(int wordLevel){
			int result = 0;
			SQLiteDatabase db = null;
			String sql = null;
			try {
				db = getWordHelper().getReadableDatabase();
				attachUserData(db);
				// wordLevel is written into the SQL as a quoted literal, so WordLevel is compared
				// as text; for example, 2 gives WordLevel = '2'.
				sql = "SELECT Count(SerialNo) FROM Word WHERE WordLevel = '"
						+ String.valueOf(wordLevel) + "' AND SerialNo NOT IN (SELECT SerialNo FROM DeleteWord)";
				if (sql != null) {
					DebugLog.logDebug( "getCountOfWordLevel:" + sql);
					DebugLog.logDebug( "getCountOfWordLevel:"
							+ wordLevel);
					Cursor cursor = db.rawQuery(sql, null);
					if (cursor.moveToNext()) {
						result = cursor.getInt(0);
					}
					cursor.close();
				}
			} catch (SQLException sqle) {
				DebugLog.logErrorTagged("sqle", sqle.getMessage());
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return result;
	}
	
	public int getCorrectedCountByLevel(int wordLevel) {
		int result = 0;
		SQLiteDatabase db = null;
		String sql = null;
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			// Gives the same distinct-word count as getCorrectedCountByKind, with the level
			// written in as a quoted text literal.
			sql = "SELECT Count(*) FROM (SELECT a.SerialNo,count(a.SerialNo) FROM Word a INNER JOIN TestDetail d ON a.SerialNo = d.SerialNo WHERE a.WordLevel='"
					+ String.valueOf(wordLevel)
					+ "' AND d.Result = '0' AND a.SerialNo NOT IN (SELECT SerialNo FROM DeleteWord) Group By a.SerialNo)";
			if (sql != null) {
				DebugLog.logDebug( "getCountOfCorrected:" + sql);
				DebugLog.logDebug( "getCountOfCorrected:"
						+ wordLevel);
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					result = cursor.getInt(0);
				}
				cursor.close();
			}
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	public int getLearnedWordCount() {
		int result = 0;
		SQLiteDatabase db = null;
		try {
			// Opens the user database rather than the word database, and counts the LearnHistory
			// rows not marked deleted. incrementLearnTimes keeps one row per word with a count of
			// at least 1, so this is the number of words learned at least once.
			db = getUserDataHelper().getReadableDatabase();
			attachUserData(db);

			String sql = "SELECT COUNT(SerialNo) FROM LearnHistory WHERE SerialNo NOT IN (SELECT SerialNo FROM DeleteWord)";
			DebugLog.logDebug( "getLearnedCountOfAll:" + sql);
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		} catch (SQLException sqle) {
			DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}

	/**
	 * Fills a %s placeholder in query with strParam, doubling each single quote so the value stays
	 * inside an SQL string literal: it's becomes it''s. A null or empty strParam returns the query
	 * untouched. Because the whole query goes through String.format, a literal % in it would be
	 * read as a format specifier.
	 */
	private String formatQuery(String query, String strParam) {
		String result = query;
		if (strParam != null && strParam.length() > 0) {
			result = String.format(query, strParam.replaceAll("'", "''"));
		}
		return result;
	}

	/**
	 * Reads the fifteen columns in getWordDetail's SELECT order, which differs from readWordBasic:
	 * TitleEn is column 4, TitleJp 5 and WordKind 6. A NULL column skips its setter and leaves the
	 * record's default value.
	 */
	private WordRecord readWordDetail(Cursor cursor) {
		WordRecord record = new WordModels().new WordRecord();

		if (!cursor.isNull(0)) {
			record.setUnitId(cursor.getInt(0));
		}
		if (!cursor.isNull(1)) {
			record.setSerialNo(cursor.getInt(1));
		}
		if (!cursor.isNull(2)) {
			record.setUnitNo(cursor.getInt(2));
		}
		if (!cursor.isNull(3)) {
			record.setWordLevel(cursor.getString(3));
		}
		if (!cursor.isNull(4)) {
			record.setWord(decodeField(cursor.getString(4)));
		}
		if (!cursor.isNull(5)) {
			record.setMeaning(decodeField(cursor.getString(5)));
		}
		if (!cursor.isNull(6)) {
			record.setWordKind(cursor.getString(6));
		}
		if (!cursor.isNull(7)) {
			record.setPhonetic(decodeField(cursor.getString(7)));
		}
		if (!cursor.isNull(8)) {
			record.setExample(decodeField(cursor.getString(8)));
		}
		if (!cursor.isNull(9)) {
			record.setExampleTranslation(decodeField(cursor.getString(9)));
		}
		if (!cursor.isNull(10)) {
			record.setMarkLevel(cursor.getString(10));
		}
		if (!cursor.isNull(11)) {
			record.setCorrectCount(cursor.getInt(11));
		}
		if (!cursor.isNull(12)) {
			record.setWrongCount(cursor.getInt(12));
		}
		if (!cursor.isNull(13)) {
			record.setMemo(cursor.getString(13));
		}
		if (!cursor.isNull(14)) {
			record.setDeleted(cursor.getInt(14) > 0 ? true : false);
		}
		return record;
	}

	// Columns: UnitId, SerialNo, UnitNo, WordLevel, WordKind, TitleEn, TitleJp,
	// CharGroup, MarkLevel, LastResult, WrongCnt
	private LearnRecord readWordBasic(Cursor cursor) {
		LearnRecord record = new WordModels().new LearnRecord();
		if (!cursor.isNull(0)) {
			record.setUnitId(cursor.getInt(0));
		}
		if (!cursor.isNull(1)) {
			record.setSerialNo(cursor.getInt(1));
		}
		if (!cursor.isNull(2)) {
			record.setUnitNo(cursor.getInt(2));
		}
		
		if (!cursor.isNull(3)) {
			record.setWordLevel(cursor.getString(3));
		}
		if (!cursor.isNull(4)) {
			record.setWordKind(cursor.getString(4));
		}
		if (!cursor.isNull(5)) {
			record.setWord(decodeField(cursor.getString(5)));
		}
		if (!cursor.isNull(6)) {
			record.setMeaning(decodeField(cursor.getString(6)));
		}
		// Column 7 only decides whether a group is set. The value itself is the first character of
		// the decoded TitleEn from column 5, because column 7 was computed on the stored, still
		// encoded text.
		if (!cursor.isNull(7)) {
			record.setCharGroup(decodeField(cursor.getString(5)).substring(0, 1));
		}
		if (!cursor.isNull(8)) {
			record.setMarkLevel(cursor.getString(8));
		}
		if (!cursor.isNull(9)) {
			record.setLastResult(cursor.getString(9));
		}
		// WrongCnt holds a real count only in queryWordList's Mistake query; the other queries in
		// this class put 0 there.
		if (!cursor.isNull(10)) {
			record.setWrongCount(cursor.getInt(10));
		}
		return record;
	}

	/**
	 * Column 0 is the map key, read by the caller. Column 1 is the allCount, column 2 the
	 * currentCount.
	 */
	private Range readWordCounts(Cursor cursor) {
		Range record = new WordModels().new Range();
		if (!cursor.isNull(1)) {
			record.setAllCount(cursor.getInt(1));
		}
		if (!cursor.isNull(2)) {
			record.setCurrentCount(cursor.getInt(2));
		}
		return record;
	}
	
	/**
	 * Returns null when no Word row has the serial number. A deleted word is still returned, with
	 * its deleted flag set from the DeleteWord count.
	 */
	public WordRecord getWordDetail(int serialNo) {
		WordRecord record = null;
		SQLiteDatabase db = null;
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			String sql = "SELECT a.UnitId,a.SerialNo,a.UnitNo,a.WordLevel,a.TitleEn,a.TitleJp,a.WordKind,a.Pronunciation,a.ExampleEn,a.ExampleJp,IFNULL(b.MarkLevel,0) MarkLevel, (SELECT COUNT(TestId) FROM TestDetail d WHERE d.SerialNo = a.SerialNo AND Result = '0' ) CorrectCnt,(SELECT COUNT(TestId) FROM TestDetail d WHERE d.SerialNo = a.SerialNo AND Result = '1' ) WrongCnt, m.MemoText, (SELECT COUNT(r.SerialNo) FROM DeleteWord r WHERE a.SerialNo = r.SerialNo) Deleted FROM Word a LEFT OUTER JOIN Bookmark b ON a.SerialNo = b.SerialNo LEFT OUTER JOIN LearnMemo m ON a.SerialNo = m.SerialNo WHERE a.SerialNo = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(serialNo) });
			if (cursor.moveToNext()) {
				record = readWordDetail(cursor);
			}
			cursor.close();
		} catch (SQLException sqle) {
			Log.e("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return record;
	}

	/**
	 * Lists the decoded titles of every Word row, deleted ones included, in no set order. Only the
	 * word database is opened.
	 */
	public List getWordTitles(boolean isJapanese) {
		SQLiteDatabase db = null;
		List result = new ArrayList();
		try {
			db = getWordHelper().getReadableDatabase();
			String sql = "";
			if (isJapanese) {
				sql = "SELECT TitleJp FROM Word";
			} else {
				sql = "SELECT TitleEn FROM Word";
			}
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				String title = decodeField(cursor.getString(0));
				result.add(title);

			}
			cursor.close();

		} catch (SQLException sqle) {
			Log.e("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}

	public List getWordsBySerialNos(int[] serialNos) {
		SQLiteDatabase db = null;
		List result = new ArrayList();
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			
			// The serial numbers are joined by QuizTextUtils.joinCsv directly into the IN list.
			// Unlike most lists here, deleted words are not excluded, and rows follow SQLite's
			// order rather than the order of serialNos.
			String whereClause = " WHERE a.SerialNo IN(" + QuizTextUtils.joinCsv(serialNos) + ")";
			String sql = "SELECT a.UnitId,a.SerialNo,a.UnitNo,a.WordLevel,a.WordKind,a.TitleEn,a.TitleJp,LOWER(SUBSTR(a.TitleEn,1,1)) CharGroup ,IFNULL(b.MarkLevel,0)  MarkLevel,IFNULL((SELECT Result FROM TestDetail d WHERE a.SerialNo = d.SerialNo ORDER BY TestId DESC,TestDetailId DESC LIMIT 1 ), '-1') LastResult,0 WrongCnt FROM Word a LEFT OUTER JOIN Bookmark b ON a.SerialNo = b.SerialNo " + whereClause;
			DebugLog.logDebug( "loadWordBasicList:" + sql);
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				result.add(readWordBasic(cursor));
			}
			cursor.close();

		} catch (SQLException sqle) {
			Log.e("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}

	/**
	 * Like getUserDataHelper, asks dbHelper for a helper on each call, here for the word database.
	 */
	private DatabaseProvider.MainOpenHelper getWordHelper() {
		return dbHelper.createMainHelper();
	}

	/**
	 * queryWordList checks only SearchSqlType_Mistake and SearchSqlType_Bookmark. The other values
	 * all run its base query, and any difference between them comes from the whereVal and levelVal
	 * the caller passes.
	 */
	public enum WordSearchType {
		SearchSqlType_ABC_All, SearchSqlType_ABC_Still, SearchSqlType_Unit_All, SearchSqlType_Unit_Still, SearchSqlType_Bookmark, SearchSqlType_Kind, SearchSqlType_Mistake
	}

	/**
	 * IFNULL(MAX(TestId), 0) + 1 gives 1 for an empty TestHistory and 8 when the highest id is 7.
	 * The result stays 0 only when the query fails, and createTest treats 0 as no id.
	 */
	public int getNewTestId() {
		SQLiteDatabase db = null;
		int result = 0;
		try {
			db = getWordHelper().getReadableDatabase();
			attachUserData(db);
			String sql = "SELECT IFNULL(MAX(TestId), 0) + 1 FROM TestHistory";
			DebugLog.logDebug( "getNewTestId:" + sql);
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		} catch (SQLException sqle) {
            DebugLog.logErrorTagged("sqle", sqle.getMessage());
		} finally {
		if (db != null) {
			db.close();
		}
		}
		return result;
	}
}
