/*
 * Builds the settings screen. It wires each button and switch to a handler, shows the signed-in
 * user's profile and membership state, and sends the other buttons to other screens or to
 * confirmation dialogs. One shared click listener handles most buttons by view id, while the sound
 * switch, autoplay switch, interval button and membership button get their own listeners. Sound
 * changes go to QuizOptions and are saved through the application object; autoplay and interval
 * changes go to PlaybackSettingsManager. Profile and membership text are refreshed in every
 * onStart.
 */
package com.ko.toeic.enword.cn.setting;

import links.AppLinks;

import share.ShareUtils;

import kotlin.Unit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.quiz.MembershipGuard;
import app.quiz.QuizOptions;
import app.util.AnalyticsUtil;
import app.util.ColorHelper;
import app.util.NetworkUtil;
import app.util.ToastUtil;
import app.data.WordRepository;

import com.ko.android.common.BadgeManager;
import com.ko.android.common.PermissionHelper;
import com.ko.android.common.ReviewUtility;
import com.ko.android.common.RoundImageView;
import com.ko.android.debug.DebugLog;
import com.ko.android.debug.DebugSwitches;
import com.ko.android.otherapp.OtherAppActivity;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.common.TEApplication;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.setmore.SetMoreActivity;

import kotlin.jvm.functions.Function0;

import playback.PlaybackSettingsManager;

import membership.launch.MemberEntryLauncher;

public class SettingActivity extends TEActivity {

