/*
 * Shared holder for a context, used to read screen proportions; setContext must be called before
 * either ratio method.
 */
package com.ko.android.common;

import android.content.Context;

public class DisplayHelper {

	private static DisplayHelper instance = new DisplayHelper();

	private Context context = null;

	public static DisplayHelper getInstance() {
		return instance;
	}

	public float getAspectRatio() {
		int height = getContext().getResources().getDisplayMetrics().heightPixels;
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		return (float) height / (float) width;
	}

	public float getScaledRatio() {
		// Example: 1920 by 1080 pixels gives 1.78, and 1.78 / 1.5 is about 1.19.
		return getAspectRatio() / 1.5f;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
