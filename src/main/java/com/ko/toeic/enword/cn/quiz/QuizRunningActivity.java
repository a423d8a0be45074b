/*
 * Runs one timed four-choice vocabulary quiz screen, fed by the shared QuizManager singleton and
 * written back through WordRepository. onStart calls loadQuiz, which copies the quiz settings,
 * creates a test record and calls startQuiz. startQuiz starts a HandlerThread whose TimerRunnable
 * ticks every 100 ms and posts UI work back to the main thread. A tap or a timeout goes through
 * answerQuestion, which scores the question and stores its record; the timer thread then either
 * shows the next question or stops and calls finishQuiz. playStatus is shared between the UI
 * thread and the timer thread, and resultSaved makes sure the result is written at most once per
 * load, whether by finishing, exiting or destroying the screen.
 */
package com.ko.toeic.enword.cn.quiz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ko.android.common.NotificationCenter;
import com.ko.android.debug.DebugLog;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.customui.TEBookmarkButton;
import com.ko.toeic.enword.cn.customui.TECircleGraphView;
import com.ko.toeic.enword.cn.customui.TEFitButton;
import com.ko.toeic.enword.cn.customui.TEFitOneLineTextView;
import com.ko.toeic.enword.cn.review.ReviewActivity;
import com.ko.toeic.enword.cn.root.RootActivity;
import com.ko.toeic.enword.cn.root.ScreenReceiver;

import card.CardSoundPlayer;
import app.data.WordModels;
import app.data.WordRepository;
import app.help.FirstHelpView;
import app.quiz.MembershipGuard;
import app.quiz.QuizManager;
import app.quiz.QuizManager.QuestionType;
import app.quiz.QuizOptions;
import app.quiz.QuizTextUtils;
import app.quiz.SoundPlayer;
import app.util.AnalyticsUtil;
import app.util.ColorHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements NotificationCenter.Observer so that the screen-off, screen-on and unlock events
 * registered in onCreate reach onNotify.
 */
public class QuizRunningActivity extends TEActivity implements NotificationCenter.Observer {

    /**
     * Only the paused value changes what the timer does: while it is set, the tick thread waits in
     * a loop instead of counting down.
     */
    public enum PlayStatus {

        QuizStatusPlaying,

        QuizStatusPaused

    }


    /**
     * Passed to answerQuestion when time runs out, so a timeout is scored by the same comparison
     * as a tap, and no chosen button gets colored.
     */
    private final int noSelection = -1;

    FirstHelpView helpView = null;

    /**
     * Both the delay between ticks and the step by which remainingTime falls, so one second of
     * countdown is 10 ticks.
     */
    private long tickMs = 100;


    /**
     * Bound to handlerThread's looper, so every post made through it runs on the timer thread and
     * not on the UI thread.
     */
    private Handler handler;

    private HandlerThread handlerThread;

    /**
     * TimerRunnable compares itself with this field; once stopQuiz sets it to null, a waiting or
     * running tick stops rescheduling itself.
     */
    private Runnable timerTask;

    /**
     * Written on the UI thread by pauseQuiz and resumeQuiz, and polled on the timer thread by
     * TimerRunnable.
     */
    private PlayStatus playStatus;

    android.view.animation.AlphaAnimation resultFadeIn;

    android.view.animation.AlphaAnimation resultFadeOut;

    private void markCorrect(int questionId) {
        quizManager.addCorrect(questionId);
    }

    private void markMistake(int questionId) {
        quizManager.addMistake(questionId);
    }

    /**
     * Tracks the back-menu overlay (cardLayout). It is set by showCard and cleared by hideCard,
     * and the back key reads it to choose between opening the overlay and exiting.
     */
    private boolean cardShowing;

    /**
     * Remembers whether the overlay was shown with a fade, so that hideCard fades it out the same
     * way.
     */
    private boolean cardAnimated;

    private AlphaAnimation cardFadeIn;

    private AlphaAnimation cardFadeOut;

    private CardSoundPlayer cardPlayer;

