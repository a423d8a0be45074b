package com.ko.android.debug;

/** 
 * This class is used to enable/disable certain features. All values are hard-wired.
 */
public abstract class FeatureFlags 
{	
	/**
	 * All flags are fixed constants. Only isFeatureEnabled() and the Huawei ones (isHmsEnabled(),
	 * isHuaweiChannel()) return true, so code gated on any other flag never runs.
	 */
	public static final boolean isAppDisabled()
	{
		return false;
	}
	
	public static final boolean isFeatureEnabled()
	{
		return true;
	}
	
	public static final boolean isEnabled()
	{
		return false;
	}
	
	/**
	 * Called at the end of TEApplication.initSdks; the flags are fixed, so nothing changes.
	 */
	public static void onSdksInitialized()
	{
	}
	
	public static final boolean isPurpleTheme()
	{
		return false;
	}
	
	/**
	 * This build is the Huawei (HMS) flavour: on Huawei devices its member page is the Huawei one.
	 */
	public static final boolean isHmsEnabled()
	{
		return true;
	}
	
	public static final boolean isAgreementHidden()
	{
		return false;
	}
	
	public static final boolean isGooglePlayChannel()
	{
		return false;
	}
	
	public static final boolean isHuaweiChannel()
	{
		return true;
	}
	
	public static final boolean isXiaomiChannel()
	{
		return false;
	}
	
	public static final boolean isVivoChannel()
	{
		return false;
	}
	
	public static final boolean isOppoChannel()
	{
		return false;
	}
	
	public static final boolean isTencentChannel()
	{
		return false;
	}
	
	public static final boolean isBetaFeatureEnabled()
	{
		return false;
	}
	
	public static final boolean isExperimentalFeatureEnabled()
	{
		return false;
	}
	
	public static final boolean isPreviewFeatureEnabled()
	{
		return false;
	}
	
	public static final boolean isTestFeatureEnabled()
	{
		return false;
	}
	
	public static final boolean isExtraFeatureEnabled()
	{
		return false;
	}
	
}
