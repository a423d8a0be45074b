/*
 * Shows long toasts through the application context. logAndToast always logs, but it toasts only
 * when verbose debugging is on, and then with a debug prefix.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import com.ko.android.debug.DebugLog;
import com.ko.android.debug.DebugSwitches;
import com.ko.toeic.enword.cn.common.TEApplication;

public abstract class ToastUtil {
	public static void logAndToast(String log) {
		DebugLog.logInfo(log);

		if (DebugSwitches.isVerbose()) {
			Context context = TEApplication.appContext;
			Toast t = Toast.makeText(context, "[🐞DebugMessage🐞] " + log, Toast.LENGTH_LONG);
			t.show();
		}
	}

	public static void toastResource(int stringId) {
		Context context = TEApplication.appContext;
		// Resolves the string resource id to text, then shows it the same way as toast.
		toast(context.getString(stringId));
	}

	public static void toast(String s) {

		Context context = TEApplication.appContext;

		Toast t = Toast.makeText(context, s, Toast.LENGTH_LONG);
		t.show();
	}
}
