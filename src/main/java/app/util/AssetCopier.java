/*
 * Copies a file from the app's assets to a path on disk, but only if the target does not already
 * exist; when it does, the callback runs at once. The copy can run on a single background thread,
 * with the callback posted back to the calling thread's looper, or inline on the caller's thread.
 * A zip asset is unpacked into the target from its first entry, and sqlite and db assets are
 * copied byte for byte.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ko.android.debug.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipInputStream;

public abstract class AssetCopier {

	public interface CopyCallback {
		abstract void onFinished();
	}

	static void copyAsset(Context context, String assetPath, String targetPath) {
		copyAssetStream(context, assetPath, targetPath);
	}
	private static boolean fileExists(String path) {
		return new File(path).exists();
	}
	public static void copyAssetFile(final Context context, final String assetPath, final String targetPath,
									 boolean isAsync, final CopyCallback callback) {
		if (fileExists(targetPath)) {
			DebugLog.logInfo("Abort!..No need to copy from Asset["+assetPath+"], File exists at ["+targetPath+"]");
			if (callback != null)
				callback.onFinished();
			return;
		}

		if (isAsync) {
			// The Handler is created on the calling thread so that the callback comes back to that
			// thread's looper.
			final Handler handler = new Handler();

			ExecutorService execSvc = Executors.newSingleThreadExecutor();
			execSvc.execute(new Runnable() {
				public void run() {

					copyAsset(context, assetPath, targetPath);
					DebugLog.logInfo("Async ... Copy File from Asset["+assetPath+"] to ["+targetPath+"] finished!");

					if (callback != null) {
						handler.post(
							new Runnable() {
								@Override
								public void run() {
									callback.onFinished();
								}
							}
						);
					}
				}
			});
			// Lets the executor's thread end once this single task is done.
			execSvc.shutdown();
		}
		else {
			copyAssetStream(context, assetPath, targetPath);
			DebugLog.logInfo("Sync ... Copy File from Asset["+assetPath+"] to ["+targetPath+"] finished!");
			if (callback != null) {
				callback.onFinished();
			}
		}
	}

	private static void ensureParentDir(String filePath) {
		File file = new File(filePath);
		String parentPath;
		char lastChar = filePath.charAt(filePath.length()-1);

		// A path ending in '/' is treated as the directory itself; otherwise its parent directory
		// is created.
		parentPath = (lastChar == '/') ? filePath : file.getParent();

		File parentDir = new File(parentPath);
		parentDir.mkdirs();
	}

	private static void copyAssetStream(Context context, String assetPath, String sPath) {
		try {
			ensureParentDir(sPath);

			InputStream dbInput = context.getAssets().open(assetPath);
			OutputStream dbOutput = new FileOutputStream(sPath);

			String ext = FileNameUtil.getExtension(assetPath);
			byte[] buffer = new byte[1024];

			if (ext.equals("zip")) {
				ZipInputStream zipInput = new ZipInputStream(dbInput);
				// Positions the stream on the first entry, so the reads below stop at the end of
				// that entry.
				zipInput.getNextEntry();
				int len;
				while ((len = zipInput.read(buffer)) > 0) {
					dbOutput.write(buffer, 0, len);
				}
				dbOutput.flush();
				zipInput.close();
			}
			else if (ext.equals("sqlite") || ext.equals("db")) {
				int len;
				while ((len = dbInput.read(buffer)) > 0) {
					dbOutput.write(buffer, 0, len);
				}
				dbOutput.flush();
			}

			dbInput.close();
			dbOutput.close();
			Log.i("KoLog", "Copy file: "+sPath);
		} catch (IOException ioex) {
			ioex.printStackTrace();
			// A partial file would pass as a finished copy on the next call.
			new File(sPath).delete();
			// Any I/O failure is turned into an Error, which callers see as unchecked.
			throw new Error("Error copying database");
		}
	}
}
