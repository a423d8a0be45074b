/*
 * Looks up a color resource by its id, without applying a theme.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

public abstract class ColorHelper {
	public static int getColor(Context context, int colorId) {
		Resources res = context.getResources();
		return res.getColor(colorId, null);
	}
}
