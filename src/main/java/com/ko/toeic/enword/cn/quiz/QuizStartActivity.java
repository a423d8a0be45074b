/*
 * Lets the user choose the settings for the next quiz and start it, with the QuizManager singleton
 * as the only store of those settings. onCreate binds every button, shows only the setting groups
 * that fit the current quiz type, counts the available questions and then draws the buttons from
 * the stored settings. Each settings tap writes one value to QuizManager, recounts the questions
 * when level or kind changed, and redraws all buttons. That redraw can itself correct the stored
 * question count or turn hints off. The start button generates serial numbers and opens the spell
 * or the normal running screen, chosen by question mode.
 */
package com.ko.toeic.enword.cn.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.debug.DebugLog;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.quiz.spell.SpellRunningActivity;

import app.quiz.MembershipGuard;
import app.quiz.QuizManager;
import app.util.ColorHelper;

/**
 * Each setting group is a set of mutually exclusive buttons, and their selected state is set only
 * in updateButtons, never in the click handler.
 */
public class QuizStartActivity extends TEActivity {

    // 起始测验页面布局
    RelativeLayout levelLayout, kindLayout, baseLayout, typeLayout, orderLayout, modeLayout;

    // Level Buttons
    Button level600Button, level730Button, level860Button;

    // Kind Buttons
    Button nounButton, verbButton, adjectiveButton, adverbButton;

    // Type Buttons
    Button eiwaButton, waeiButton;

    // Count Buttons
    Button count10Button, count20Button, count50Button, count100Button;

    // Order Buttons
    Button serialOrderButton, randomOrderButton;

    // Mode Buttons
    Button answerOffButton, answerOnButton;

    // Start Buttons
    Button startButton;

    /**
     * Number of questions available under the current settings, taken by updateCount from the size
     * of QuizManager's serial string list. It decides which count buttons and whether the start
     * button are enabled, and caps the stored question count in updateButtons.
     */
    int realCount = 0;

    @Override
    protected int getBottomNavigationBgColor() {
        return ColorHelper.getColor(getApplicationContext(), R.color.light_blue_50);
    }

    @Override
    protected String navigationTitle() {
        return getString(R.string.quiz_start_navigation_title);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into the inherited view field before super.onCreate runs, and
        // every lookup below goes through that view.
        view = getLayoutInflater().inflate(R.layout.quiz_start_view, null);
        
        super.onCreate(savedInstanceState);

        // Setting group containers, shown or hidden by applyQuizTypeLayout according to the quiz
        // type.
        levelLayout = view.findViewById(R.id.levelSettingLayout);
        kindLayout = view.findViewById(R.id.kindSettingLayout);
        baseLayout = view.findViewById(R.id.baseSettingLayout);
        typeLayout = view.findViewById(R.id.typeSettingLayout);
        orderLayout = view.findViewById(R.id.orderSettingLayout);
        modeLayout = view.findViewById(R.id.modeSettingLayout);

        level600Button = view.findViewById(R.id.Level600Button);
        level730Button = view.findViewById(R.id.Level730Button);
        level860Button = view.findViewById(R.id.Level860Button);

        nounButton = view.findViewById(R.id.nounButton);
        verbButton = view.findViewById(R.id.verbButton);
        adjectiveButton = view.findViewById(R.id.adjectiveButton);
        adverbButton = view.findViewById(R.id.adverbButton);

        eiwaButton = view.findViewById(R.id.eiwaButton);
        waeiButton = view.findViewById(R.id.waeiButton);

        count10Button = view.findViewById(R.id.count10Button);
        count20Button = view.findViewById(R.id.count20Button);
        count50Button = view.findViewById(R.id.count50Button);
        count100Button = view.findViewById(R.id.count100Button);

        serialOrderButton = view.findViewById(R.id.serialOrderButton);
        randomOrderButton = view.findViewById(R.id.randomOrderButton);

        answerOffButton = view.findViewById(R.id.answerOffButton);
        answerOnButton = view.findViewById(R.id.answerOnButton);
        
        startButton = view.findViewById(R.id.actionStartButton);
        
        // All setting buttons share one listener that branches on the view id, while the start
        // button has its own listener.
        level600Button.setOnClickListener(quizClickListener);
        level730Button.setOnClickListener(quizClickListener);
        level860Button.setOnClickListener(quizClickListener);

        nounButton.setOnClickListener(quizClickListener);
        verbButton.setOnClickListener(quizClickListener);
        adjectiveButton.setOnClickListener(quizClickListener);
        adverbButton.setOnClickListener(quizClickListener);

        eiwaButton.setOnClickListener(quizClickListener);
        waeiButton.setOnClickListener(quizClickListener);

        count10Button.setOnClickListener(quizClickListener);
        count20Button.setOnClickListener(quizClickListener);
        count50Button.setOnClickListener(quizClickListener);
        count100Button.setOnClickListener(quizClickListener);

        serialOrderButton.setOnClickListener(quizClickListener);
        randomOrderButton.setOnClickListener(quizClickListener);

        answerOffButton.setOnClickListener(quizClickListener);
        answerOnButton.setOnClickListener(quizClickListener);

        startButton.setOnClickListener(startClickListener);
        
        TextView statView = view.findViewById(R.id.appStatTextView);
        statView.setText(getString(R.string.quiz_start_review_help_text) + "👑");

        // Order matters here: updateCount must run before updateButtons, which reads realCount to
        // enable the count and start buttons and to cap the question count. With realCount still
        // 0, start would be disabled and the count reset to 10.
        applyQuizTypeLayout(QuizManager.getInstance().getQuizType());
        updateCount();
        updateButtons();
        
        startButton.requestFocus();
    }

