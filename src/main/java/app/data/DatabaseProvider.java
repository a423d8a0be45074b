/*
 * Supplies SQLiteOpenHelper objects for two databases whose names depend on the locale: a main
 * database that is only opened, with no tables created or migrated here, and a user database whose
 * tables UserOpenHelper creates and upgrades. Both helpers are inner classes, so they are obtained
 * through a DatabaseProvider built with a Context.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.LocaleUtil;
import com.ko.android.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseProvider {
    private Context context;

    public class UserOpenHelper extends SQLiteOpenHelper {
        private Context appContext;

        public UserOpenHelper(Context context) {
            // Schema version 3; onUpgrade must bring any older user database to the tables
            // onCreate builds at this version.
            super(context, getDbBaseName() + "User", null, 3);
            this.appContext = context;
        }

        public String getUserDbPath() {
            return getDbDirectory(appContext) + getDbBaseName() + "User";
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            List<String> sqls = new ArrayList<String>();
            sqls.add("CREATE TABLE tblVersion(major INTEGER, minor INTEGER)");
            // The stored version row is 1.1, kept apart from the SQLiteOpenHelper schema version
            // passed to the constructor.
            sqls.add(String.format("INSERT INTO tblVersion VALUES(%d,%d)",
                        1, 1));
            sqls.add("CREATE TABLE Bookmark (SerialNo INTEGER, MarkLevel CHAR)");
            sqls.add("CREATE TABLE TestHistory (TestId INTEGER PRIMARY KEY  NOT NULL ,TestTime DATETIME,TestType CHAR,SerialNos VARCHAR, Score INTEGER, CorrectPercent INTEGER, TestLevel VARCHAR)");
            sqls.add("CREATE TABLE TestDetail (TestId INTEGER, TestDetailId INTEGER, SerialNo INTEGER, Result CHAR, TestTime DATETIME)");
            sqls.add("CREATE TABLE WordReview (Id INTEGER PRIMARY KEY  NOT NULL  UNIQUE , SerialNo INTEGER, LastWrongTime DATETIME, SysTime DATETIME DEFAULT CURRENT_TIMESTAMP)");
            sqls.add("CREATE TABLE LearnHistory (UnitId INTEGER, SerialNo INTEGER, LearnTimes INTEGER)");
            sqls.add("CREATE TABLE LearnMemo (SerialNo INTEGER, MemoText VARCHAR)");
            sqls.add("CREATE TABLE DeleteWord (SerialNo INTEGER)");
            // Statements run in list order, so the INSERT follows the CREATE of tblVersion it
            // writes into.
            for (int i = 0; i < sqls.size(); i++)
                db.execSQL(sqls.get(i));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Separate ifs rather than else-ifs: from version 1 both LearnMemo and DeleteWord are
            // created, from version 2 only DeleteWord.
            if (oldVersion == 1) {
                db.execSQL("CREATE TABLE LearnMemo (SerialNo INTEGER, MemoText VARCHAR)");
            }
            if (oldVersion < 3) {
                db.execSQL("CREATE TABLE DeleteWord (SerialNo INTEGER)");
            }
        }
    }

    public class MainOpenHelper extends SQLiteOpenHelper {
        public MainOpenHelper(Context context) {
            // Version 1 with an empty onCreate: if the file is missing, SQLiteOpenHelper makes an
            // empty database with no tables.
            super(context, getDbDirectory(context) + getDbBaseName(), null,
                    1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs the version change; the schema is left as it is.
            DebugLog.logDebug("Upgrade..Database Enword...oldVersion:" + oldVersion
                    + "  newVersion:" + newVersion);
        }

    }

    public static String getDbBaseName() {
        // The same base name feeds both helpers and getDbFileName, so all of them switch together
        // with the locale.
        if (LocaleUtil.isSimplifiedChinese()) return "CET6_Cns";
        else return "CET6_Cnt";
    }

    public static String getDbFileName() {
        return getDbBaseName() + ".sqlite";
    }

    public static String getDbDirectory(Context context) {
        // The app's own data directory; getUserDbPath builds on it, while UserOpenHelper itself
        // passes only the bare name, which resolves to the same folder.
        return context.getApplicationInfo().dataDir + "/databases/";
    }

    public DatabaseProvider(Context context) {
        this.context = context;
    }

    public MainOpenHelper createMainHelper() {
    	return new MainOpenHelper(context);
    }

    public UserOpenHelper createUserHelper() {
    	return new UserOpenHelper(context);
    }
}
