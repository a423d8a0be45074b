/*
 * Shows the static help layout under the help title, inflating it into the inherited view field
 * before super.onCreate runs.
 */
package com.ko.toeic.enword.cn.setting;

import android.os.Bundle;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;

public class HelpActivity extends TEActivity {
	
	@Override
	protected String navigationTitle() {
		return getString(R.string.setting_help);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		view = getLayoutInflater().inflate(R.layout.help_activity, null);
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}	
	
}
