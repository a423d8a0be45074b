package com.ko.android.debug;

/**
 * Build switch that should always be false in Source Control, like DebugSwitches. When on, the
 * splash goes on without the consent question.
 */
public abstract class DebugConfig
{
	public static boolean isDebug()
	{
		return false;
	}
}
