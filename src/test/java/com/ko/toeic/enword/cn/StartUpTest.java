/*
 * Follows the real launch path. The launcher intent resolves to StartActivity, which finishes
 * itself and starts SplashPhoneActivity. On a first start the splash asks for consent, and once
 * that is answered it starts RootActivity, which is built only after the SDK init has copied the
 * word database. The startFromLauncher, answerConsent and openHome helpers carry each test through
 * these steps. The local waitFor alternates sleeping with idling the main looper, so the splash's
 * background loading can post its result. The tests cover an accepted first start, a skip before
 * loading ends, a consent stored by an earlier start, and the targets of the home buttons.
 */
package com.ko.toeic.enword.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.ko.toeic.enword.cn.common.TEApplication;
import com.ko.toeic.enword.cn.quiz.QuizTopActivity;
import com.ko.toeic.enword.cn.report.ReportActivity;
import com.ko.toeic.enword.cn.review.ReviewActivity;
import com.ko.toeic.enword.cn.root.RootActivity;
import com.ko.toeic.enword.cn.setting.SettingActivity;
import com.ko.toeic.enword.cn.units.UnitsListActivity;
import com.ko.toeic.enword.cn.wordlist.WordListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.DataLayerTest;
import app.data.DatabaseProvider;
import app.data.WordRepository;
import app.quiz.QuizOptions;
import app.util.VersionUtil;

/** The start as Android does it: launcher intent, splash with its consent gate, SDK init, home. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final TEApplication app = (TEApplication) RuntimeEnvironment.getApplication();

    @Test
    public void launcherReachesHomeThroughTheSplash() throws Exception {
        // An interval of 4321 is stored before launch. The check on getRollInterval later shows
        // that start-up read the saved settings into QuizOptions.
        app.getSharedPreferences("PrefSettingManager", Context.MODE_PRIVATE).edit()
                .putInt("PreKey_wordCardPlayInterval", 4321).commit();
        Activity splash = startFromLauncher();
        assertEquals(VersionUtil.getVersionName(app),
                ((TextView) splash.findViewById(R.id.tv_version_name)).getText().toString());

        // A first start asks for consent once the splash has loaded, and waits for the answer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Nothing has been started while the dialog is open, so the splash is waiting for the
        // answer rather than moving on.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        answerConsent(DialogInterface.BUTTON_POSITIVE);

        // Accepting finishes the splash. openHome then takes the RootActivity intent the splash
        // queued.
        assertTrue(splash.isFinishing());
        RootActivity home = openHome(splash);
        assertEquals(4321, QuizOptions.getInstance().getRollInterval());
        assertNotNull(WordRepository.getInstance().getWordDetail(1));
        assertEquals(app.getString(R.string.home_unit), ((Button) home.findViewById(R.id.button_unit)).getText().toString());
    }

    @Test
    public void skipOnAFirstStartStillAsksAndReachesAWorkingHome() throws Exception {
        // The splash's loading task is held back, so the skip comes first.
        List<Runnable> loading = new ArrayList<>();
        // AsyncTask work is collected into the list instead of being executed. The splash's
        // loading can then finish only when the test runs those runnables by hand, after the skip
        // and the answer.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        Activity splash = startFromLauncher();
        splash.findViewById(R.id.splash_skip_button).performClick();

        // Declining also leads to the home screen, so consent is asked on a skip but its answer
        // does not block navigation.
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        openHome(splash);
        // The loading task ends later and does not navigate a second time.
        loading.forEach(Runnable::run);
        // openHome already consumed the one started intent. A null here means the late loading
        // result did not queue a second RootActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void answerOfAnEarlierStartLetsTheAppStartWithoutAsking() throws Exception {
        // A stored answer stands in for an earlier start. Re-running onCreate lets the application
        // pick it up and begin the database copy itself, which is why the file exists before the
        // launcher is used.
        app.getSharedPreferences("ConsentPref", Context.MODE_PRIVATE).edit().putBoolean("Consent_Answer", true).commit();
        app.onCreate();
        DataLayerTest.waitForCopies(app);
        assertTrue(wordDatabase().exists());

        Activity splash = startFromLauncher();
        // With consent already known, the splash navigates on its own once loading finishes, and
        // no dialog is ever created.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(RootActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    @Test
    public void eachHomeButtonOpensItsScreen() throws Exception {
        // The SDK init is run directly, so the home screen can be built without going through the
        // splash.
        app.initSdks();
        DataLayerTest.waitForCopies(app);
        RootActivity home = Robolectric.buildActivity(RootActivity.class).setup().get();
        int[] buttons = {R.id.button_unit, R.id.button_list, R.id.button_quiz, R.id.button_review,
                R.id.button_report, R.id.button_setting};
        Class<?>[] screens = {UnitsListActivity.class, WordListActivity.class, QuizTopActivity.class,
                ReviewActivity.class, ReportActivity.class, SettingActivity.class};
        // The buttons and screens arrays are paired by index. getNextStartedActivity removes each
        // intent, so every click is checked against only the intent it produced.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private Activity startFromLauncher() {
        // The launch intent comes from the manifest's launcher entry, and it must point at
        // StartActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // StartActivity finishes during setup. Its only visible effect is the intent to the
        // splash, and the splash is built from that same intent.
        assertTrue(start.isFinishing());
        Intent toSplash = shadowOf(start).getNextStartedActivity();
        assertEquals(SplashPhoneActivity.class.getName(), toSplash.getComponent().getClassName());
        return Robolectric.buildActivity(SplashPhoneActivity.class, toSplash).setup().get();
    }

    private void answerConsent(int button) {
        // The latest alert dialog is taken to be the consent dialog. Idling after the click lets
        // the dismissal run before the dialog is checked as closed.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        consent.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
    }

    /** The home screen that the splash started, once the SDK init has copied the databases. */
    private RootActivity openHome(Activity splash) throws Exception {
        // This consumes the splash's started intent, so callers that check for further starts see
        // only later ones.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), intent.getComponent().getClassName());
        DataLayerTest.waitForCopies(app);
        assertTrue(wordDatabase().exists());
        return Robolectric.buildActivity(RootActivity.class, intent).setup().get();
    }

    private File wordDatabase() {
        // The directory and base name are joined without a separator, so the returned directory
        // string must already end with one.
        return new File(DatabaseProvider.getDbDirectory(app) + DatabaseProvider.getDbBaseName());
    }

    /** Lets the splash's loading task finish on its thread and post its result. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about five seconds of real time. Sleeping first gives
        // the loading thread time to finish, and idling then runs whatever it posted to the main
        // thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
