/*
 * Entry menu for quizzes: each of its five buttons stores a quiz type in QuizManager, resets the
 * question mode to normal and opens the next screen. The unit button leads to
 * QuizUnitListActivity, and the other four lead to QuizStartActivity, which reads the stored type
 * to choose which setting groups to show. The mistake button is enabled only while the repository
 * holds at least 10 mistaken words, and this is rechecked on every onStart.
 */
package com.ko.toeic.enword.cn.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;

import app.data.WordRepository;
import app.quiz.QuizManager;
import app.util.ColorHelper;

public class QuizTopActivity extends TEActivity {
    @Override
    protected int getBottomNavigationBgColor() {
        return ColorHelper.getColor(getApplicationContext(), R.color.orange_600);
    }

    @Override
    protected String navigationTitle() {
        return getString(R.string.quiz_top_navigation_title);
    }

    private Button allButton;
    private Button unitButton;
    private Button levelButton;
    private Button kindButton;
    private Button mistakeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.quiz_top_view, null);

        super.onCreate(savedInstanceState);

        allButton = view.findViewById(R.id.quizTypeAllButton);
        unitButton = view.findViewById(R.id.quizTypeUnitButton);
        levelButton = view.findViewById(R.id.quizTypeLevelButton);
        kindButton = view.findViewById(R.id.quizTypeKindButton);
        mistakeButton = view.findViewById(R.id.quizTypeMistakeButton);
        allButton.setOnClickListener(itemClickListener);
        unitButton.setOnClickListener(itemClickListener);
        levelButton.setOnClickListener(itemClickListener);
        kindButton.setOnClickListener(itemClickListener);
        mistakeButton.setOnClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        // 泄露回避ところ。
        allButton = null;
        unitButton = null;
        levelButton = null;
        kindButton = null;
        mistakeButton = null;
        itemClickListener = null;

        super.onDestroy();
    }

    /**
     * Enables the mistake quiz only from 10 mistaken words up: a count of 9 disables the button,
     * and 10 enables it.
     */
    private void updateMistakeButton() {
        // Mistakeのボタン限制。
        if(WordRepository.getInstance().getMistakeWordCount() < 10) {
            mistakeButton.setEnabled(false);
        } else {
            mistakeButton.setEnabled(true);
        }
    }

    /**
     * The check runs in onStart, not onCreate, so the button state is refreshed each time this
     * screen becomes visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateMistakeButton();
    }

    /**
     * Only the five buttons above are registered with this listener, so the default case is not
     * reached from them.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isLockActivity()) {
                return;
            }
            Intent intent;
            switch (v.getId()) {
                case R.id.quizTypeAllButton:
                    QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeAll);
                    break;
                case R.id.quizTypeLevelButton:
                    QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeLevel);
                    break;
                case R.id.quizTypeKindButton:
                    QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeKind);
                    break;
                case R.id.quizTypeUnitButton:
                    QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeUnit);
                    break;
                case R.id.quizTypeMistakeButton:
                    QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeMistake);
                    break;
                default:
                    // 上記以外は無策略, 変更不要。
                    break;
            }
            // Mode is reset to normal on every pick, so a spell mode stored earlier does not carry
            // into the quiz started from here.
            QuizManager.getInstance().setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);
            // QuizStartActivity画面へ飛ぶ。
            if (v.getId() == R.id.quizTypeUnitButton) {
                // QuizUnitListActivity画面へ飛ぶ。
                intent = new Intent(getApplicationContext(), QuizUnitListActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), QuizStartActivity.class);
            }

            startActivity(intent);
        }
    };


}
