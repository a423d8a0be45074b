package com.ko.android.debug;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A base activity class which outputs a log entry when each of the lifecycle can be logged
 * if verbose logging is enabled
 */
public class LogActivity extends AppCompatActivity
{
	/** Tag Name for this class */
	public static final String TAG_NAME = "LogActivity"; //$NON-NLS-1$
	
	/** True Indicates Verbose Logging is Enabled */
	private boolean mOutputLog = false;
	
	/**
	 * Class Constructor
	 */
	public LogActivity()
	{
		// The verbose flag is read once per instance, so changing it later has no effect on
		// activities that already exist.
		mOutputLog = DebugSwitches.isVerbose();
	}
	
	/**
	 * @see Activity#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
		// This runs on the finalizer thread, not the main thread, and only when the instance is
		// garbage collected.
		logEvent("Finalize");
	}

	/**
	 * 
	 * Logs an event to the info log for this activity
	 * 
	 * @param event the event to log
	 */
	private void logEvent( String event )
	{
		if( mOutputLog )
		{			
			// getLocalClassName() gives the class name relative to the application package, so
			// subclasses log under their own name.
			DebugLog.logInfoTagged(TAG_NAME, event + " [" + getLocalClassName() + "]");
		}
	}
	
	/**
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Start-up callbacks log before calling super and tear-down callbacks log after it, so
		// each entry appears on the outer side of the framework work.
		logEvent("onCreate");
		super.onCreate(savedInstanceState);
	}

	/**
	 * @see Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		logEvent("onDestroy");
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		logEvent("onLowMemory");
	}

	/**
	 * @see Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		logEvent("onPause");
	}

	/**
	 * @see Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		logEvent("onRestart");
		super.onRestart();
	}

	/**
	 * @see Activity#onResume()
	 */
	@Override
	protected void onResume() {
		logEvent("onResume");
		super.onResume();
	}

	/**
	 * @see Activity#onSaveInstanceState(Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		logEvent("onSaveInstanceState ");
		super.onSaveInstanceState(outState);
	}


	/**
	 * @see Activity#onStart()
	 */
	@Override
	protected void onStart() {
		logEvent("onStart");
		super.onStart();
	}

	/**
	 * @see Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		logEvent("onStop");
	}

}
