/*
 * Runs the multiple-choice quiz against the copied word database after LearnTestSupport.start.
 * Every test first configures the QuizManager singleton, because the running screen reads its
 * settings and serial numbers from there when built. The first test goes from QuizStartActivity
 * through two questions to QuizResultActivity, checking the score and that the missed word reaches
 * review. The second sends ScreenReceiver broadcasts to pause and resume the question timer. The
 * third checks that the timer thread ends when a paused screen is destroyed.
 */
package com.ko.toeic.enword.cn.quiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ko.toeic.enword.cn.LearnTestSupport;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEApplication;
import com.ko.toeic.enword.cn.root.ScreenReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.data.WordModels.LearnRecord;
import app.data.WordRepository;
import app.quiz.QuizManager;

@RunWith(RobolectricTestRunner.class)
public class QuizRunningActivityTest {
    /**
     * These are the four choice buttons in display order. getAnswerIndex returns a position in
     * this array.
     */
    private static final int[] CHOICES = {R.id.quiz_eiwa_choice_1_button_id, R.id.quiz_eiwa_choice_2_button_id,
            R.id.quiz_eiwa_choice_3_button_id, R.id.quiz_eiwa_choice_4_button_id};

    /**
     * Reads a TextView's text as a plain string.
     */
    private static String text(QuizRunningActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rightAndWrongAnswersGiveTheScoreAndTheMistakeGoesToReview() throws Exception {
        LearnTestSupport.start();
        QuizManager quiz = QuizManager.getInstance();
        // the words of a card screen, as its quiz alert hands them on
        quiz.setCustomIds(Arrays.asList(1, 2));
        quiz.setQuizType(QuizManager.QuizType.QuizTypeCustom);
        quiz.setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);
        quiz.setQuestionType(QuizManager.QuestionType.QuestionTypeEiwa);
        quiz.setQuestionOrder(QuizManager.QuestionOrder.QuestionOrderBySerialNo);
        QuizStartActivity start = Robolectric.buildActivity(QuizStartActivity.class).setup().get();
        start.findViewById(R.id.actionStartButton).performClick();
        Intent running = shadowOf(start).getNextStartedActivity();
        assertEquals(QuizRunningActivity.class.getName(), running.getComponent().getClassName());
        assertArrayEquals(new int[]{1, 2}, quiz.getSerialNos());

        // an index left over from an earlier (spelling) quiz
        quiz.setCurrentIndex(1);
        QuizRunningActivity activity = Robolectric.buildActivity(QuizRunningActivity.class, running).setup().get();
        assertEquals("1", text(activity, R.id.quiz_detail_index_text_id));
        assertEquals("abandon", text(activity, R.id.quiz_detail_question_text_id));
        // The correct choice is clicked for the first question.
        activity.findViewById(CHOICES[quiz.getAnswerIndex()]).performClick();

        // The screen moves to question 2 after a delay, so the looper is advanced until the index
        // reads "2".
        LearnTestSupport.waitFor(() -> "2".equals(text(activity, R.id.quiz_detail_index_text_id)));
        assertEquals("ability", text(activity, R.id.quiz_detail_question_text_id));
        // Adding 1 mod 4 always picks a different button, for example answer 3 gives button 0, so
        // this answer is wrong.
        activity.findViewById(CHOICES[(quiz.getAnswerIndex() + 1) % 4]).performClick();

        LearnTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizResultActivity.class.getName(), result.getComponent().getClassName());
        // One right answer out of two gives "50", passed to the result screen as a string extra.
        assertEquals("50", result.getStringExtra("TE_KEY_Quiz_Result_CorrectPercent"));

        WordRepository repo = WordRepository.getInstance();
        assertEquals(1, repo.getCorrectedWordCount());
        assertEquals(1, repo.getMistakeWordCount());
        List<String> days = repo.getReviewDates();
        assertEquals(1, days.size());
        // The single mistake is stored under the one review date, and that entry is the word
        // "ability".
        assertEquals("ability", ((LearnRecord) repo.getReviewWordsByDate(days.get(0)).get(0)).getWord());

        QuizResultActivity summary = Robolectric.buildActivity(QuizResultActivity.class, result).setup().get();
        assertEquals("1", ((TextView) summary.findViewById(R.id.right_count)).getText().toString());
        assertEquals("1", ((TextView) summary.findViewById(R.id.wrong_count)).getText().toString());
        assertEquals("50%", ((TextView) summary.findViewById(R.id.percent_count)).getText().toString());
    }

    @Test
    public void screenOffPausesTheQuestionClockAndUnlockResumesIt() throws Exception {
        TEApplication application = LearnTestSupport.start();
        QuizManager quiz = QuizManager.getInstance();
        quiz.setQuizType(QuizManager.QuizType.QuizTypeAll);
        quiz.setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);
        quiz.setQuestionType(QuizManager.QuestionType.QuestionTypeEiwa);
        // The quiz is built from ids 1 and 2, with two questions.
        quiz.createSerialNos(Arrays.asList("1", "2"), 2);
        QuizRunningActivity activity = Robolectric.buildActivity(QuizRunningActivity.class).setup().get();
        View choice = activity.findViewById(CHOICES[0]);

        ScreenReceiver receiver = new ScreenReceiver();
        // After the screen-off broadcast, 150 steps of 100 ms move the main looper about fifteen
        // seconds on. The short sleeps let the timer thread run between steps.
        receiver.onReceive(application, new Intent(Intent.ACTION_SCREEN_OFF));
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // fifteen seconds later the ten-second question is still open
        assertTrue(choice.isEnabled());

        receiver.onReceive(application, new Intent(Intent.ACTION_USER_PRESENT));
        // After the unlock broadcast, the clock runs again and the ten-second question expires,
        // which disables the choices.
        LearnTestSupport.waitFor(() -> !choice.isEnabled());
    }

    @Test
    public void leavingAPausedQuizEndsItsTimerThread() throws Exception {
        LearnTestSupport.start();
        QuizManager quiz = QuizManager.getInstance();
        quiz.setQuizType(QuizManager.QuizType.QuizTypeAll);
        quiz.setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);
        quiz.setQuestionType(QuizManager.QuestionType.QuestionTypeEiwa);
        quiz.createSerialNos(Arrays.asList("1", "2"), 2);
        // A snapshot of the existing threads makes sure the "quiz__timerThread" found next is the
        // one this screen created, not one left from earlier.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<QuizRunningActivity> controller = Robolectric.buildActivity(QuizRunningActivity.class).setup();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> "quiz__timerThread".equals(t.getName()) && !before.contains(t)).findFirst().get();

        // The quiz is paused before the first tick. Two seconds of looper time plus a real sleep
        // let that tick reach its wait.
        controller.pause();
        // the first tick comes after a second and waits while the quiz is paused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(200);
        controller.stop().destroy();
        // The join is bounded at two seconds, so a thread still stuck in its wait fails the
        // assertion instead of hanging the run.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
