/*
 * Spelling quiz word-list screen that returns to SpellRunningActivity when it restarts the quiz.
 */
package com.ko.toeic.enword.cn.quiz.spell;

import com.ko.toeic.enword.cn.quiz.QuizResultWordsActivity;

public class SpellResultWordsActivity extends QuizResultWordsActivity {

    @Override
    protected Class getRunningActivityClass() {
        return SpellRunningActivity.class;
    }
}