    /**
     * Maps the card player's position to the serial number at that position in the current quiz;
     * the start and finish callbacks do nothing.
     */
    private CardSoundPlayer.CardListener cardListener =
            new CardSoundPlayer.CardListener() {

                @Override
                public void onPlayStarted(int index) {
                }

                @Override
                public void onPlayFinished(int index) {
                }

                @Override
                public int getSerialNo(int index) {
                    return serialNos[index];
                }
            };


    /**
     * Shows the hint card for the current question only when hints are enabled. It reads the
     * manager's index, which is kept equal to currentIndex whenever the quiz advances.
     */
    private void showCardIfNeeded() {
        int cardIndex = quizManager.getCurrentIndex();
        if (quizManager.isShowHints()) {
            cardPlayer.showCardAt(cardIndex);
        }
    }

    /**
     * Position 0 to 3 of the correct choice for the current question. showQuestion refreshes it
     * right after createChoices.
     */
    private int answerIndex;

    /**
     * Set by the first answer to a question, so the later of a tap and a timeout is ignored. It
     * also switches TimerRunnable from counting down to waiting for the next question.
     */
    private boolean answered;

    private WordModels.TestRecord testRecord;

    /**
     * One slot per question, filled by position. Questions left unanswered when the quiz is exited
     * keep a null slot when the result is saved.
     */
    private WordModels.Word[] testWords;

    /**
     * Scores one question, locks the choice buttons, shows the result image and sound, stores the
     * per-question record and logs an analytics event. It is called from a choice tap or, on
     * timeout, from the timer's UI post.
     */
    private void answerQuestion(int select) {

        // Both the tap path and the timeout path can reach here for the same question; only the
        // first one is scored.
        if (answered) {
            return;
        }

        answered = true;

        boolean correct;
        if (answerIndex == select) {
            markCorrect(serialNos[currentIndex]);
            correct = true;
        } else {
            markMistake(serialNos[currentIndex]);
            correct = false;
        }

        // Disabling every button stops a second tap from reaching this method and clears any
        // leftover pressed look.
        for (int index = 0; index < choiceButtons.length; index++) {
            choiceButtons[index].setSelected(false);
            choiceButtons[index].setPressed(false);
            choiceButtons[index].setEnabled(false);
        }

        showResultImage(correct);

        if (select != noSelection) {
            choiceButtons[select].setTextColor(Color.BLUE);
        }

        // Runs after the blue coloring, so a correct pick ends up red: answering choice 2 when
        // answerIndex is 2 leaves that button red.
        choiceButtons[answerIndex].setTextColor(Color.RED);

        saveAnswerRecord(correct);

        playAnswerSound(correct);

        Map<String, String> params = new HashMap<>();
        params.put("word", currentWord.getWord());
        params.put("answer_result", answerIndex == select ? "correct" : "wrong");
        AnalyticsUtil.trackEventWithParams("test_running_answered", params);
    }

    /**
     * Called from onStart and from the retry button. Each call resets the manager, creates a new
     * test record and starts the timer again from the manager's current index.
     */
    private void loadQuiz() {
        if (QuizManager.getInstance().getSerialNos() == null) {
            return;
        }

        // The manager is reset before its settings are copied below.
        quizManager.reset();

        serialNos = quizManager.getSerialNos();
        questionType = quizManager.getQuestionType();
        currentIndex = quizManager.getCurrentIndex();
        timeLimit = quizManager.getTimeLimit();
        intervalMs = quizManager.getIntervalMs();
        revisionMode = quizManager.isRevisionMode();

        // The Eiwa type shows the memo button and hides the part-of-speech icon; other types do
        // the reverse.
        if (questionType == QuestionType.QuestionTypeEiwa) {
            posIcon.setVisibility(View.GONE);
            memoButton.setVisibility(View.VISIBLE);
        } else {
            posIcon.setVisibility(View.VISIBLE);
            memoButton.setVisibility(View.GONE);
        }

        totalText.setText(String.valueOf(serialNos.length));

        // The record stores the question serial numbers as CSV, plus a type code of "1" for Eiwa
        // and "2" otherwise.
        testRecord = WordRepository.getInstance().createTest(
                QuizTextUtils.joinCsv(serialNos),
                (questionType == QuestionType.QuestionTypeEiwa) ? "1" : "2"
        );


        testWords = new WordModels.Word[serialNos.length];

        // A new record has not been saved yet, so finishing, exiting or destroying the screen may
        // save it once again.
        resultSaved = false;

        // The card player is built once, sized to the first serial number list; later loads reuse
        // it.
        if (cardPlayer == null) {
            cardPlayer = new CardSoundPlayer(QuizRunningActivity.this, serialNos.length);

            cardPlayer.setListener(cardListener);
        }

        startQuiz();
    }

