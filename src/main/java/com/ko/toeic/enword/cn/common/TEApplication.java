/*
 * Application class that sets up crash reporting at attach time. On create it stores the app
 * context and, when allowed, initializes analytics, repositories and the sound and dictionary
 * stores. initSdks also restores the word-card quiz options from the "PrefSettingManager"
 * preferences, and saveWordCardSettings writes them back under the same keys.
 */
package com.ko.toeic.enword.cn.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;

import com.ko.android.common.BadgeManager;
import com.ko.android.common.DisplayHelper;
import com.ko.android.common.VersionUpdater;
import com.ko.android.debug.DebugLog;
import com.ko.android.debug.DebugSwitches;
import com.ko.android.debug.FeatureFlags;

import crash.CrashReporter;
import app.data.WordRepository;
import app.dict.DictRepository;
import app.dictionary.DictSoundManager;
import app.dictionary.WordDao;
import app.quiz.QuizOptions;
import app.sound.WordSoundDao;
import app.util.AnalyticsUtil;

public class TEApplication extends MultiDexApplication {
    /**
     * Static handle to the application context, null until onCreate runs.
     */
    public static Context appContext;

    public void initSdks() {
        DebugSwitches.isVerbose();

        AnalyticsUtil.init(this);

        BadgeManager.getInstance().setContext(this);
        VersionUpdater.getInstance().setContext(this);
        // setContext must come before updateIfNeeded so the updater has a context when it runs.
        VersionUpdater.getInstance().updateIfNeeded();
        WordRepository.getInstance().initialize(this);
        DictRepository.getInstance().initialize(this);
        WordSoundDao.getInstance().initDatabase(this);
        DictSoundManager.getInstance().setContext(this);
        WordDao.getInstance().init(this);
        DebugSwitches.checkStatus();

        // DisplayHelper gets its context here; TEActivity reads its aspect and scaled ratios when
        // sizing layouts.
        DisplayHelper.getInstance().setContext(getApplicationContext());

        restoreWordCardSettings();

        // Runs last, after every store and setting above is ready.
        FeatureFlags.onSdksInitialized();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, which comes before onCreate, so crash reporting is set up
        // before initSdks is called.
        CrashReporter.init(this);
    }

    public void restoreWordCardSettings() {
        SharedPreferences preference = getSharedPreferences(
                "PrefSettingManager", MODE_PRIVATE);

        // Missing keys give loop mode off, translation shown, both auto-play options off, a roll
        // interval of 5000 and sound on.
        if (null != preference) {
            // restoreWordCardSettings and saveWordCardSettings must keep the same key-to-option
            // pairs so values round-trip.
            QuizOptions.getInstance().setLoopMode(preference.getBoolean("PreKey_wordCardIsRepeat", false));
            QuizOptions.getInstance().setHideTranslation(preference.getBoolean("PreKey_wordCardHideTranslation", false));
            QuizOptions.getInstance().setAutoPlay(preference.getBoolean("PreKey_wordCardautoPronounce", false));
            QuizOptions.getInstance().setAutoPlayExample(preference.getBoolean("PreKey_wordCardautoPronounceEx", false));
            QuizOptions.getInstance().setRollInterval(preference.getInt("PreKey_wordCardPlayInterval", 5000));
            QuizOptions.getInstance().setSoundOn(preference.getBoolean("PreKey_seOn", true));

        } else {
            DebugLog.logDebug("no setting shared Preference");
        }
    }

    public void saveWordCardSettings() {
        SharedPreferences preference = getSharedPreferences(
                "PrefSettingManager", MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("PreKey_wordCardIsRepeat", QuizOptions.getInstance().isLoopMode());
        editor.putBoolean("PreKey_wordCardHideTranslation", QuizOptions.getInstance().isHideTranslation());
        editor.putBoolean("PreKey_wordCardautoPronounce", QuizOptions.getInstance().isAutoPlay());
        editor.putBoolean("PreKey_wordCardautoPronounceEx", QuizOptions.getInstance().isAutoPlayExample());
        editor.putInt("PreKey_wordCardPlayInterval", QuizOptions.getInstance().getRollInterval());
        editor.putBoolean("PreKey_seOn", QuizOptions.getInstance().isSoundOn());

        // commit writes synchronously on the calling thread and returns whether it succeeded,
        // unlike apply.
        editor.commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // SDKs and repositories are initialised here only when one of these flags is enabled: the
        // second once the consent question was answered on an earlier start (the splash then goes
        // on without asking, and without initialising).
        if (FeatureFlags.isEnabled() || app.consent.FeatureFlags.INSTANCE.getManager().isReady())
            initSdks();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