    @Override
    protected String navigationTitle()
    {
        return getString(R.string.setting_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be in the inherited view field before super.onCreate; every findViewById
        // below goes through that view.
        view = getLayoutInflater().inflate(R.layout.setting_activity, null);
        super.onCreate(savedInstanceState);

        // These views are locals, so refreshProfile and refreshVipStatus look the views they need
        // up again by id on each start.
        Switch soundSwitch;
        Button deleteFavoriteButton;
        Button deleteLearnButton;
        Button deleteTestButton;
        Switch autoPlaySwitch;
        Button IntervalButton;
        Button recycleButton;
        Button clearRecycleButton;
        Button helpButton;
        Button versionButton;
        Button reviewButton;
        Button moreAppButton;
        Button privacyButton;
        Button shareButton;
        Button VipButton;
        TextView VipText;

        // The membership button's label is not set here; refreshVipStatus sets it in each onStart.
        VipButton = view.findViewById(R.id.vip_button);
        VipText = view.findViewById(R.id.vip_text);
        VipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                // Hands off to the membership entry flow, with this activity as the launching
                // context.
                MemberEntryLauncher.INSTANCE.openMemberEntry(SettingActivity.this);
            }
        });

        // The sound toggle uses the view id dark_switch.
        soundSwitch = view.findViewById(R.id.dark_switch);
        deleteFavoriteButton = view.findViewById(R.id.delete_favorite_button);
        deleteLearnButton = view.findViewById(R.id.delete_learnhistory_button);
        deleteTestButton = view.findViewById(R.id.delete_testrecord_button);
        autoPlaySwitch = view.findViewById(R.id.auto_play_switch);
        IntervalButton = view.findViewById(R.id.interval_button);
        recycleButton = view.findViewById(R.id.recycle_button);
        clearRecycleButton = view.findViewById(R.id.clear_recycle_button);
        helpButton = view.findViewById(R.id.help_button);
        versionButton = view.findViewById(R.id.version_button);
        reviewButton = view.findViewById(R.id.review_button);
        moreAppButton = view.findViewById(R.id.more_app_button);
        privacyButton = view.findViewById(R.id.privacy_button);
        shareButton = view.findViewById(R.id.share_button);

        // These buttons share clickListener, which tells them apart by view id; the membership
        // button, the interval button and both switches are wired separately.
        deleteFavoriteButton.setOnClickListener(clickListener);
        deleteLearnButton.setOnClickListener(clickListener);
        deleteTestButton.setOnClickListener(clickListener);
        recycleButton.setOnClickListener(clickListener);
        clearRecycleButton.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);
        versionButton.setOnClickListener(clickListener);
        reviewButton.setOnClickListener(clickListener);
        moreAppButton.setOnClickListener(clickListener);
        privacyButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        //show more app badge on the more app button
        BadgeManager.getInstance().updateBadge(moreAppButton,
                BadgeManager.moreAppBadgeKey);

        // The switch is seeded before its listener is attached, so this initial setChecked
        // triggers no save and no analytics event.
        soundSwitch.setChecked(QuizOptions.getInstance().isSoundOn());

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The option is set first so that the save right after it includes the new value.
                QuizOptions.getInstance().setSoundOn(isChecked);

                ((TEApplication) getApplication()).saveWordCardSettings();

                // Logs the new on/off state under the setting_se key.
                AnalyticsUtil.trackSwitch("setting_se", isChecked);
            }
        });

        // The review button is hidden whenever DebugSwitches.hideReview() returns true.
        if (DebugSwitches.hideReview()) {
            reviewButton.setVisibility(View.GONE);
        }

        // Without the notification permission, the switch starts off whatever the stored autoplay
        // flag says, so the screen never shows autoplay as on while the permission is missing.
        if (PlaybackSettingsManager.getInstance().hasNotificationPermission()) {
            autoPlaySwitch.setChecked(PlaybackSettingsManager.getInstance().isAutoPlayEnabled());
        } else {
            autoPlaySwitch.setChecked(false);
        }

        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // enabling requires the notification permission first
                if (isChecked && !PlaybackSettingsManager.getInstance().hasNotificationPermission()) {
                    // setChecked(false) runs this listener again at once with isChecked false;
                    // that call passes the guard and stores autoplay as disabled before this call
                    // goes on.
                    buttonView.setChecked(false);

                    // The callback turns both the switch and the stored flag on. Its
                    // setChecked(true) also runs this listener again, which reaches
                    // setAutoPlayEnabled(true) if the permission check passes by then.
                    PermissionHelper.Companion.getInstance().checkPostNotification(
                            SettingActivity.this, new Function0<Unit>() {
                                @Override public Unit invoke()
                                {
                                    buttonView.setChecked(true);
                                    PlaybackSettingsManager.getInstance().setAutoPlayEnabled(true);

                                    // Returning null satisfies the Kotlin Function0<Unit>
                                    // signature from Java.
                                    return null;
                                }
                            });

                    // The toast is shown right after the permission request is started, whatever
                    // the request's outcome.
                    ToastUtil.toast("Need notification permission!");
                    return;
                }

                // Reached when turning autoplay off, or when turning it on with the permission
                // already granted.
                PlaybackSettingsManager.getInstance().setAutoPlayEnabled(isChecked);
            }
        });

        // The label starts from the stored interval text and changes only through the picker
        // callback below.
        IntervalButton.setText(PlaybackSettingsManager.getInstance().getIntervalText());
        IntervalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Here view is the activity's root view field, not the clicked button, which is v.
                // It is cast to RelativeLayout, so the root of setting_activity must be a
                // RelativeLayout or this line throws ClassCastException.
                PlaybackSettingsManager.getInstance().showIntervalPicker(
                        (RelativeLayout) view, new PlaybackSettingsManager.TextResultCallback() {
                            @Override public void onResult(String resultText)
                            {
                                // The picker returns ready-to-show text, which replaces the button
                                // label as is.
                                IntervalButton.setText(resultText);
                            }
                        });
            }
        });
        //hide more button
        moreAppButton.setVisibility(View.GONE);

        // Records the screen view once per creation, not on each return to the screen.
        AnalyticsUtil.trackScreen("setting");
    }

    @Override protected void onDestroy()
    {
        clickListener = null;

        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // On back, PlaybackSettingsManager gets the first chance at the key; returning true means
        // super.onKeyDown never runs, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLog.logDebug("stop autoplay on back...");

            if (PlaybackSettingsManager.getInstance().handleBackKey()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onStart()
    {
        super.onStart();

        // Both run on every start, so the profile and membership text catch up after the user
        // returns from other screens.
        refreshProfile();
        refreshVipStatus();
    }

    /**
     * Shows either the login prompt or the profile block, depending on whether getUserId2() is
     * non-null. With an avatar, the image is shown and the initial is hidden. Without one, the
     * image is cleared and the user name's first letter is shown in upper case; for example, the
     * name "zed01" gives "Z".
     */
    private void refreshProfile()
    {
        TextView userTxt = view.findViewById(R.id.user_login_text);
        RelativeLayout layoutSet = view.findViewById(R.id.set_layout);
        RoundImageView aview = view.findViewById(R.id.user_img);
        TextView descText = view.findViewById(R.id.textView_decs);

        if (UserManager.Companion.getInstance().getUserId2() != null) {
            userTxt.setVisibility(View.GONE);
            layoutSet.setVisibility(View.VISIBLE);

            if (UserManager.Companion.getInstance().getAvatar() != null) {
                aview.setImageBitmap(UserManager.Companion.getInstance().getAvatar());
                aview.invalidate();
                descText.setVisibility(View.GONE);
            } else {
                aview.setImageBitmap(null);
                aview.invalidate();
                descText.setVisibility(View.VISIBLE);

                String mName = UserManager.Companion.getInstance().getUserName2();
                // A null or empty name leaves descText with whatever text it already had.
                if (mName != null && mName.length() > 0) {
                    descText.setText(mName.substring(0, 1).toUpperCase());
                }
            }
        } else {
            userTxt.setVisibility(View.VISIBLE);
            layoutSet.setVisibility(View.GONE);
        }

        // The row listener is set again on each refresh, replacing the old one; a tap opens
        // SetMoreActivity whether or not a user is signed in.
        LinearLayout rowLayout = view.findViewById(R.id.logied_layout);
        rowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                Intent logIntent = new Intent(SettingActivity.this, SetMoreActivity.class);
                startActivity(logIntent);
            }
        });
    }

    /**
     * Covers three cases. With no expiry date, the button says subscribe and the text is blank.
     * With an expiry date and an active membership, the button says unsubscribe and the date is
     * shown in text12. With an expiry date but no membership, the button says subscribe and the
     * expired message is shown in red.
     */
    private void refreshVipStatus()
    {
        Button VipButton = view.findViewById(R.id.vip_button);
        TextView VipText = view.findViewById(R.id.vip_text);

        if (MembershipGuard.Companion.getInstance().getExpiryDate() != null) {
            if (MembershipGuard.Companion.getInstance().hasMembership()) {
                VipButton.setText(getString(R.string.unsubscribe));
                // getString puts the expiry text into the placeholder of the expired_on resource.
                VipText.setText(getString(R.string.expired_on, MembershipGuard.Companion.getInstance().getExpiryText()));
                VipText.setTextColor(ColorHelper.getColor(getApplicationContext(), R.color.text12));
            } else {
                VipButton.setText(getString(R.string.subscribe));
                VipText.setText(getString(R.string.expired, MembershipGuard.Companion.getInstance().getExpiryText()));
                VipText.setTextColor(ColorHelper.getColor(getApplicationContext(), R.color.red));
            }

            VipText.setVisibility(View.VISIBLE);

        } else {
            VipButton.setText(getString(R.string.subscribe));
            VipText.setText(null);
        }
    }

    /**
     * A single listener dispatches most buttons by view id. Each destructive action first asks for
     * confirmation in a dialog and runs only when OK is pressed.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.delete_favorite_button: {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(SettingActivity.this);

                    // setCancelable(false) stops back presses and outside taps from closing the
                    // dialog, so it closes only through OK or Cancel.
                    alertbox.setTitle(getString(R.string.confirm))
                            .setMessage(getString(R.string.confirm_delete_fav))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {

                                        @Override public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Runs only on OK: it clears the bookmarks, then
                                            // confirms with a toast and logs the action under
                                            // setting_delete.
                                            WordRepository.getInstance().clearBookmarks();
                                            ToastUtil.toastResource(R.string.msg_deletefav);

                                            AnalyticsUtil.trackKeyValue("setting_delete", "setting_delete_favorite");
                                        }
                                    }).setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();
                                }
                            });

                    alertbox.create().show();
                }
                break;
                case R.id.delete_learnhistory_button: {
                    AlertDialog.Builder alertbox =
                            new AlertDialog.Builder(SettingActivity.this);

                    alertbox.setTitle(getString(R.string.confirm))
                            .setMessage(getString(R.string.confirm_delete_learn))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {

                                        @Override public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Same confirm pattern as favorites, but it clears the
                                            // learning history and logs setting_delete_learn.
                                            WordRepository.getInstance().clearLearnHistory();
                                            ToastUtil.toastResource(R.string.msg_deletelearn);
                                            AnalyticsUtil.trackKeyValue("setting_delete", "setting_delete_learn");
                                        }
                                    }).setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();
                                }
                            });

                    alertbox.create().show();
                }
                break;
                case R.id.delete_testrecord_button: {
                    AlertDialog.Builder alertbox =
                            new AlertDialog.Builder(SettingActivity.this);

                    alertbox.setTitle(getString(R.string.confirm))
                            .setMessage(getString(R.string.confirm_delete_test))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {

                                        @Override public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Same confirm pattern again, clearing the test data
                                            // and logging setting_delete_test.
                                            WordRepository.getInstance().clearTestData();
                                            ToastUtil.toastResource(R.string.msg_deletetest);
                                            AnalyticsUtil.trackKeyValue("setting_delete", "setting_delete_test");
                                        }
                                    }).setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();
                                }
                            });

                    alertbox.create().show();
                }
                break;
                case R.id.recycle_button: {
                    // Opens the deleted-words list, which re-reads the repository on each start.
                    Intent intent = new Intent(SettingActivity.this, DeletedWordsActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.clear_recycle_button: {
                    AlertDialog.Builder alertbox =
                            new AlertDialog.Builder(SettingActivity.this);

                    alertbox.setTitle(getString(R.string.confirm))
                            .setMessage(getString(R.string.confirm_delete_deletedword))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {

                                        @Override public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Unlike the other three delete actions, emptying the
                                            // deleted words sends no analytics event.
                                            WordRepository.getInstance().clearDeletedWords();
                                            ToastUtil.toastResource(R.string.msg_deletedwords);
                                        }
                                    }).setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();
                                }
                            });

                    alertbox.create().show();
                }
                break;
                case R.id.help_button: {
                    Intent helpIntent = new Intent(SettingActivity.this, HelpActivity.class);
                    startActivity(helpIntent);
                    // The help screen view is logged here, because HelpActivity logs nothing
                    // itself.
                    AnalyticsUtil.trackScreen("setting_help");
                }
                break;
                case R.id.version_button: {
                    Intent versionIntent = new Intent(SettingActivity.this, VersionActivity.class);
                    startActivity(versionIntent);
                }
                break;
                case R.id.review_button: {
                    // With no network, the store is not opened and nothing is logged; return exits
                    // onClick entirely, not just the switch.
                    if (!NetworkUtil
                            .isNetworkAvailable(getApplicationContext())) {
                        ToastUtil.toast("Network is not available!");
                        return;
                    }

                    ReviewUtility.getInstance().launchStoreForReview(SettingActivity.this);
                    AnalyticsUtil.trackScreen("setting_review_app");
                }
                break;
                case R.id.more_app_button: {
                    // The badge is hidden in BadgeManager before being applied to the tapped view
                    // again, so that update sees the hidden state.
                    BadgeManager.getInstance().hideBadge(BadgeManager.moreAppBadgeKey);
                    BadgeManager.getInstance().updateBadge(v, BadgeManager.moreAppBadgeKey);

                    Intent helpIntent = new Intent(SettingActivity.this, OtherAppActivity.class);
                    startActivity(helpIntent);
                    AnalyticsUtil.trackScreen("setting_more_app");
                }
                break;
                case R.id.privacy_button: {
                    Intent intent = new Intent(SettingActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                }
                break;

                case R.id.share_button: {
                    // Passes the share message resource and AppLinks' share URL to
                    // ShareUtils.openWebPage.
                    ShareUtils.openWebPage(SettingActivity.this,
                            getString(R.string.setting_share_msg),
                            AppLinks.getShareUrl());
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Overrides the base color hook so this screen's bottom navigation uses the cat8 color.
     */
    @Override protected int getBottomNavigationBgColor()
    {
        return ColorHelper.getColor(getApplicationContext(), R.color.cat8);
    }

}
