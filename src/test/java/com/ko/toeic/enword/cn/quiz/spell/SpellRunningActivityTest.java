/*
 * Runs the spelling quiz on words 1 and 2 after LearnTestSupport.start. Each answer is typed and
 * confirmed with the Done action, and the screen shows feedback for it. A miss reveals the correct
 * word. After the last answer, the screen opens SpellResultActivity exactly once with the percent
 * right.
 */
package com.ko.toeic.enword.cn.quiz.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ko.toeic.enword.cn.LearnTestSupport;
import com.ko.toeic.enword.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.quiz.QuizManager;

@RunWith(RobolectricTestRunner.class)
public class SpellRunningActivityTest {

    @Test
    public void typedAnswersAreCheckedAndTheResultOpensOnce() throws Exception {
        LearnTestSupport.start();
        QuizManager quiz = QuizManager.getInstance();
        quiz.setQuizType(QuizManager.QuizType.QuizTypeCustom);
        quiz.setQuestionMode(QuizManager.QuestionMode.QuestionModeSpell);
        quiz.setQuestionOrder(QuizManager.QuestionOrder.QuestionOrderBySerialNo);
        quiz.createSerialNos(Arrays.asList("1", "2"), 2);

        SpellRunningActivity activity = Robolectric.buildActivity(SpellRunningActivity.class).setup().get();
        TextView progress = activity.findViewById(R.id.lblProgress);
        TextView feedback = activity.findViewById(R.id.lblFeedback);
        TextView word = activity.findViewById(R.id.lblWord);
        EditText answer = activity.findViewById(R.id.txtAnswer);
        assertEquals("1/2", progress.getText().toString());

        // " Abandon " counts as correct, so the check ignores the surrounding spaces and the
        // capital letter.
        answer.setText(" Abandon ");
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.spell_correct), feedback.getText().toString());

        LearnTestSupport.waitFor(() -> "2/2".equals(progress.getText().toString()));
        // A misspelling gives the wrong-answer feedback and makes the word label visible with the
        // correct spelling.
        answer.setText("abilty");
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.spell_wrong), feedback.getText().toString());
        assertEquals(View.VISIBLE, word.getVisibility());
        assertEquals("ability", word.getText().toString());

        LearnTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpellResultActivity.class.getName(), result.getComponent().getClassName());
        // One right answer out of two gives "50", the same extra the multiple-choice result uses.
        assertEquals("50", result.getStringExtra("TE_KEY_Quiz_Result_CorrectPercent"));
        // No second intent is queued, so finishing the quiz opened the result screen only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
