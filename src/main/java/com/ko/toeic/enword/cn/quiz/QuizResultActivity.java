/*
 * Shows the outcome of the quiz held in the QuizManager singleton: correct and wrong counts, a
 * percentage passed in by the launching screen, and a score image. It may then run the review
 * prompt and logs the percentage. The retry button opens the screen from getResultWordsClass, and
 * the back key routes by quiz mode to the screen the quiz began from. All of this is skipped when
 * no serial numbers are loaded.
 */
package com.ko.toeic.enword.cn.quiz;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.common.ReviewUtility;
import com.ko.android.debug.DebugSwitches;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.review.ReviewActivity;

import app.quiz.QuizManager;
import app.quiz.QuizTextUtils;
import app.util.AnalyticsUtil;
import app.util.ColorHelper;

public class QuizResultActivity extends TEActivity {
    private TextView correctCountView;
    private TextView wrongCountView;
    private TextView percentView;
    private ImageView resultImage;
    private Button retryButton;
    private QuizManager quizData;
    /**
     * Attached to the retry button; it opens the screen returned by getResultWordsClass rather
     * than restarting the quiz.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(QuizResultActivity.this.getApplicationContext(), QuizResultActivity.this.getResultWordsClass());
            QuizResultActivity.this.startActivity(intent);
        }
    };

    @Override
    protected int getBottomNavigationBgColor() {
        return ColorHelper.getColor(getApplicationContext(), R.color.quiz_bg_color);
    }

    protected String navigationTitle() {
        return this.getString(R.string.TE_Title_Quiz_Result);
    }

    protected void onCreate(Bundle savedInstanceState) {
        this.view = this.getLayoutInflater().inflate(R.layout.quiz_result_layout, null);
        super.onCreate(savedInstanceState);
        // With no serial numbers, every field stays null, quizData included, so only the inflated
        // layout shows and the back key takes the default path.
        if (QuizManager.getInstance().getSerialNos() != null) {
            this.correctCountView = (TextView)this.findViewById(R.id.right_count);
            this.wrongCountView = (TextView)this.findViewById(R.id.wrong_count);
            this.percentView = (TextView)this.findViewById(R.id.percent_count);
            this.resultImage = (ImageView)this.findViewById(R.id.result_image);

            this.retryButton = (Button)this.findViewById(R.id.btnRetry);
            this.retryButton.setOnClickListener(this.clickListener);

            this.quizData = QuizManager.getInstance();
            // Counts are the lengths of the id arrays, so 7 correct and 3 mistakes show 7 and 3.
            String rightCount = String.valueOf(this.quizData.getCorrectIds().length);
            String wrongCount = String.valueOf(this.quizData.getMistakeIds().length);
            // The percentage is not computed here; it is read as a string extra and shown with a
            // percent sign, so an extra of 70 displays 70%.
            String percent = this.getIntent().getExtras().getString("TE_KEY_Quiz_Result_CorrectPercent");
            // The face image is chosen from the correct count against the total number of quiz
            // words.
            Drawable faceDrawable = QuizTextUtils.getScoreDrawable(this.getApplicationContext(), this.quizData.getCorrectIds().length, this.quizData.getSerialNos().length);

            this.correctCountView.setText(rightCount);
            this.wrongCountView.setText(wrongCount);
            this.percentView.setText(percent + "%");
            this.resultImage.setImageDrawable(faceDrawable);

            // The review prompt is skipped while the debug switch hideReview is on.
            if( !DebugSwitches.hideReview() ) {

                ReviewUtility.getInstance().promptReview(this);
            }

            // Once the values are filled in, the loading overlay is hidden and the result image is
            // shown.
            RelativeLayout rl = findViewById(R.id.linearLayoutLoading);
            rl.setVisibility(View.GONE);

            resultImage.setVisibility(View.VISIBLE);

            // The logged value is the displayed text, percent sign included.
            AnalyticsUtil.trackEventWithParam("test_result", "percent", percentView.getText().toString());
        }
    }

    protected void onDestroy() {
        this.correctCountView = null;
        this.wrongCountView = null;
        this.percentView = null;
        this.resultImage = null;
        this.retryButton = null;
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the screen that started the quiz: review,
        // custom start, or the quiz top. With no quiz loaded, back closes this screen as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.quizData != null) {
            Intent intent;
            if (this.quizData.isRevisionMode()) {
                intent = new Intent(this.getApplicationContext(), ReviewActivity.class);
            } else if (this.quizData.getQuizType() == QuizManager.QuizType.QuizTypeCustom) {
                intent = new Intent(this.getApplicationContext(), QuizStartActivity.class);
            } else {
                intent = new Intent(this.getApplicationContext(), QuizTopActivity.class);
            }

            // CLEAR_TOP finishes the screens above the target when it is already in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            // After starting the target screen, super.onKeyDown is not called for the back key.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Protected, so a subclass can send the retry button to a different results screen.
     */
    protected Class getResultWordsClass() {
        return QuizResultWordsActivity.class;
    }
}
