package com.ko.android.debug;

import android.util.Log;

/**
 * This class is a wrapper around the Android Log class which removes all the 
 * O/P For release mode.
 */
public abstract class DebugLog 
{		
	/** 
	 * Outputs debug Messages if debugging enabled 
	 * 
	 * @param message to output
	 */
	public static void logDebug(String message)
	{
		if (isLoggingEnabled())
		{
			// The untagged methods all log under the fixed tag "DEBUG_LOG".
			Log.d("DEBUG_LOG", message);
		}
	}
	
	/** 
	 * Outputs debug Messages if debugging enabled 
	 * 
	 * @param tag log tag
	 * @param message to output
	 */
	public static void logDebugTagged(String tag, String message)
	{
		if (isLoggingEnabled())
		{
			Log.d(tag, message);
		}
	}
	
	/** 
	 * Outputs error Messages if debugging enabled 
	 * 
	 * @param message to output
	 */
	public static void logError(String message)
	{
		if (isLoggingEnabled())
		{
			Log.e("DEBUG_LOG", message);
		}
	}
	
	/** 
	 * Outputs error Messages if debugging enabled 
	 * 
	 * @param tag log tag
	 * @param message to output
	 */
	public static void logErrorTagged(String tag, String message)
	{
		if (isLoggingEnabled())
		{
			Log.e(tag, message);
		}
	}
	
	/** 
	 * Outputs info Messages if debugging enabled 
	 * 
	 * @param message to output
	 */
	public static void logInfo(String message)
	{
		if (isLoggingEnabled())
		{
			Log.i("DEBUG_LOG", message);
		}
	}
	
	/** 
	 * Outputs info Messages if debugging enabled 
	 * 
	 * @param tag log tag
	 * @param message to output
	 */
	public static void logInfoTagged(String tag, String message)
	{
		if (isLoggingEnabled())
		{
			Log.i(tag, message);
		}
	}
	
	/**
	 * Every method here checks this first. While isVerbose() returns false nothing is written, but
	 * callers still build their message strings before the check.
	 */
	public static boolean isLoggingEnabled()
	{
		return DebugSwitches.isVerbose();
	}
	
}
