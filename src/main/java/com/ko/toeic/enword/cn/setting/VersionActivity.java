/*
 * Shows the app's version name with a grey shadow, plus a button with a fixed label that opens a
 * fixed web page through ShareUtils.openWebPage.
 */
package com.ko.toeic.enword.cn.setting;

import share.ShareUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.ColorHelper;
import app.util.VersionUtil;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;

public class VersionActivity extends TEActivity {

    @Override
    protected String navigationTitle() {
        return getString(R.string.setting_version);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		view = getLayoutInflater().inflate(R.layout.version_activity, null);
		super.onCreate(savedInstanceState);		
		
		TextView versionTxt = (TextView) view.findViewById(R.id.version_text);
	    String versionName = VersionUtil.getVersionName(VersionActivity.this);

	    // Two spaces follow the prefix, so version name 1.2.3 shows as "Ver  1.2.3".
	    versionTxt.setText("Ver  " + versionName);
        // Grey shadow with a radius of 1, offset one pixel right and one pixel down.
        versionTxt.setShadowLayer(1, 1, 1, Color.GRAY);

        Button ICPButton = (Button)view.findViewById(R.id.icp_button);

        // The label here and the page title below are literal strings, not resources, so they do
        // not follow the device language.
        String mIcp = "蜀ICP备19021466号-7A";
        ICPButton.setText(mIcp);
        ICPButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v)
            {
                String url = "https://beian.miit.gov.cn/";

                ShareUtils.openWebPage(VersionActivity.this, "ICP/IP地址/域名信息备案管理系统", url);
           }
        });

	}

	/**
	 * Overrides the base color hook so this screen's bottom navigation uses the cat6 color.
	 */
	@Override
	protected int getBottomNavigationBgColor() {
		return ColorHelper.getColor(getApplicationContext(), R.color.cat6);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
