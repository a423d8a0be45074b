/*
 * Base activity for the app's screens. Subclasses set view to their inflated layout before calling
 * super.onCreate. onCreate then colors the system bars, sets the content, wires the toolbar, title
 * and left nav button, and scales the layout. It also asks KilledRestartGuard whether a screen the
 * system restored after killing the process must fall back to RootActivity. The nav button, the
 * toolbar home item and the hardware back key all go through onKeyDown to popBack, which finishes
 * with the slide-back animation. startActivity chooses the back or forward animation by checking
 * the intent's CLEAR_TOP flag.
 */
package com.ko.toeic.enword.cn.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ko.android.common.DisplayHelper;
import com.ko.android.common.SuperActivity;
import com.ko.android.common.ZoomLayout;
import com.ko.android.debug.DebugLog;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.root.RootActivity;

import app.data.WordModels;
import app.util.AnalyticsUtil;
import app.util.ColorHelper;
import app.util.ViewUtil;

import java.util.List;

public abstract class TEActivity extends SuperActivity {
    private static String KEY_FLURRY_ANALYSTIC_APIKEYSTRING = "YOUR_FLURRY_API_KEY";
    /**
     * Layout assigned by subclasses before super.onCreate; onCreate sets it as content and looks
     * up the title and left button only when it is non-null.
     */
    protected View view = null;
    private Toolbar mToolbar = null;

