/*
 * Runs the home screen, where six menu buttons share one click listener that maps each button's
 * integer tag to the screen it opens. The settings button also hides and refreshes the main badge.
 * A broadcast receiver for screen on, screen off and user-present events is registered in onCreate
 * and unregistered in onDestroy. When HMS is enabled on a Huawei device, onCreate also checks for
 * app updates and the purchase environment. Results for request code 2001 are read as in-app
 * purchase response codes. Launch and new intents both go to PlaybackSettingsManager.
 */
package com.ko.toeic.enword.cn.root;

import app.billing.huawei.HuaweiSubscriber;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.huawei.hms.iap.util.IapClientHelper;
import com.ko.android.common.BadgeManager;
import com.ko.android.debug.DebugLog;
import com.ko.android.debug.DebugSwitches;
import com.ko.android.debug.FeatureFlags;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.quiz.QuizTopActivity;
import com.ko.toeic.enword.cn.report.ReportActivity;
import com.ko.toeic.enword.cn.review.ReviewActivity;
import com.ko.toeic.enword.cn.setting.SettingActivity;
import com.ko.toeic.enword.cn.units.UnitsListActivity;
import com.ko.toeic.enword.cn.wordlist.WordListActivity;

import app.help.FirstHelpView;
import app.help.HintLayout;
import app.util.ColorHelper;
import app.util.DeviceInfo;
import app.util.ToastUtil;

import appupdate.AppUpdater;

import playback.PlaybackSettingsManager;

public class RootActivity extends TEActivity {

	/**
	 * Tag values set on the buttons in onCreate; btnAction switches on them.
	 */
	private static final int TAG_BTN_UNIT = 1;
	private static final int TAG_BTN_LIST = 2;
	private static final int TAG_BTN_QUIZ = 3;
	private static final int TAG_BTN_REVIEW = 4;
	private static final int TAG_BTN_REPORT = 5;
	private static final int TAG_BTN_SETTING = 6;

	HintLayout mBuyFullView;

	BroadcastReceiver screenReceiver = new ScreenReceiver();
	private View.OnClickListener btnAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Class<?> activityClass = null;
			Button btn = (Button) v;
			// Tags are boxed ints, so parsing the string form gives back, for example, 4 for the
			// review button; an unknown tag falls back to the units list.
			int tagIndex = Integer.parseInt(btn.getTag().toString());
			switch (tagIndex) {
				case TAG_BTN_UNIT:
					activityClass = UnitsListActivity.class;
					break;
				case TAG_BTN_LIST:
					activityClass = WordListActivity.class;
					break;
				case TAG_BTN_QUIZ:
					activityClass = QuizTopActivity.class;
					break;
				case TAG_BTN_REVIEW:
					activityClass = ReviewActivity.class;
					break;
				case TAG_BTN_REPORT:
					activityClass = ReportActivity.class;
					break;
				case TAG_BTN_SETTING:
					activityClass = SettingActivity.class;
					// Hides the main badge, then refreshes the badge on this button so that it
					// shows the hidden state.
					BadgeManager.getInstance().hideBadge(BadgeManager.mainBadgeKey);
					BadgeManager.getInstance().updateBadge(btn, BadgeManager.mainBadgeKey);
					break;
				default:
					activityClass = UnitsListActivity.class;
					break;
			}

