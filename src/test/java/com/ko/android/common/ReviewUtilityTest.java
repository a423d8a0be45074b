/*
 * Calls ReviewUtility.promptReview six times, as six quiz results, and counts the rate prompts
 * shown, answering each with a chosen button. The negative button stops the prompt for good, while
 * the neutral button lets it come back on a later result.
 */
package com.ko.android.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate prompt that every third quiz result shows. */
@RunWith(RobolectricTestRunner.class)
public class ReviewUtilityTest {

    /** Six results as QuizResultActivity reports them, each prompt answered with the button; the prompts shown. */
    private static int promptsInSixResults(Activity activity, int which, String label) {
        int shown = 0;
        for (int call = 1; call <= 6; call++) {
            // Clears the dialog record so the latest dialog, if any, comes from this call and not
            // an earlier one.
            ShadowAlertDialog.reset();
            ReviewUtility.getInstance().promptReview(activity);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                shown++;
                Button button = dialog.getButton(which);
                assertEquals(label, button.getText().toString());
                button.performClick();
                // Idles the main looper so work the click posts has run before the next result.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return shown;
    }

    @Test
    public void neverStopsThePromptAndLaterBringsItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Answered with the negative button, only the first prompt shows in six results.
        assertEquals(1, promptsInSixResults(activity, DialogInterface.BUTTON_NEGATIVE, "不再提醒"));

        // Clearing the utility's preferences wipes what the first round stored, so the second
        // round starts afresh.
        activity.getSharedPreferences("PrefReviewUtility", 0).edit().clear().commit();
        // Answered with the neutral button, the prompt shows twice in six results, the third and
        // the sixth.
        assertEquals(2, promptsInSixResults(activity, DialogInterface.BUTTON_NEUTRAL, "稍后再说"));
    }
}
