package com.ko.android.debug;

/**
 * This class is for Debugging flags that should always be false in
 * Source Control. This class should be used for all debug switches
 * and checks if it enabled. Locally this file can be changed to 
 * output debug messages
 */
public abstract class DebugSwitches 
{	
	public static boolean hasSpecialStatusCode()
	{
		// getStatusCode() returns 0, so this is always false.
		return getStatusCode() == 99;
	}
	
	public static boolean hasAltStatusCode()
	{
		return getAltStatusCode() ==1;
	}
	
	/**
	 * Returns 100 whatever level is.
	 */
	public static int getLimit(int level)
	{
		return 100;
	}
	
	public static int getStatusCode()
	{
		return 0;
	}
	
	public static boolean isVerbose()
	{
		return false;
	}
	
	public static boolean checkStatus()
	{
		return hasSpecialStatusCode();
	}
	
	public static boolean hideReview()
	{
		return hasSpecialStatusCode();
	}
	
	public static boolean isUnitListLimited()
	{
		return hasAltStatusCode();
	}
	
	public static boolean hideUnitImage()
	{
		return hasSpecialStatusCode();
	}
	
	private static int getAltStatusCode() {
		return 0;
	}
	
}