    private void initToolbar() {
        // The toolbar is installed only when a layout was supplied and it contains R.id.navbar;
        // otherwise mToolbar stays null.
        if (null != view && findViewById(R.id.navbar) != null) {
            mToolbar = (Toolbar) findViewById(R.id.navbar);
            setSupportActionBar(mToolbar);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Toolbar menu clicks take the same path as options-menu clicks, so the home
                    // item still acts as back and visible fragments still get the click.
                    return onOptionsItemSelected(item);
                }
            });
        }
    }

    /**
     * A zero zoom scale skips all scaling. When needRatioWhenQVGA is true the scale is multiplied
     * by ratioForQVGAIfNeeds: for example scale 1.2 with a scaled ratio of 0.9 on a screen whose
     * aspect ratio is below 1.5 gives 1.08. At aspect 1.78 the factor is 1.0 and the scale stays
     * 1.2.
     */
    protected void autoResize() {
        float contentScale = ZoomLayout.getZoomScale(getApplicationContext());
        if (contentScale != 0) {
            if (needRatioWhenQVGA()) {
                contentScale *= ratioForQVGAIfNeeds();
            }

            ZoomLayout.scaleLayout((ViewGroup) view, contentScale, null);
            ZoomLayout.scaleTextSizes((ViewGroup) view, contentScale);
        }
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    protected ViewGroup getAdRootView() {
        return (ViewGroup) view;
    }

    protected int[] getBackAnimIds() {
        return new int[]{com.ko.toeic.enword.cn.sdk.R.anim.slide_in_left, com.ko.toeic.enword.cn.sdk.R.anim.slide_out_right};
    }

    protected int getBottomNavigationBgColor() {
        return ColorHelper.getColor(getApplicationContext(), R.color.main_item_bg_color);
    }

    protected int[] getForwordAnimIds() {
        return new int[]{R.anim.slide_in_right, R.anim.slide_out_left};
    }

    protected int getStatusBarColor() {
        return ColorHelper.getColor(getApplicationContext(), R.color.color_189f1b);
    }

    public void hideKeyboard() {
        View focusView = getCurrentFocus();
        if (null != focusView) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected String navigationTitle() {
        return null;
    }

    protected boolean needAutoResize() {
        return true;
    }

    protected boolean needCheckKilledRestart() {
        return true;
    }

    protected boolean needRatioWhenQVGA() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set, because requestWindowFeature fails once the window
        // has its content; hence it comes ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getStatusBarColor());
        getWindow().setNavigationBarColor(getBottomNavigationBgColor());

        if (null != view) {
            setContentView(view);
        }

        initToolbar();

        if (null != view) {

            // The title is set only when the layout has a title view and the subclass returns a
            // non-null navigationTitle.
            if (view.findViewById(R.id.navbar_title) != null && navigationTitle() != null) {
                ((TextView) view.findViewById(R.id.navbar_title)).setText(navigationTitle());
            }

            if (view.findViewById(R.id.navbar_left_btn) != null) {
                ((ImageButton) findViewById(R.id.navbar_left_btn))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The left button fakes a back key press, so any subclass override
                                // of onKeyDown also handles it.
                                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                                        KeyEvent.KEYCODE_BACK);
                                onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                                AnalyticsUtil.trackScreen("nav_return_back");
                            }
                        });
            }
        }

        if (needAutoResize()) {
            autoResize();
        }

        // A screen that runs the check is finished and replaced by RootActivity unless the guard
        // is already in its restarted state. After the system kills the process, the guard's
        // static state starts over; a restored inner screen then fails and jumps to root, while
        // RootActivity's own check sets the state so later screens pass. Screens that opt out of
        // the check set that state directly.
        if (needCheckKilledRestart()) {
            if (!KilledRestartGuard.isValidActivity(getClass())) {
                finish();
                popToRootActivity();
            }
        } else {
            KilledRestartGuard.reset();
        }
    }

    @Override
    protected void onDestroy() {
        if (view != null) {
            ViewUtil.recycle(view);
            view = null;
        }

        setVolumeControlMedia(false);

        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is first offered to onSupportNavigateUp. If it does not handle it, popBack finishes
        // the activity, and super.onKeyDown still runs and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回
            if (onSupportNavigateUp()) {
                return true;
            }
            popBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than home are offered to each visible fragment in list order; the first
        // fragment that returns true consumes the click, and hidden fragments are skipped.
        if (item.getItemId() != android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> flist = fm.getFragments();
            if (flist != null) {
                for (int i = 0; i < flist.size(); i++) {
                    Fragment fragment = flist.get(i);
                    if (!fragment.isHidden()) {
                        if (fragment.onOptionsItemSelected(item) == true) {
                            return true;
                        }
                    }
                }
            }
        } else {//返回
            // The home (up) item acts exactly like the back key.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Turns on the up arrow and reapplies the title on every start, so a title that changed
        // while the screen was hidden shows on return.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        refreshTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void openVolume() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        DebugLog.logDebug("VIOCE_CALL, \u201cmax : " + max + " current : " + current);

        // Volume is raised only when the music stream is at 0. It is set to four fifths of the
        // maximum by integer division: a maximum of 15 gives 12, and a maximum of 7 gives 5.
        if (current == 0) {
            am.setStreamMute(AudioManager.STREAM_MUSIC, false);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, max * 4 / 5, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    public void popBack() {
        finish();
        overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1]);
    }

    /**
     * CLEAR_TOP removes the activities above an existing instance of c. With isNew false,
     * SINGLE_TOP reuses that instance through onNewIntent instead of creating a new one; with
     * isNew true, NEW_TASK is added instead. Because CLEAR_TOP is always set, the startActivity
     * override plays the back animation.
     */
    protected void popToActivity(Class<? extends Activity> c, boolean isNew) {
        Intent nextIntent = new Intent(getApplicationContext(), c);
        if (isNew) {
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
    }

    protected void popToRootActivity() {
        popToActivity(RootActivity.class, false);
    }

    protected float ratioForQVGAIfNeeds() {
        // Screens with an aspect ratio below 1.5 (for example 4:3, about 1.33) get DisplayHelper's
        // scaled ratio; all others get 1.0.
        return DisplayHelper.getInstance().getAspectRatio() < 1.5f ? DisplayHelper.getInstance().getScaledRatio() : 1.0f;
    }

    protected void refreshTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && navigationTitle() != null) {
            actionBar.setTitle(navigationTitle());
        }
    }

    /**
     * With false, the volume keys control the ringer stream; onDestroy uses this to give up media
     * volume control.
     */
    public void setVolumeControlMedia(boolean media) {
        if (media) {
            setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        } else {
            setVolumeControlStream(android.media.AudioManager.STREAM_RING);
        }
    }

    public void showKeyboard(View focusView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The view gets focus first, because the input method opens only for a view that has
        // focus.
        focusView.requestFocus();
        imm.showSoftInput(focusView, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Intents carrying CLEAR_TOP are treated as going back and get the back animation; all
        // others get the forward animation.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
            overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1]);
        } else {
            overridePendingTransition(getForwordAnimIds()[0], getForwordAnimIds()[1]);
        }
    }

    /**
     * Returns the serial numbers in the same order and of the same length as words; an empty array
     * gives an empty result.
     */
    protected int[] getSerialNosFromWords(WordModels.LearnRecord[] words) {
        int size = words.length;
        int[] unitIds = new int[size];
        for (int idx = 0; idx < size; idx++) {
            WordModels.LearnRecord word = words[idx];
            unitIds[idx] = word.getSerialNo();

        }
        return unitIds;
    }
}
