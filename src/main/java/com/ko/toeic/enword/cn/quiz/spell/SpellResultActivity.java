/*
 * Opens the spelling quiz's result screen, using SpellResultWordsActivity for its word list.
 */
package com.ko.toeic.enword.cn.quiz.spell;

import com.ko.toeic.enword.cn.quiz.QuizResultActivity;

public class SpellResultActivity extends QuizResultActivity {

    @Override
    protected Class getResultWordsClass() {
        return SpellResultWordsActivity.class;
    }
}