    /**
     * Drops every view reference held in the fields before the base class teardown, so nothing
     * that calls updateButtons may run after this point.
     */
    @Override
    protected void onDestroy() {
        // 泄露回避ところ。
        levelLayout = null;
        kindLayout = null;
        baseLayout = null;
        typeLayout = null;
        orderLayout = null;
        modeLayout = null;
        level600Button = null;
        level730Button = null;
        level860Button = null;
        nounButton = null;
        verbButton = null;
        adjectiveButton = null;
        adverbButton = null;
        eiwaButton = null;
        waeiButton = null;
        count10Button = null;
        count20Button = null;
        count50Button = null;
        count100Button = null;
        serialOrderButton = null;
        randomOrderButton = null;
        answerOffButton = null;
        answerOnButton = null;
        startButton = null;

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Re-reads the pool size into realCount. The click handler calls it only after a level or kind
     * tap, the only taps it treats as changing that count.
     */
    private void updateCount() {
        // 试题总数
        realCount = QuizManager.getInstance().getQuizSerialStrings().size();
        DebugLog.logInfo("countOfReal:" + realCount);
    }

    /**
     * Brings every button's selected and enabled state in line with QuizManager and corrects
     * settings that don't fit. Besides drawing, it writes back to QuizManager: it normalizes the
     * question count, caps it at realCount, and stores hints off for a non-spell Waei quiz. Run it
     * after updateCount whenever the pool may have changed.
     */
    private void updateButtons() {
/**
 - QuestionKind : QuestionKindNoun, QuestionKindVerb, QuestionKindAdjective, QuestionKindAdverb.
 - QuestionType : QuestionTypeWaei, QuestionTypeEiwa.
 - QuestionOrder : QuestionOrderBySerialNo, QuestionOrderByRandom.
 - isShowHints : YES, NO.
 - QuestionCount :  10 & 20 & 50 & 100.
 */
        QuizManager.QuizType quizType = QuizManager.getInstance().getQuizType();
        QuizManager.QuestionMode questionMode = QuizManager.getInstance().getQuestionMode();
        QuizManager.QuestionLevel questionLevel = QuizManager.getInstance().getQuestionLevel();
        QuizManager.QuestionKind questionKind = QuizManager.getInstance().getQuestionKind();
        QuizManager.QuestionType questionType = QuizManager.getInstance().getQuestionType();
        QuizManager.QuestionOrder questionOrder = QuizManager.getInstance().getQuestionOrder();
        boolean isShowHints = QuizManager.getInstance().isShowHints();
        int countOfQuestion = QuizManager.getInstance().getQuestionCount();

        // Only 10, 20, 50 and 100 have buttons, so any other stored count is reset to 10 and
        // re-read. For example, 5 and 30 both become 10, while 50 stays 50.
        if (countOfQuestion < 10) {
            QuizManager.getInstance().setQuestionCount(10);
            countOfQuestion = QuizManager.getInstance().getQuestionCount();
        } else if (countOfQuestion != 10 && countOfQuestion != 20 && countOfQuestion != 50 && countOfQuestion != 100) {
            QuizManager.getInstance().setQuestionCount(10);
            countOfQuestion = QuizManager.getInstance().getQuestionCount();
        }

        // Level
        switch (questionLevel) {
            case QuestionLevel600:
                level600Button.setSelected(true);
                level730Button.setSelected(false);
                level860Button.setSelected(false);
                break;
            case QuestionLevel730:
                level600Button.setSelected(false);
                level730Button.setSelected(true);
                level860Button.setSelected(false);
                break;
            case QuestionLevel860:
                level600Button.setSelected(false);
                level730Button.setSelected(false);
                level860Button.setSelected(true);
                break;
            default:
                level600Button.setSelected(true);
                level730Button.setSelected(false);
                level860Button.setSelected(false);
                break;
        }

        // Kind
        switch (questionKind) {
            case QuestionKindNoun:
                nounButton.setSelected(true);
                verbButton.setSelected(false);
                adjectiveButton.setSelected(false);
                adverbButton.setSelected(false);
                break;
            case QuestionKindVerb:
                nounButton.setSelected(false);
                verbButton.setSelected(true);
                adjectiveButton.setSelected(false);
                adverbButton.setSelected(false);
                break;
            case QuestionKindAdjective:
                nounButton.setSelected(false);
                verbButton.setSelected(false);
                adjectiveButton.setSelected(true);
                adverbButton.setSelected(false);
                break;
            case QuestionKindAdverb:
                nounButton.setSelected(false);
                verbButton.setSelected(false);
                adjectiveButton.setSelected(false);
                adverbButton.setSelected(true);
                break;
            default:
                nounButton.setSelected(true);
                verbButton.setSelected(false);
                adjectiveButton.setSelected(false);
                adverbButton.setSelected(false);
                break;
        }
        // Type
        if(questionMode == QuizManager.QuestionMode.QuestionModeSpell) {
            eiwaButton.setEnabled(false);
            waeiButton.setEnabled(false);
            questionType = QuizManager.QuestionType.QuestionTypeWaei;
        } else {
            eiwaButton.setEnabled(true);
            waeiButton.setEnabled(true);
        }

        // Eiwa, and the default case, keeps the hint buttons usable. Waei outside spell mode
        // disables them and stores hints off, also updating the local copy so the Mode section
        // below selects the off button.
        switch (questionType) {
            case QuestionTypeEiwa:
                eiwaButton.setSelected(true);
                waeiButton.setSelected(false);
                answerOffButton.setEnabled(true);
                answerOnButton.setEnabled(true);
                break;
            case QuestionTypeWaei:
                // In spell mode questionType is always Waei at this point, so this branch keeps
                // the hint buttons enabled for spell quizzes.
                if(questionMode == QuizManager.QuestionMode.QuestionModeSpell) {
                    answerOffButton.setEnabled(true);
                    answerOnButton.setEnabled(true);
                } else {
                    eiwaButton.setSelected(false);
                    waeiButton.setSelected(true);
                    answerOffButton.setEnabled(false);
                    answerOnButton.setEnabled(false);
                    isShowHints = false;
                    QuizManager.getInstance().setShowHints(false);
                }
                break;
            default:
                eiwaButton.setSelected(true);
                waeiButton.setSelected(false);
                answerOffButton.setEnabled(true);
                answerOnButton.setEnabled(true);
                break;
        }

        // A count button is enabled only if at least that many questions exist. With realCount 35,
        // the 10 and 20 buttons are enabled and the 50 and 100 buttons are disabled.
        count10Button.setEnabled(realCount>=10 ? true:false);
        count20Button.setEnabled(realCount>=20 ? true:false);
        count50Button.setEnabled(realCount>=50 ? true:false);
        count100Button.setEnabled(realCount>=100 ? true:false);
        // When fewer questions exist than the chosen count, the count drops to 10 if realCount is
        // at least 10 or at most 0, and otherwise to realCount itself. Traced: realCount 35 with
        // 50 chosen gives 10; realCount 7 with 10 chosen gives 7; realCount 0 gives 10, and start
        // is then disabled below.
        if(realCount < countOfQuestion) {
            if(realCount >= 10 || realCount <= 0) {
                QuizManager.getInstance().setQuestionCount(10);
            } else {
                QuizManager.getInstance().setQuestionCount(realCount);
            }
            countOfQuestion = QuizManager.getInstance().getQuestionCount();
        }

        // A count that matches no button, such as 7 from the cap above, falls to the default and
        // shows the 10 button as selected.
        switch (countOfQuestion) {
            case 10:
                count10Button.setSelected(true);
                count20Button.setSelected(false);
                count50Button.setSelected(false);
                count100Button.setSelected(false);
                break;
            case 20:
                count10Button.setSelected(false);
                count20Button.setSelected(true);
                count50Button.setSelected(false);
                count100Button.setSelected(false);
                break;
            case 50:
                count10Button.setSelected(false);
                count20Button.setSelected(false);
                count50Button.setSelected(true);
                count100Button.setSelected(false);
                break;
            case 100:
                count10Button.setSelected(false);
                count20Button.setSelected(false);
                count50Button.setSelected(false);
                count100Button.setSelected(true);
                break;
            default:
                count10Button.setSelected(true);
                count20Button.setSelected(false);
                count50Button.setSelected(false);
                count100Button.setSelected(false);
                break;
        }

        // Order
        switch (questionOrder) {
            case QuestionOrderByRandom:
                serialOrderButton.setSelected(false);
                randomOrderButton.setSelected(true);
                break;
            default:
                serialOrderButton.setSelected(true);
                randomOrderButton.setSelected(false);
                break;
        }

        // Mode
        if (!isShowHints) {
            answerOffButton.setSelected(true);
            answerOnButton.setSelected(false);
        } else {
            answerOffButton.setSelected(false);
            answerOnButton.setSelected(true);
        }

        // Start is enabled only when at least one question exists, and is drawn at half opacity
        // otherwise.
        startButton.setEnabled(realCount > 0 ? true:false);
        startButton.setAlpha(realCount > 0 ? 1f : 0.5f);
    }

    /**
     * Handles every setting button: one QuizManager write per tap, a recount when the tap changes
     * level or kind, then a full redraw.
     */
    private View.OnClickListener quizClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 付会员相关
            if(v.getId() == R.id.answerOnButton) {
                // 付会员相关
                if(!MembershipGuard.Companion.getInstance().requireMembership(true, null)) {
                    // Turning hints on requires membership. When requireMembership(true, null)
                    // returns false, the tap is dropped before the lock check, so no setting or
                    // button changes.
                    return;
                }
            }
            // While the activity is locked, taps are ignored. The lock count is raised for the
            // update and lowered only after updateButtons has finished.
            if(isLockActivity()) {
                return;
            }
            lockIncrement();
            int resId = v.getId();
            // Each case maps one button id to one QuizManager setter. The value written can be
            // corrected right after by updateButtons, for example a count above realCount.
            switch (resId) {
                case R.id.Level600Button:
                    QuizManager.getInstance().setQuestionLevel(QuizManager.QuestionLevel.QuestionLevel600);
                    break;
                case R.id.Level730Button:
                    QuizManager.getInstance().setQuestionLevel(QuizManager.QuestionLevel.QuestionLevel730);
                    break;
                case R.id.Level860Button:
                    QuizManager.getInstance().setQuestionLevel(QuizManager.QuestionLevel.QuestionLevel860);
                    break;
                case R.id.nounButton:
                    QuizManager.getInstance().setQuestionKind(QuizManager.QuestionKind.QuestionKindNoun);
                    break;
                case R.id.verbButton:
                    QuizManager.getInstance().setQuestionKind(QuizManager.QuestionKind.QuestionKindVerb);
                    break;
                case R.id.adjectiveButton:
                    QuizManager.getInstance().setQuestionKind(QuizManager.QuestionKind.QuestionKindAdjective);
                    break;
                case R.id.adverbButton:
                    QuizManager.getInstance().setQuestionKind(QuizManager.QuestionKind.QuestionKindAdverb);
                    break;
                case R.id.eiwaButton:
                    QuizManager.getInstance().setQuestionType(QuizManager.QuestionType.QuestionTypeEiwa);
                    break;
                case R.id.waeiButton:
                    QuizManager.getInstance().setQuestionType(QuizManager.QuestionType.QuestionTypeWaei);
                    break;
                case R.id.count10Button:
                    QuizManager.getInstance().setQuestionCount(10);
                    break;
                case R.id.count20Button:
                    QuizManager.getInstance().setQuestionCount(20);
                    break;
                case R.id.count50Button:
                    QuizManager.getInstance().setQuestionCount(50);
                    break;
                case R.id.count100Button:
                    QuizManager.getInstance().setQuestionCount(100);
                    break;
                case R.id.serialOrderButton:
                    QuizManager.getInstance().setQuestionOrder(QuizManager.QuestionOrder.QuestionOrderBySerialNo);
                    break;
                case R.id.randomOrderButton:
                    QuizManager.getInstance().setQuestionOrder(QuizManager.QuestionOrder.QuestionOrderByRandom);
                    break;
                case R.id.answerOffButton:
                    QuizManager.getInstance().setShowHints(false);
                    break;
                case R.id.answerOnButton:
                    QuizManager.getInstance().setShowHints(true);
                    break;
                default:
                    break;
            }

            // 影响品种数量
            switch (v.getId()) {
                // Only level and kind taps refresh realCount; type, count, order and hint taps are
                // redrawn without a recount.
                case R.id.Level600Button:
                case R.id.Level730Button:
                case R.id.Level860Button:
                case R.id.nounButton:
                case R.id.verbButton:
                case R.id.adjectiveButton:
                case R.id.adverbButton:
                    updateCount();
                    break;
                default:
                    break;
            }
            updateButtons();
            lockDecrement();
        }
    };

    /**
     * Shows only the setting groups that apply to the quiz type. Base, order and mode are visible
     * for every listed type; level only for a level quiz; kind only for a kind quiz; and type for
     * every listed type except unit and custom. An unlisted type leaves the visibilities as
     * inflated.
     */
    private void applyQuizTypeLayout(QuizManager.QuizType quizType) {
        switch (quizType) {
            case QuizTypeAll:
                levelLayout.setVisibility(View.GONE);
                kindLayout.setVisibility(View.GONE);
                baseLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                modeLayout.setVisibility(View.VISIBLE);
                break;
            case QuizTypeUnit:
            case QuizTypeCustom:
                levelLayout.setVisibility(View.GONE);
                kindLayout.setVisibility(View.GONE);
                baseLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.VISIBLE);
                modeLayout.setVisibility(View.VISIBLE);
                break;
            case QuizTypeLevel:
                levelLayout.setVisibility(View.VISIBLE);
                kindLayout.setVisibility(View.GONE);
                baseLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                modeLayout.setVisibility(View.VISIBLE);
                break;
            case QuizTypeKind:
                levelLayout.setVisibility(View.GONE);
                kindLayout.setVisibility(View.VISIBLE);
                baseLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                modeLayout.setVisibility(View.VISIBLE);
                break;
            case QuizTypeMistake:
                levelLayout.setVisibility(View.GONE);
                kindLayout.setVisibility(View.GONE);
                baseLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                modeLayout.setVisibility(View.VISIBLE);
                break;
            case QuizTypeReview:
                levelLayout.setVisibility(View.GONE);
                kindLayout.setVisibility(View.GONE);
                baseLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                modeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the lock but does not take it. On every tap it generates serial numbers in
     * QuizManager, then opens SpellRunningActivity in spell mode or QuizRunningActivity otherwise.
     */
    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isLockActivity()) {
                // 多重タップ防止
                return;
            }

            // Serial numbers are generated on each tap before the next screen starts, from the
            // settings as they stand at that moment.
            QuizManager.getInstance().generateSerialNos();

            Intent intent;
            if(QuizManager.getInstance().getQuestionMode() == QuizManager.QuestionMode.QuestionModeSpell) {
                intent = new Intent(getApplicationContext(), SpellRunningActivity.class);
                startActivity(intent);
            } else {
                // to running page
                intent = new Intent(getApplicationContext(), QuizRunningActivity.class);
                startActivity(intent);
            }
        }
    };

}
