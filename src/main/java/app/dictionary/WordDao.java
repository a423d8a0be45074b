/*
 * Reads a word's audio from the Word table of the dictionary sound database, finding rows by their
 * idx column. Each query opens the database through a cached DictDbHelper, reads the first
 * matching row into one WordRecord per requested SoundType, and closes the database again. init
 * stores the context and then probes for word 1, starting asset extraction through
 * DictSoundManager when that word is absent. All state lives in the single shared instance, and
 * init must run before any query so the helper gets a context.
 */
package app.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ko.android.debug.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WordDao {

    /**
     * Each constant names the blob column that holds its audio. title reads the column "sound1".
     */
    public enum SoundType{
        title;
        public String getSoundName(){
            String result=null;
            switch (this){
                case title:{
                    result="sound1";
                    break;
                }
                default:
                    result=null;
                    break;
            }
            return result;
        }
    }

    private DictDbHelper dbHelper;

    private Context context;

    private static final WordDao instance = new WordDao();

    private WordDao(){
    }

    public static WordDao getInstance(){
        return instance;
    }

    public WordRecord getWordByIndex(int index){
        return queryWord(index,SoundType.title);
    }

    public WordRecord queryWord(int index,SoundType soundType) {
        List soundTypeFilter=new ArrayList();
        soundTypeFilter.add(soundType);
        List list= queryByIndex(index,soundTypeFilter);
        // list is null when the database file is missing, and empty when no row has that idx or
        // the query failed.
        if(list!=null && list.size()>0){
            return (WordRecord)list.get(0);
        }
        return null;
    }

    private List queryByIndex(int index,List filter){

        // openDatabase returns null when the file is absent, and runQuery then returns null
        // without running SQL.
        SQLiteDatabase db= openDatabase();
        String 	sql= "SELECT * "+
                " FROM  Word"+
                " WHERE idx = ?" ;

        return runQuery(db, sql,new String[]{String.valueOf(index)},filter);
    }

    private List runQuery(SQLiteDatabase db, String sql,String[] selectionArgs,List soundTypeFilter) {
        if(db==null){
            return null;
        }
        if(soundTypeFilter==null){
            return null;
        }

        List result=new ArrayList();

        try {
            DebugLog.logDebug(sql);
            DebugLog.logDebug(selectionArgs.toString());

            Cursor c = db.rawQuery(sql, selectionArgs);

            // Only the first matching row is read. For idx 1 with the filter [title], the result
            // is one WordRecord carrying idx and the sound1 blob.
            if (c.moveToNext()){
                for(Object o:soundTypeFilter){
                    SoundType soundType=(SoundType)o;
                    WordRecord wordRecord=readRecord(c,soundType);
                    result.add(wordRecord);
                }
            }

            c.close();
        } catch (SQLException e) {
            DebugLog.logError(e.getLocalizedMessage());
        } finally{
            // The database is closed after every query, so each later call gets a fresh handle
            // from the cached helper.
            db.close();
        }
        return result;
    }

    private SQLiteDatabase openDatabase(){
        String dbPath=getDbPath();
        if(fileExists(dbPath)){
            // The helper is created once and reused, unless ensureDatabase replaces it.
            if(dbHelper==null){
                dbHelper=newDbHelper();
            }
            return dbHelper.getReadableDatabase();
        }
        return null;
    }

    private DictDbHelper newDbHelper(){
        return new DictDbHelper(context);
    }

    private WordRecord readRecord(Cursor c, SoundType soundType){
        WordRecord wordRecord=new WordRecord();
        // readInt gives -1 when the idx column is missing or NULL.
        int index=readInt("idx",c);
        wordRecord.setIndex(index);

        byte[] audio=readBlob(soundType.getSoundName(),c);
        wordRecord.setAudio(audio);
        return wordRecord;
    }

    private byte[] readBlob(String columnName,Cursor cursor){
        byte[] result=null;
        int index=getColumnIndex(columnName,cursor);
        if(index!=-1){
            // A missing column or SQL NULL leaves the audio null, which WordSoundPlayer treats as
            // having nothing to load.
            if(!cursor.isNull(index)){
                result=cursor.getBlob(index);
            }
        }
        return result;
    }

    private int getColumnIndex(String name,Cursor cursor){
        return cursor.getColumnIndex(name);
    }

    private int readInt(String columnName,Cursor cursor){
        int result=-1;
        int index=getColumnIndex(columnName,cursor);
        if(index!=-1){
            if(!cursor.isNull(index)){
                result=cursor.getInt(index);
            }
        }
        return result;
    }

    private boolean fileExists(String path){
        if(path==null){
            return false;
        }
        return new File(path).exists();
    }

    public void init(Context context) {
        this.context=context;
        ensureDatabase();
    }

    public boolean isPopulated(){
        // Word 1 serves as a probe: a missing file, a missing row or a failed query all count as
        // not populated.
        if(getWordByIndex(1)!=null){
            return true;
        }
        return false;
    }

    public void ensureDatabase() {
        String path=getDbPath();
        if(path==null){
            return;
        }

        // A new helper replaces the cached one after extraction starts, so later queries do not
        // reuse the helper opened on the file that deleteDb removed.
        if(!isPopulated()){
            DictSoundManager.getInstance().extractDictSound();
            dbHelper=newDbHelper();
        }
    }

    private String getDbPath() {
        return DictSoundManager.getInstance().getDbPath();
    }
}
