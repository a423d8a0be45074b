/*
 * Opens the word database at an absolute path made of the app data directory plus a locale-chosen
 * file name, and gives the zip asset path that DictRepository copies that file from. getDbName
 * feeds both paths, so the copied file and the opened file share one name.
 */
package app.dict;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.util.LocaleUtil;

public class DictDbHelper extends SQLiteOpenHelper {
	
	private Context context;

	private static String TAG = "DBHelper";

	public DictDbHelper(Context context) {
		// Version stays 1 and onCreate/onUpgrade do nothing: the file at this path comes from the
		// asset copy in DictRepository, not from SQL here.
		super(context, getDbDirectory(context) + getDbName(), null, 1);
		this.context = context;
	}
	
  /**
   * A simplified-Chinese locale picks the cns file and any other locale the cnt file; the choice
   * is made again on each call.
   */
  public static String getDbName(){
  
	  if(LocaleUtil.isSimplifiedChinese()){
		  return "CET6_2000_cns_BaseDict.sqlite";
	  }
	  else{
		  return "CET6_2000_cnt_BaseDict.sqlite";
	  }
  }

  public static String getZipAssetPath() {
	  return "BaseDictData/" + getDbName()+".zip";
  }
	
	public static String getDbDirectory(Context context) {
		return context.getApplicationInfo().dataDir + "/databases/";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "OnDatabaseCreate..");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "Upgrade..Database...oldVersion:" + oldVersion + "  newVersion:"
				+ newVersion);

	}

}
