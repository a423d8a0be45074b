package com.ko.toeic.enword.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.ko.toeic.enword.cn.common.TEApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.DataLayerTest;

/** Start-up shared by the learning screens' tests. */
public final class LearnTestSupport {

    private LearnTestSupport() {
    }

    /**
     * Starts the data layer as the app does, for a user who has seen the help pages and came in
     * through the home screen. The recorded sounds play for 200 ms (Robolectric's MediaPlayer has
     * no media of its own).
     */
    public static TEApplication start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        TEApplication application = (TEApplication) RuntimeEnvironment.getApplication();
        SharedPreferences.Editor help = application.getSharedPreferences("FistHelpPref", 0).edit();
        for (int i = 0; i < 4; i++) {
            help.putBoolean("HelpKey_" + i, true);
        }
        help.commit();
        application.initSdks();
        DataLayerTest.waitForCopies(application);
        KilledRestartGuard.reset();
        return application;
    }

    /** Runs the main looper forward in steps and lets other threads work until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
