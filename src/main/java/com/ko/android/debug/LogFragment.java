package com.ko.android.debug;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * This Class Log's a Log entry for Each Stage of the lifecycle
 */
public class LogFragment extends Fragment
{
	/** True indicates logging is enabled */
	private boolean logEnabled = false;
	
	/**
	 * Class Constructor
	 */
	public LogFragment()
	{
		// This must be set before the next line, or the constructor entry would never be logged.
		logEnabled = DebugSwitches.isVerbose();
		logLifecycle("onNew Instance");
	}
	
	/**
	 * @see Fragment#finalize()
	 */
	@Override
	protected void finalize() throws Throwable 
	{	
		// This runs on the finalizer thread and only when the instance is garbage collected.
		super.finalize();  
		logLifecycle("Finalize");
	}
	
	/**
	 * Prints Output Message if in Debug Mode
	 * @param message to print
	 */
	protected void logLifecycle( String message)
	{
		if( logEnabled )
		{
			Class clsAct = getClass();
			// getClass() is the runtime class, so a subclass logs its own name, e.g. "
			// [MyFragment] onStart".
			String sName = " [" + clsAct.getSimpleName() + "] " + message;			
			// Every fragment logs under the fixed tag "LogFragment", unlike LogActivity, which
			// uses its TAG_NAME.
			DebugLog.logInfoTagged("LogFragment", sName);
		}
	}
	
	/** 
	 * Logs a Stage to the info log 
     *
	 * @see Fragment#onActivityCreated(Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		super.onActivityCreated(savedInstanceState);
		logLifecycle("onActivityCreated");
	}

	/** 
	 * Logs a Stage to the info log 
     *
	 * @see Fragment#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		// Unlike LogActivity, every callback here logs after calling super, including the start-up
		// ones.
		super.onCreate(savedInstanceState);
		logLifecycle("onCreate");
	}

	/** 
	 * Logs a Stage to the info log 
     *
	 * @see Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		logLifecycle("onDestroy");
	}

	/** 
	 * Logs a Stage to the info log 
     *
	 * @see Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
	
		super.onDestroyView();
		logLifecycle("onDestroyView");
	}

	/** 
	 * Logs a Stage to the info log 
     *
	 * @see Fragment#onDetach()
	 */
	@Override
	public void onDetach() {

		super.onDetach();
		logLifecycle("onDetach");
	}

	/** 
	 * @see Fragment#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
	
		super.onLowMemory();
		logLifecycle("onLowMemory");
	}

	/** 
	 * Logs a Stage to the info log 
     *
	 * @see Fragment#onPause()
	 */
	@Override
	public void onPause() {
	
		super.onPause();
		logLifecycle("onPause");
	}

	/** 
	 * Logs a Stage to the info log 
     *
	 * @see Fragment#onResume()
	 */
	@Override
	public void onResume() {
	
		super.onResume();
		logLifecycle("onResume");
	}

	/** 
	 * Logs a Stage to the info log 
     *
	 * @see Fragment#onSaveInstanceState(Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	
		super.onSaveInstanceState(outState);
		logLifecycle("onSaveInstanceState");
	}

	/** 
	 * Logs a Stage to the info log 
     *
	 * @see Fragment#onStart()
	 */
	@Override
	public void onStart() {
	
		super.onStart();
		logLifecycle("onStart");
	}

	/** 
	 * Logs a Stage to the info log 
     *
	 * @see Fragment#onStop()
	 */
	@Override
	public void onStop() {
	
		super.onStop();
		logLifecycle("onStop");
	}
}
