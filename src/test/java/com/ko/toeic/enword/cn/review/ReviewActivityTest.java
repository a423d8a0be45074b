/*
 * Drives the review screen from data the repository has saved. One review day with two words is
 * set up. The test checks that the day's header row starts a review quiz for that date through
 * QuizManager. It also checks that a long press on a word, once confirmed, takes the word out of
 * both the list and the repository.
 */
package com.ko.toeic.enword.cn.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ko.toeic.enword.cn.LearnTestSupport;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.quiz.QuizStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.WordModels;
import app.data.WordModels.LearnRecord;
import app.data.WordRepository;
import app.quiz.QuizManager;

@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

    @Test
    public void aReviewDayIsRetestedAndAWordRemoved() throws Exception {
        LearnTestSupport.start();
        WordRepository repo = WordRepository.getInstance();
        WordModels.TestRecord test = repo.createTest("1,2,3", "1");
        repo.updateRevisionWords(test, false, new int[]{1}, new int[]{3, 2});
        // The first review date is the day the list's header must stand for. It is compared later
        // with the date the quiz was given.
        String day = (String) repo.getReviewDates().get(0);

        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.reviewList);
        // the day's header, then its words by spelling
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the first word under the day's header at row 0.
        assertEquals("ability", ((LearnRecord) list.getAdapter().getItem(1)).getWord());

        // The retest button lives inside the header row's view. The row is inflated directly
        // through the adapter, so no layout pass is needed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnRetest).performClick();
        Intent retest = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizStartActivity.class.getName(), retest.getComponent().getClassName());
        // The button must set up the shared QuizManager before the quiz screen starts: the quiz
        // type is review, and the date is the day just read.
        assertEquals(QuizManager.QuizType.QuizTypeReview, QuizManager.getInstance().getQuizType());
        assertEquals(day, QuizManager.getInstance().getRevisionDate());

        // Position 1 is the first word row. Returning true means the long press was handled and a
        // confirmation dialog was shown.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks the delete posted to the main thread, so the adapter has been refreshed
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // Once "ability" is removed, "absolute" moves up into row 1, and the repository keeps one
        // word for that day.
        assertEquals("absolute", ((LearnRecord) list.getAdapter().getItem(1)).getWord());
        assertEquals(1, repo.getReviewWordsByDate(day).size());
    }
}