    /**
     * The testDetailId is the 1-based position, and the result "0" for correct or "1" for wrong.
     */
    private void saveAnswerRecord(Boolean correct) {
        // Word is an inner class of WordModels, so a WordModels instance is needed to build one.
        WordModels.Word testWord = new WordModels().new Word();

        testWord.setTestId(testRecord.getTestId());
        // For example, the third question has currentIndex 2 and gets detail id 3.
        testWord.setTestDetailId(currentIndex + 1);
        testWord.setSerialNo(serialNos[currentIndex]);
        testWord.setResult(correct ? "0" : "1");
        testWord.setTestTime(testRecord.getTestTime());

        testWords[currentIndex] = testWord;
    }

    /**
     * Removes the back-menu overlay and resumes the countdown. It returns true only when the
     * overlay was showing and has been removed.
     */
    private boolean hideCard() {

        if (!cardShowing) {
            return false;
        }
        cardShowing = false;

        if (cardLayout == null) {
            return false;
        }

        // The fade-out is started, but the overlay is removed from the view straight after it.
        if (cardAnimated) {
            if (cardFadeOut == null) {
                cardFadeOut = new AlphaAnimation(1, 0);
                cardFadeOut.setDuration(300);
                cardFadeOut.setFillAfter(true);
            }
            cardLayout.startAnimation(cardFadeOut);
        }
        ((ViewGroup) view).removeView(cardLayout);

        // Resumes because showCard paused the quiz when the overlay opened.
        resumeQuiz();

        return true;
    }

    /**
     * Shared guard for finishQuiz, exitOnBack and onDestroy, so at most one of them writes the
     * test result per load.
     */
    private boolean resultSaved;

    private QuizManager quizManager;

    /**
     * Percent is truncated: 7 correct out of 9 gives 77. Called from the timer thread after
     * stopQuiz has already reset the index to 0.
     */
    private void finishQuiz() {

        // The count is cast to float before dividing; otherwise integer division would give 0 for
        // any score below 100%.
        int percent = (int) ((float) (quizManager.getCorrectIds().length)
                                / quizManager.getSerialNos().length * 100f);

        testRecord.setScore(percent);

        if (!resultSaved) {
            saveTestResult();

            resultSaved = true;
        }

        // The result screen receives the percent as a string extra.
        Intent intent = new Intent(getApplicationContext(), QuizResultActivity.class);
        intent.putExtra("TE_KEY_Quiz_Result_CorrectPercent", String.valueOf(percent));
        startActivity(intent);

        soundPlayer.playSound(4);
    }

