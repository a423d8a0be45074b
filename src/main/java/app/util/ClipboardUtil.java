/*
 * Puts text on the system clipboard as plain text labelled "text", replacing whatever the
 * clipboard held before.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public abstract class ClipboardUtil {
	public static void copyToClipboard(String text, Context context) {
		ClipData clip = ClipData.newPlainText("text", text);
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(clip);
	}
}
