/*
 * Tests the settings screen against real preferences, the user database and the shared singletons.
 * Each test starts from a fresh application with its SDKs prepared and its data copies finished.
 * The tests cover the four clear buttons and the table each empties, the sound and auto-play
 * switches, and the interval picker. They also cover which activity each link row starts, and the
 * more-apps badge.
 */
package com.ko.toeic.enword.cn.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.ko.android.common.BadgeManager;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.ko.toeic.enword.cn.common.TEApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import app.data.DataLayerTest;
import app.data.DatabaseProvider;
import app.data.WordRepository;
import app.quiz.QuizOptions;
import playback.PlaybackSettingsManager;

/** The settings screen as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The tables are in the same order as the clear buttons below. The check in the loop relies on
     * the index positions of the two arrays matching.
     */
    private static final String[] TABLES = {"Bookmark", "LearnHistory", "TestHistory", "DeleteWord"};

    private TEApplication application;

    @Before
    public void setUp() throws Exception {
        application = (TEApplication) RuntimeEnvironment.getApplication();
        application.initSdks();
        DataLayerTest.waitForCopies(application);
        KilledRestartGuard.reset();
    }

    /**
     * Builds and runs a new instance through setup, so each call reads the current stored settings
     * again.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Opens the user database through a new helper, reads COUNT(*) and closes both the cursor and
     * the database. Each call therefore sees rows committed by the app.
     */
    private int count(String table) {
        SQLiteDatabase db = new DatabaseProvider(application).createUserHelper().getReadableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToNext();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void eachClearButtonEmptiesOnlyItsTableAfterConfirmation() {
        // One row is put in each table: a bookmark, a learn count, a test and a deleted word.
        WordRepository repo = WordRepository.getInstance();
        repo.setBookmark(3, 2);
        repo.incrementLearnTimes(1, 3);
        repo.createTest("1,2", "1");
        app.data.WordModels.WordRecord word = repo.getWordDetail(5);
        word.setDeleted(true);
        repo.setWordDeleted(word);
        for (String table : TABLES) {
            // The table name is the assertion message, so a failure names the table.
            assertEquals(table, 1, count(table));
        }
        SettingActivity activity = open();

        // cancelling leaves the bookmarks
        activity.findViewById(R.id.delete_favorite_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, count("Bookmark"));

        int[] buttons = {R.id.delete_favorite_button, R.id.delete_learnhistory_button,
                R.id.delete_testrecord_button, R.id.clear_recycle_button};
        // After button i is confirmed, tables 0 to i must be empty and the rest must keep their
        // one row. For i = 1, Bookmark and LearnHistory read 0, while TestHistory and DeleteWord
        // read 1.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work that the confirm button posted before the counts are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int t = 0; t < TABLES.length; t++) {
                assertEquals(TABLES[t], t <= i ? 0 : 1, count(TABLES[t]));
            }
        }
    }

    @Test
    public void soundSwitchRoundTripsThroughPrefs() {
        SettingActivity activity = open();
        // The sound switch has the id dark_switch.
        Switch sound = activity.findViewById(R.id.dark_switch);
        boolean before = sound.isChecked();
        sound.performClick();
        // The stored value's default is the old state. The check only passes if the click wrote
        // the new state.
        assertEquals(!before, application.getSharedPreferences("PrefSettingManager", 0).getBoolean("PreKey_seOn", before));

        // Puts the in-memory option back to the old state and then reloads the settings from
        // preferences. The reopened switch can only show the new state if it was read from the
        // stored value.
        QuizOptions.getInstance().setSoundOn(before);
        application.restoreWordCardSettings();
        Switch reopened = open().findViewById(R.id.dark_switch);
        assertEquals(!before, reopened.isChecked());
    }

    @Test
    public void autoPlayAsksForNotificationPermissionAndKeepsTheInterval() {
        SettingActivity activity = open();
        Switch autoPlay = activity.findViewById(R.id.auto_play_switch);
        PlaybackSettingsManager playback = PlaybackSettingsManager.getInstance();

        // Without the notification permission, the first click leaves auto-play off and asks for
        // the permission instead.
        autoPlay.performClick();
        assertFalse(autoPlay.isChecked());
        assertFalse(playback.isAutoPlayEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The permission is granted and its result is then delivered by hand. The switch turns on
        // only once the result arrives.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(autoPlay.isChecked());
        assertTrue(playback.isAutoPlayEnabled());

        // the interval picker: the choice is saved and shown; back closes an open picker
        Button interval = activity.findViewById(R.id.interval_button);
        interval.performClick();
        // The picker is found as the last child of the navbar's parent layout, so the test expects
        // it to be added there last.
        RelativeLayout root = (RelativeLayout) activity.findViewById(R.id.navbar).getParent();
        ListView picker = (ListView) root.getChildAt(root.getChildCount() - 1);
        // Position 2 in the picker is the "10秒" choice. It is saved to the playback settings and
        // shown on the button.
        picker.performItemClick(null, 2, 2);
        assertEquals("10秒", interval.getText().toString());
        assertEquals("10秒", playback.getIntervalText());
        interval.performClick();
        // Back with the picker open is consumed and only closes the picker. The activity is not
        // finished.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        // A new instance shows the saved interval, so the choice was stored and not only shown.
        assertEquals("10秒", open().<Button>findViewById(R.id.interval_button).getText().toString());
    }

    @Test
    public void eachLinkOpensItsScreen() {
        SettingActivity activity = open();
        // Buttons and screens are paired by index. Each click must start exactly the named
        // activity.
        int[] buttons = {R.id.recycle_button, R.id.help_button, R.id.version_button, R.id.privacy_button,
                R.id.share_button, R.id.logied_layout, R.id.vip_button};
        String[] screens = {DeletedWordsActivity.class.getName(), HelpActivity.class.getName(),
                VersionActivity.class.getName(), PrivacyActivity.class.getName(),
                "com.sb.modules.login.views.setmore.WebLinkActivity",
                "com.sb.modules.login.views.setmore.SetMoreActivity",
                "com.ko.toeic.enword.cn.setting.member.WxMemberActivity"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i], intent.getComponent().getClassName());
            // Each target screen must build from the started intent without finishing itself
            // straight away.
            assertFalse(Robolectric.buildActivity(classOf(screens[i]), intent).setup().get().isFinishing());
        }
        // the member row opens the Huawei member page on a Huawei device only
        ShadowBuild.setManufacturer("HUAWEI");
        activity.findViewById(R.id.vip_button).performClick();
        assertEquals("com.ko.toeic.enword.cn.setting.member.HwMemberActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Turns a missing class into an AssertionError, so the test fails with the cause. The checked
     * exception does not need to be declared.
     */
    private static Class<? extends android.app.Activity> classOf(String name) {
        try {
            return Class.forName(name).asSubclass(android.app.Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void moreAppBadgeShowsOnceAndGoesWhenTapped() {
        // The badge is marked as shown before the screen opens.
        BadgeManager.getInstance().showBadge(BadgeManager.moreAppBadgeKey);
        SettingActivity activity = open();
        Button moreApp = activity.findViewById(R.id.more_app_button);
        // the screen refreshes its badge
        BadgeManager.getInstance().updateBadge(moreApp, BadgeManager.moreAppBadgeKey);
        ViewGroup parent = (ViewGroup) moreApp.getParent();
        // The badge view is found by its key as a tag in the button's parent.
        assertNotNull(parent.findViewWithTag(BadgeManager.moreAppBadgeKey));

        moreApp.performClick();
        // A tap on the button removes the badge view.
        assertNull(parent.findViewWithTag(BadgeManager.moreAppBadgeKey));
    }
}
