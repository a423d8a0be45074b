/*
 * Adds nothing to the base activity; creation is passed straight to it.
 */
package com.ko.toeic.enword.cn.root;

import android.os.Bundle;

import com.ko.toeic.enword.cn.common.TEActivity;

public class RootPadActivity extends TEActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