			// Started with the application context, as a plain launch with no extras.
			Intent intent = new Intent(getApplicationContext(), activityClass);
			startActivity(intent);
		}
	};

	/**
	 * Listens through ScreenReceiver for screen on, screen off and user-present broadcasts; it
	 * pairs with the one unregistScreenReceiver call in onDestroy.
	 */
	private void registScreenReceiver() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, intentFilter);
	}

	private void unregistScreenReceiver() {
		unregisterReceiver(screenReceiver);
	}

	@Override
	protected int getBottomNavigationBgColor(){
		// Both bars use the same pale colour, purple or orange depending on the theme flag.
		return ColorHelper.getColor(getApplicationContext(), FeatureFlags.isPurpleTheme()?R.color.pale_purple:R.color.pale_orange);
	}

	@Override
	protected int getStatusBarColor(){
		return ColorHelper.getColor(getApplicationContext(), FeatureFlags.isPurpleTheme()?R.color.pale_purple:R.color.pale_orange);
	}

	protected boolean needShowAds() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2001 is handled; its data carries a purchase response code parsed by
		// the HMS IAP helper.
		switch (requestCode) {

			case 2001: {
				int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
				ToastUtil.logAndToast("onActivityResult, returnCode: "+ returnCode);
				// A code of 0 needs no action, 60054 shows the region-unavailable message, and any
				// other code is logged and shown as a cancelled login.
				switch (returnCode) {
					case 0: {
						break;
					}
					case 60054: {
						ToastUtil.logAndToast("This is unavailable in your country/region.");
						break;
					}
					default: {
						DebugLog.logInfo("User cancel login.");
						ToastUtil.logAndToast("User cancel login. ");
						break;
					}
				}
				break;
			}

			default:
				// Do nothing.
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The inherited view field is filled before super.onCreate; the buttons are then looked up
		// inside it.
		view = View.inflate(getApplicationContext(), R.layout.activity_root, null);
		super.onCreate(savedInstanceState);

		registScreenReceiver();

		// One variable is reused for each button; each button gets the shared listener and a tag
		// from the constants above.
		Button button = null;

		button = (Button) view.findViewById(R.id.button_unit);
		button.setOnClickListener(btnAction);
		button.setTag(TAG_BTN_UNIT);

		button = (Button) view.findViewById(R.id.button_list);
		button.setOnClickListener(btnAction);
		button.setTag(TAG_BTN_LIST);

		button = (Button) view.findViewById(R.id.button_quiz);
		button.setOnClickListener(btnAction);
		button.setTag(TAG_BTN_QUIZ);

		button = (Button) view.findViewById(R.id.button_review);
		button.setOnClickListener(btnAction);
		button.setTag(TAG_BTN_REVIEW);

		button = (Button) view.findViewById(R.id.button_report);
		button.setOnClickListener(btnAction);
		button.setTag(TAG_BTN_REPORT);

		button = (Button) view.findViewById(R.id.button_setting);
		button.setOnClickListener(btnAction);
		button.setTag(TAG_BTN_SETTING);

		// button still refers to the settings button here, so the badge is drawn on it.
		BadgeManager.getInstance().updateBadge(button, BadgeManager.mainBadgeKey);

		if (DebugSwitches.hideUnitImage()) {
			ImageView imgUnit = (ImageView) view.findViewById(R.id.imageUnit);
			imgUnit.setVisibility(View.GONE);
		}

		// The buy button is always hidden.
		button = (Button) view.findViewById(R.id.btnBuyFull);
		button.setVisibility(View.GONE);
		if(FeatureFlags.isHmsEnabled() && DeviceInfo.isHuawei()){

		}

		// The update check and the purchase environment check run only when HMS is enabled and the
		// device passes the Huawei check.
		if(FeatureFlags.isHmsEnabled() && DeviceInfo.isHuawei()) {
			AppUpdater.checkForUpdate(this);
		}

		if(FeatureFlags.isHmsEnabled() && DeviceInfo.isHuawei()) {
			HuaweiSubscriber.Companion.getInstance().checkEnvironment(RootActivity.this, false);
		}

		// Handles the launch intent; onNewIntent covers intents delivered to an instance that is
		// already running.
		PlaybackSettingsManager.getInstance().handleIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		btnAction = null;
		super.onDestroy();

		// Runs after super.onDestroy and matches the registration done in onCreate.
		unregistScreenReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DebugLog.logDebug("stop autoplay on back...");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		PlaybackSettingsManager.getInstance().handleIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// In verbose debug mode, help preferences are reset on every start through a FirstHelpView
		// built with no parent view.
		if (DebugSwitches.isVerbose()) {
			new FirstHelpView(this, null, 0, false).resetPreferences();
		}
	}

	@Override
	protected boolean needAutoResize() {
		return true;
	}
}
