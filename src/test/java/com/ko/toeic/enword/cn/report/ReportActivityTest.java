/*
 * Checks that the report screen turns saved test answers into three percentages. A three-word test
 * is created and all three answers are saved. The test then expects the correct, wrong and
 * unlearned shares to be taken over a total of 30 words, shown in three labels with the screen's
 * own format strings.
 */
package com.ko.toeic.enword.cn.report;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ko.toeic.enword.cn.LearnTestSupport;
import com.ko.toeic.enword.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.WordModels;
import app.data.WordRepository;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * Builds one saved answer that carries the test's id and time, so the repository can link it
     * to that test. Word is an inner class, so it needs a WordModels instance to be created.
     */
    private static WordModels.Word answer(WordModels.TestRecord test, int position, int serialNo, String result) {
        WordModels.Word word = new WordModels().new Word();
        word.setTestId(test.getTestId());
        word.setTestDetailId(position);
        word.setSerialNo(serialNo);
        word.setResult(result);
        word.setTestTime(test.getTestTime());
        return word;
    }

    @Test
    public void reportShowsTheSharesOfCorrectWrongAndUnlearnedWords() throws Exception {
        LearnTestSupport.start();
        WordRepository repo = WordRepository.getInstance();
        // A test over serial numbers 1, 2 and 3; the second argument is passed through as it
        // stands.
        WordModels.TestRecord test = repo.createTest("1,2,3", "1");
        // Two answers have result "0" and one has "1". The assertions below count "0" as correct
        // and "1" as wrong.
        repo.saveTestResult(test, new WordModels.Word[]{answer(test, 1, 1, "0"), answer(test, 2, 2, "1"),
                answer(test, 3, 3, "0")});

        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The expected text is built with the same resource and arguments as the screen, so only
        // the numbers are compared. For example, 2 correct out of 30 words gives 2 / 30f * 100,
        // about 6.67.
        assertEquals(activity.getString(R.string.report_correct_percent, 2 / 30f * 100),
                ((TextView) activity.findViewById(R.id.lblKaitousuu)).getText().toString());
        assertEquals(activity.getString(R.string.report_wrong_percent, 1 / 30f * 100),
                ((TextView) activity.findViewById(R.id.lblUnKaitousuu)).getText().toString());
        // The 27 unlearned words are the 30 words less the 3 answered ones.
        assertEquals(activity.getString(R.string.report_unlearned_percent, 27 / 30f * 100),
                ((TextView) activity.findViewById(R.id.lblMiRyoukunsu)).getText().toString());
    }
}
