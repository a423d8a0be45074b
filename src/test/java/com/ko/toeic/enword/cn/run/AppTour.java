/*
 * Walks through the app the way a user would and prints each screen's title and visible texts. It
 * opens the launcher intent, follows each started activity to the splash screen, waits for the
 * consent dialog and accepts it. It then waits for the data copies and opens the home screen. Each
 * home button is pressed in turn and the activity it starts is opened. Between steps, settle
 * sleeps so background work can run and then drains the main looper.
 */
package com.ko.toeic.enword.cn.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashSet;
import java.util.Set;

import app.data.DataLayerTest;

/**
 * Not a test (surefire skips the name): the body of RunApp. The launcher intent, the splash and its
 * consent question, the home screen, then each of the six home buttons; prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {
    @Test
    public void tour() throws Exception {
        // The cast needs the app's own Application class, which is what
        // DataLayerTest.waitForCopies takes.
        TEApplication app = (TEApplication) RuntimeEnvironment.getApplication();
        // No button was pressed to reach the first screen, so no "[label] ->" prefix is printed.
        Activity start = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        // The splash screen is whatever the launch activity started during its setup.
        Activity splash = open(shadowOf(start).getNextStartedActivity(), null);
        // Polls for the consent dialog for at most 100 rounds. Each settle takes about 400 ms, so
        // the wait is capped near 40 seconds. A null dialog after that makes the next line throw.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) settle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Consent asked: " + shadowOf(consent).getMessage());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The home screen is only opened after the data copies begun by accepting consent have
        // finished.
        DataLayerTest.waitForCopies(app);

        Activity home = open(shadowOf(splash).getNextStartedActivity(), null);
        int[] buttons = {R.id.button_unit, R.id.button_list, R.id.button_quiz, R.id.button_review,
                R.id.button_report, R.id.button_setting};
        for (int id : buttons) {
            // The label is read before the click, to name the button in the printed line.
            TextView button = home.findViewById(id);
            home.findViewById(id).performClick();
            // Each button is expected to start an activity. open needs an intent that names a
            // component.
            open(shadowOf(home).getNextStartedActivity(), button.getText());
        }
    }

    /** Starts the activity that the intent names, waits for its work and prints its screen. */
    private static Activity open(Intent intent, CharSequence pressed) throws Exception {
        // The class comes from the intent's component name. asSubclass throws if that class is not
        // an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        TextView title = activity.findViewById(R.id.navbar_title);
        // Only AppCompat activities have a support action bar; for the others the bar stays null.
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        System.out.println();
        // The title is taken from the first source that has one: a non-empty navbar_title label,
        // then the action bar's title, then the activity's own title.
        System.out.println((pressed == null ? "" : "[" + pressed + "] -> ") + cls.getSimpleName() + ": "
                + (title != null && title.getText().length() > 0 ? title.getText() : bar != null && bar.getTitle() != null ? bar.getTitle() : activity.getTitle()));
        // A LinkedHashSet keeps texts in the order they were first met and prints a repeated text
        // once.
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        texts.forEach(text -> System.out.println("  " + text));
        return activity;
    }

    private static void collect(View view, Set<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            // Texts are trimmed and newlines become spaces, so each one prints on a single
            // indented line.
            texts.add(((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Lets background loads finish and the main thread run what they posted. */
    private static void settle() throws InterruptedException {
        // Four rounds of a 100 ms sleep followed by draining the main looper. The sleep gives
        // background threads time to post, and the idle then runs what they posted.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
