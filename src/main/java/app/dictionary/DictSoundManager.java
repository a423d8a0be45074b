/*
 * Locates the dictionary sound database and restores it from a zipped asset. The path is the
 * application data directory plus "databases/" and a fixed file name, so setContext must come
 * before getDbPath, deleteDb or extractDictSound. extractDictSound removes any existing database
 * file, then hands the asset to AssetCopier and clears its busy flag in the copy callback.
 */
package app.dictionary;

import android.content.Context;

import app.util.AssetCopier;
import app.util.ToastUtil;

import com.ko.android.debug.DebugLog;

import java.io.File;

public class DictSoundManager {

    // <app数据目录>/databases/DB名称

    private boolean extracting=false;

    private static final DictSoundManager instance = new DictSoundManager();

    private Context context;

    private String getDbFileName(){
        return DbConfig.dbFileName;
    }

    private static abstract class DbConfig{
        static String dbFileName = "CET6_2000_cns_BaseDict-soundDb.sqlite";
    }

    private String getDatabaseDir(){
        return context.getApplicationInfo().dataDir+"/databases/";
    }

    public String getDbPath(){
        return getDatabaseDir()+getDbFileName();
    }

    private DictSoundManager(){
    }

    public void setContext(Context context){
        this.context=context;
    }

    public static DictSoundManager getInstance(){
        return instance;
    }

    public void deleteDb() {
        String dbPath = getDbPath();
        if (dbPath==null){
            return;
        }
        File file=new File(dbPath);
        if(file.exists()){
            file.delete();
            DebugLog.logDebug("删除完成 from:"+dbPath);
        }
    }

    private String buildZipPath(){
        // For the configured name this gives "SoundData/CET6_2000_cns_BaseDict-soundDb.sqlite.zip"
        // inside the assets.
        return "SoundData/"+getDbFileName()+".zip";
    }

    public synchronized void extractDictSound() {
        // The flag is cleared only inside onFinished, so calls made while a copy is running return
        // at once.
        if(extracting){
            return;
        }
        extracting=true;

        String zipPath=buildZipPath();
        String dbPath=getDbPath();

        //清理一下
        deleteDb();

        AssetCopier.copyAssetFile(context, zipPath, dbPath, true, new AssetCopier.CopyCallback() {
            @Override
            public void onFinished() {
                extracting=false;
                ToastUtil.logAndToast("BaseDictSound解压完成 at:"+dbPath);
            }
        });
    }

}