    /**
     * Sets up the result-image chain: a 250 ms fade-in that hands over to a 250 ms fade-out, which
     * leaves the image hidden (fillAfter).
     */
    private void setupAnimations() {
        // Result image: fade in + fade out
        resultFadeIn = new AlphaAnimation(0, 1);
        resultFadeIn.setDuration(250);

        resultFadeOut = new AlphaAnimation(1, 0);
        resultFadeOut.setDuration(250);
        resultFadeOut.setFillAfter(true);

        resultFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining the two animations makes the image show for about 500 ms in all after
                // each answer.
                resultImage.startAnimation(resultFadeOut);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        resultFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing this releases the timer thread, which waits on it before pausing for
                // intervalMs and moving to the next question.
                answerImageShowing = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private WordModels.WordRecord loadWordRecord(int serialNo) {
        return WordRepository.getInstance().getWordDetail(serialNo);
    }

    /**
     * Sounds play only when soundOn is set. Ids used here: 1 correct, 2 wrong, 3 countdown
     * warning, 4 quiz finished.
     */
    private void playAnswerSound(boolean correct) {
        if (soundOn) {
            int soundId = correct ? 1 : 2;
            soundPlayer.playSound(soundId);
        }
    }

    /**
     * Passes elapsed milliseconds to the graph part. The graph's total was set to the time limit
     * in onCreate, so elapsed time is measured against that limit.
     */
    private void updateTimer(int timePassed) {
        circleGraph.updatePart("Timer_Running_Part", timePassed);
        circleGraph.invalidate();
    }

    /**
     * Stops the timer, saves the result once, and returns to the screen the quiz was opened from.
     */
    private void exitOnBack() {
        DebugLog.logDebug("stop quiz on back...");

        stopQuiz();

        if (!resultSaved) {
            saveTestResult();
            resultSaved = true;
        }

        Intent intent;
        // Revision quizzes go back to the review screen, custom quizzes to the quiz start screen,
        // and all others to the quiz top screen.
        if (quizManager.isRevisionMode()) {
            intent = new Intent(getApplicationContext(), ReviewActivity.class);
        }
        else if (quizManager.getQuizType() == QuizManager.QuizType.QuizTypeCustom) {
            intent = new Intent(getApplicationContext(), QuizStartActivity.class);
        }
        else {
            intent = new Intent(getApplicationContext(), QuizTopActivity.class);
        }
        // CLEAR_TOP ends any activities above the target if it is already in the task, including
        // this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Writes the test record with its per-question words, then updates the revision word lists
     * from the manager's correct and mistake ids. It does nothing when the manager has no serial
     * list.
     */
    private void saveTestResult() {

        if (QuizManager.getInstance().getSerialNos() == null) {
            return;
        }

        WordRepository repo = WordRepository.getInstance();
        repo.saveTestResult(testRecord, testWords);
        repo.updateRevisionWords(
                testRecord,
                revisionMode,
                quizManager.getCorrectIds(),
                quizManager.getMistakeIds()
        );
    }

    /**
     * Sets answerImageShowing before the fade starts, so the timer thread waits for the whole fade
     * chain.
     */
    private void showResultImage(boolean correct) {
        answerImageShowing = true;

        // answer2 marks a correct answer and answer1 a wrong one.
        int imageResId = correct ? R.drawable.answer2 : R.drawable.answer1;
        resultImage.setImageResource(imageResId);
        resultImage.setVisibility(View.VISIBLE);
        resultImage.startAnimation(resultFadeIn);
    }

    /**
     * The back button and the first back key both open the overlay with a fade.
     */
    private void showBackCard() {
        showCard(true);
    }

    /**
     * Pauses the countdown and adds the back-menu overlay on top of the quiz view. Opening it
     * again while it is showing does nothing.
     */
    private void showCard(boolean animated) {
        if (cardShowing) {
            return;
        }

        // Pausing comes first, so the timer stays frozen for the whole time the overlay is up.
        pauseQuiz();

        // The overlay is inflated and its listeners are wired only once per activity; later calls
        // reuse the same view.
        if (cardLayout == null) {
            cardLayout = View.inflate(getApplicationContext(), R.layout.share_back_layout, null);

            Button returnButton = (Button) cardLayout.findViewById(R.id.common_back_return_id);
            Button retryButton = (Button) cardLayout.findViewById(R.id.common_back_try_again_id);
            Button quitButton = (Button) cardLayout.findViewById(R.id.common_back_exit_id);
            Button homeButton = (Button) cardLayout.findViewById(R.id.common_back_home_id);
            Button continueButton = (Button) cardLayout.findViewById(R.id.common_back_continue_id);

            // Retry closes the overlay, stops the timer, builds a new serial list from the same
            // words and count, and loads the quiz again with a new test record.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideCard();

                    stopQuiz();

                    List<String> questions = QuizTextUtils.toStringList(serialNos);

                    QuizManager.getInstance().createSerialNos(questions, questions.size());

                    loadQuiz();
                }
            });

            // Quit takes the same path as pressing back while the overlay is showing.
            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitOnBack();
                }
            });

            // Home brings RootActivity to the front and clears the activities above it, without
            // saving here.
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), RootActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCard();
                }
            });

            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCard();
                }
            });

            // Returning true makes the overlay consume any touch its buttons don't take, so taps
            // never reach the quiz underneath; each such touch closes the overlay.
            cardLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideCard();
                    return true;
                }
            });
        }

        cardShowing = true;
        cardAnimated = animated;

        if (animated) {
            if (cardFadeIn == null) {
                cardFadeIn = new AlphaAnimation(0, 1);
                cardFadeIn.setDuration(300);
                cardFadeIn.setFillAfter(true);
            }
            cardLayout.startAnimation(cardFadeIn);
        }
        ((ViewGroup) view).addView(cardLayout);
    }

    /**
     * Zero-based position of the current question, mirrored into quizManager whenever it changes.
     */
    private int currentIndex;

    private WordModels.WordRecord currentWord;

    /**
     * True from the start of the result fade-in until the fade-out ends; the timer thread waits
     * while it is set.
     */
    private boolean answerImageShowing;

    /**
     * Fills in the question at currentIndex, resets the choice buttons and the countdown, and
     * schedules the first tick.
     */
    private void showQuestion() {

        // onDestroy sets the views to null, so a question posted late from the timer thread
        // returns here instead of drawing.
        if (indexText == null) {
            return;
        }

        indexText.setText(String.valueOf(currentIndex + 1));

        WordModels.WordRecord word = loadWordRecord(serialNos[currentIndex]);
        currentWord = word;

        // Eiwa questions show the word, and the other type shows its shortened meaning.
        String questionString = questionType == QuestionType.QuestionTypeEiwa
                ? word.getWord()
                : QuizTextUtils.truncateDefault(word.getMeaning());

        questionText.setText(questionString);

        countText.setText(getString(R.string.gen_test_id, String.valueOf(currentWord.getUnitId())));

        posIcon.setImageResource(QuizTextUtils.getPosIconRes(getApplication(), currentWord.getWordKind()));

        bookmarkButton.setWord(currentWord);

        // createChoices must run before getAnswerIndex, which reports the correct choice's
        // position within these choices.
        String[] choices = quizManager.createChoices();

        answerIndex = quizManager.getAnswerIndex();

        for (int index = 0; index < choices.length; index++) {
            choiceButtons[index].setText(choices[index]);
            choiceButtons[index].setTextColor(ColorHelper.getColor(getApplicationContext(), R.color.colorApp));
            choiceButtons[index].setBackgroundResource(R.drawable.topic_over_state_item_corner_bg);
            choiceButtons[index].setSelected(false);
            choiceButtons[index].setPressed(false);
            choiceButtons[index].setEnabled(true);
        }

        // Clearing the flag here lets the next tick count down again instead of advancing.
        answered = false;

        updateTimer(0);

        resultImage.setVisibility(View.INVISIBLE);

        // The countdown restarts from the full limit, and the first tick runs intervalMs after the
        // question appears.
        remainingTime = timeLimit;
        if (handler != null && timerTask != null) {
            handler.postDelayed(timerTask, intervalMs);
        }

        showCardIfNeeded();
    }

    /**
     * Starts a new timer thread and shows the current question.
     */
    private void startQuiz() {
        playStatus = PlayStatus.QuizStatusPlaying;

        // An existing timer is stopped first, which also resets the question index to 0.
        if (timerTask != null) {
            stopQuiz();
        }

        handlerThread = new HandlerThread("quiz__timerThread");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
        timerTask = new TimerRunnable(this);

        showQuestion();
    }

    /**
     * Resets the index to 0 in this activity and in the manager, cancels the pending tick and ends
     * the timer thread. Repeated calls find both timer fields null and only reset the index.
     */
    private void stopQuiz() {

        currentIndex = 0;

        quizManager.setCurrentIndex(currentIndex);

        if (timerTask != null) {
            handler.removeCallbacks(timerTask);
            timerTask = null;
            DebugLog.logDebug("stopQuiz>>>>>>>removeTimer()");
        }

        if (handlerThread != null && handlerThread.isAlive()) {
            // quit lets the message being handled finish, so a tick that calls this from the timer
            // thread still runs to its end.
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * The broadcast action arrives as obj, not as name. Screen off always pauses, but screen on
     * only resumes when no help overlay is showing.
     */
    @Override
    public void onNotify(String name, Object obj) {

        if (Intent.ACTION_SCREEN_OFF.equals(obj)) {

            pauseQuiz();

        } else if (Intent.ACTION_SCREEN_ON.equals(obj)) {

            if (!helpView.isShowing()) {
                resumeQuiz();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(obj)) {

            // After unlock, the quiz resumes only when ScreenReceiver.resumeOnUnlock is set and
            // help is not showing.
            if (ScreenReceiver.resumeOnUnlock) {
                if (!helpView.isShowing()) {
                    resumeQuiz();
                }
            }
        }
    }

    /**
     * Only sets the flag; the timer thread picks it up at its next tick and waits there.
     */
    public void pauseQuiz() {
        synchronized (this) {
            playStatus = PlayStatus.QuizStatusPaused;
        }
    }

    @Override
    protected int getBottomNavigationBgColor() {
        return ColorHelper.getColor(getApplicationContext(), R.color.quiz_navigation_bar);
    }

    public void resumeQuiz() {
        synchronized (this) {
            playStatus = PlayStatus.QuizStatusPlaying;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        view = getLayoutInflater().inflate(R.layout.quiz_running_layout, null);

        super.onCreate(savedInstanceState);

        quizManager = QuizManager.getInstance();

        soundOn = QuizOptions.getInstance().isSoundOn();



        backButton = (Button) view.findViewById(R.id.common_back_to_top_id);
        memoButton = (Button) view.findViewById(R.id.common_memo_id);
        countText = (TextView) view.findViewById(R.id.quiz_detail_count_text_id);
        indexText = (TextView) view.findViewById(R.id.quiz_detail_index_text_id);
        totalText = (TextView) view.findViewById(R.id.quiz_detail_total_text_id);
        bookmarkButton = (TEBookmarkButton) view.findViewById(R.id.common_active_bookmark_id);
        posIcon = (ImageView) view.findViewById(R.id.quiz_eiwa_pos_icon_id);
        resultImage = (ImageView) view.findViewById(R.id.quiz_eiwa_result_id);

        questionText = (TEFitOneLineTextView) view.findViewById(R.id.quiz_detail_question_text_id);

        backButton.setOnClickListener(backClickListener);
        memoButton.setOnClickListener(memoClickListener);

        // Four choice buttons, each tagged with its own index 0 to 3, which choiceClickListener
        // reads back as the selection.
        choiceButtons = new TEFitButton[4];
        choiceButtons[0] = (TEFitButton) view.findViewById(R.id.quiz_eiwa_choice_1_button_id);
        choiceButtons[1] = (TEFitButton) view.findViewById(R.id.quiz_eiwa_choice_2_button_id);
        choiceButtons[2] = (TEFitButton) view.findViewById(R.id.quiz_eiwa_choice_3_button_id);
        choiceButtons[3] = (TEFitButton) view.findViewById(R.id.quiz_eiwa_choice_4_button_id);

        for (int index = 0; index < choiceButtons.length; index++) {
            choiceButtons[index].setOnClickListener(choiceClickListener);
            choiceButtons[index].setTag(index);
        }


        // Matching removal happens in onDestroy through removeObserverFromAllTypes.
        NotificationCenter.getInstance().addObserver(Intent.ACTION_SCREEN_ON, this);
        NotificationCenter.getInstance().addObserver(Intent.ACTION_SCREEN_OFF, this);
        NotificationCenter.getInstance().addObserver(Intent.ACTION_USER_PRESENT, this);

        // The graph's total is the time limit in milliseconds, matching the elapsed milliseconds
        // that updateTimer passes to it.
        int timeLimitMs = (int) quizManager.getTimeLimit();
        if (circleGraph == null) {
            circleGraph = new TECircleGraphView(this);
            circleGraph.setBgColor(ColorHelper.getColor(getApplicationContext(), R.color.toplayout_bg_color));
            circleGraph.setAllCount(timeLimitMs);
            circleGraph.addPart("Timer_Running_Part", 0, ColorHelper.getColor(getApplicationContext(), R.color.toplayout_text_color));
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A 44 dp square; for example, a density of 2.0 gives 88 pixels.
        int pixels = (int) ((44 * (dm.density)));

        LinearLayout circleLayout = (LinearLayout) view.findViewById(R.id.quiz_detail_circle_layout);

        circleLayout.addView(circleGraph, pixels, pixels);

        setupAnimations();

        soundPlayer = new SoundPlayer(this);
    }

    /**
     * Stops the timer, saves the result if it has not been saved, unregisters from notifications,
     * releases the card player, and drops view and animation references.
     */
    @Override
    protected void onDestroy() {


        stopQuiz();

        if (!resultSaved) {

            saveTestResult();
            resultSaved = true;
        }

        NotificationCenter.getInstance().removeObserverFromAllTypes(this);


        if (cardPlayer != null) {
            cardPlayer.release();
            cardPlayer = null;
            cardListener = null;
        }

        // With these set to null, a question posted late from the timer thread stops at the
        // indexText check in showQuestion.
        countText = null;
        indexText = null;
        totalText = null;
        bookmarkButton = null;
        posIcon = null;
        resultImage = null;
        questionText = null;
        choiceButtons = null;
        currentWord = null;

        circleGraph = null;

        helpView = null;

        // Normally already cleared by stopQuiz above, so this only acts if a handler and task
        // remain.
        if (handler != null && timerTask != null) {
            handler.removeCallbacks(timerTask);
            timerTask = null;
            handler = null;
        }

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        resultFadeIn = null;
        resultFadeOut = null;

        cardLayout = null;
        cardFadeIn = null;
        cardFadeOut = null;

        soundPlayer = null;

        super.onDestroy();
    }

    /**
     * Back first closes the help overlay if it is showing. Otherwise a first press opens the back
     * menu and a second press, while the menu is up, exits the quiz.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpView != null && helpView.isShowing()) {
                helpView.dismissOnTap();
                return true;
            } else {
                if (cardShowing) {
                    exitOnBack();
                }
                else {
                    showBackCard();
                }
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Leaving the foreground always pauses; whether onResume resumes depends on the help view and
     * ScreenReceiver.resumeOnForeground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseQuiz();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Uses the help view created in onStart, which always runs before onResume.
        if (!helpView.isShowing() && ScreenReceiver.resumeOnForeground) {
            resumeQuiz();
        }
    }

    /**
     * Every start reloads the quiz, so coming back from the stopped state begins a new test
     * record. The help view is created afterwards, and its listener pauses the quiz while it is
     * shown.
     */
    @Override
    protected void onStart() {
        super.onStart();

        loadQuiz();

        setVolumeControlMedia(true);

        helpView = new FirstHelpView(this, (ViewGroup) view, 2, true);
        helpView.setListener(helpListener);
        helpView.showIfNeeded();
    }

    @Override
    protected void onStop() {
        super.onStop();

        setVolumeControlMedia(false);
    }

    // Counts down while the question is unanswered; once answered, waits and moves on to the next question.
    private static class TimerRunnable implements Runnable {
        /**
         * A weak reference, so a queued tick does not keep a destroyed activity alive; run does
         * nothing once the reference is cleared.
         */
        private WeakReference activityRef;

        public TimerRunnable(QuizRunningActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef.get() != null) {
                final QuizRunningActivity host = (QuizRunningActivity) activityRef.get();
                try {
                    synchronized (this) {
                        // Pausing holds this thread in a 1 ms polling loop until resumeQuiz sets
                        // the status back to playing; no tick is posted while paused, so the
                        // countdown freezes. stopQuiz, which clears timerTask, ends the tick.
                        while (host.playStatus == PlayStatus.QuizStatusPaused) {
                            if (host.timerTask != this) {
                                return;
                            }
                            Thread.sleep(1);
                        }
                    }

                    // Unanswered: redraw the elapsed time, handle whole-second marks, step down
                    // and reschedule. Answered: wait out the result image and the interval, then
                    // advance or finish.
                    if (!host.answered) {
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Elapsed milliseconds; for example, a 10000 ms limit with 7500
                                // remaining draws 2500.
                                int timePassed = (int) (host.timeLimit - host.remainingTime);
                                host.updateTimer(timePassed);
                            }
                        });

                        // Whole-second marks only: with 10000 ms the marks fall at 10000, 9000 and
                        // so on down to 0, that is every tenth tick.
                        if ((host.remainingTime % 1000) == 0) {
                            final int lastCntTime = (int) host.remainingTime / 1000;
                            host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DebugLog.logDebug("updateTimer>>>>>>lastCntTime:" + lastCntTime + ">>>>>>>lasttime:" + host.remainingTime);

                                    // Reaching 0 seconds answers with no selection, which counts
                                    // the question as a mistake unless answerIndex is also -1.
                                    if (lastCntTime == 0) {
                                        host.answerQuestion(host.noSelection);
                                    }

                                    // At 3, 2 and 1 seconds left, the warning sound plays if sound
                                    // is on.
                                    if (lastCntTime <= 3 && lastCntTime > 0) {
                                        if (host.soundOn) {
                                            DebugLog.logInfo("play warning..lastTime:" + host.remainingTime);
                                            host.soundPlayer.playSound(3);
                                        }
                                    }
                                }
                            });
                        }

                        // remainingTime never falls below zero. It reaches exactly 0, and so
                        // triggers the timeout, when the limit is a multiple of tickMs.
                        if (host.remainingTime >= host.tickMs) {
                            host.remainingTime -= host.tickMs;
                        }

                        // Reschedules only while the handler and task are set, so stopQuiz ends
                        // the chain.
                        if (host.handler != null && host.timerTask != null) {
                            host.handler.postDelayed(host.timerTask, host.tickMs);
                        }

                    } else {

                        // Waits on the timer thread for the result fade chain to end, about 500
                        // ms.
                        while (host.answerImageShowing) {
                            Thread.sleep(1);
                        }
                        // For example, with intervalMs 1000, the next question appears about 1.5 s
                        // after the answer, and its countdown starts a further 1000 ms later.
                        Thread.sleep(host.intervalMs);
                        // Moves to the next question while one remains; after the last one, the
                        // quiz stops and finishes from this thread.
                        if (host.currentIndex < (host.serialNos.length - 1)) {
                            host.quizManager.setCurrentIndex(++host.currentIndex);
                            host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    host.showQuestion();
                                }
                            });
                        } else {
                            DebugLog.logDebug("stop quiz test...automatically...");
                            host.stopQuiz();
                            host.finishQuiz();
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupted tick skips its reschedule, so the countdown stops.
                    e.printStackTrace();
                }
            }
        }
    }

    private QuestionType questionType;

    /**
     * Milliseconds left for the current question. It drops by tickMs on each unanswered tick and
     * is reset to timeLimit by showQuestion.
     */
    private long remainingTime;

    private long timeLimit;

    /**
     * Used twice per question: as the pause after the result image and as the delay before the
     * first tick.
     */
    private long intervalMs;

    private boolean revisionMode;

    /**
     * Serial numbers of the questions in quiz order, indexed by currentIndex.
     */
    private int[] serialNos;

    private boolean soundOn;

    private Button backButton;

    private Button memoButton;

    private ImageView posIcon;

    private ImageView resultImage;

    private TextView countText;

    private TextView indexText;

    private TextView totalText;

    private TEBookmarkButton bookmarkButton;

    private TEFitOneLineTextView questionText;

    private TEFitButton[] choiceButtons;

    private TECircleGraphView circleGraph;

    private SoundPlayer soundPlayer;

    private View cardLayout;

    /**
     * Keeps the countdown frozen while the first-use help overlay is on screen.
     */
    FirstHelpView.Listener helpListener =
            new FirstHelpView.Listener() {

                @Override
                public void onShow(FirstHelpView overlay) {
                    pauseQuiz();
                }

                @Override
                public void onHide(FirstHelpView overlay) {
                    resumeQuiz();
                }
            };

    private View.OnClickListener choiceClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    synchronized (this) {
                        // The tag is the button's index set in onCreate, so select is 0 to 3.
                        int select = Integer.parseInt(v.getTag().toString());

                        answerQuestion(select);
                    }
                }
            };

    private View.OnClickListener backClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBackCard();
                }
            };

    private View.OnClickListener memoClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hint card opens only when MembershipGuard's requireMembershipG check
                    // passes; otherwise the tap is ignored.
                    if (!MembershipGuard.Companion.getInstance().requireMembershipG(true, null)) {
                        return;
                    }
                    int index = quizManager.getCurrentIndex();
                    cardPlayer.showCardAt(index);
                }
            };
}
