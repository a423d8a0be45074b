/*
 * Runs one spelling quiz round. For each serial number held by QuizManager it loads the word from
 * WordRepository, shows the word's meaning with the spelling hidden, and checks what the user
 * types. onStart calls setupQuiz, which resets QuizManager, creates a test record, a fresh answer
 * array and a new card sound player, then shows the first word. checkAnswer scores the answer in
 * QuizManager, and recordAnswer stores a per-position Word in answerRecords. advance then either
 * moves the index and schedules showCurrentWord, or, on the last word, computes the score, saves
 * and opens the result screen. The flags isAnimating, isAnswered and isSaved keep hints, repeated
 * submissions and saving from overlapping.
 */
package com.ko.toeic.enword.cn.quiz.spell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;

import app.data.WordModels;
import app.data.WordRepository;
import app.quiz.MembershipGuard;
import app.quiz.QuizManager;
import app.quiz.QuizTextUtils;
import app.quiz.SoundPlayer;
import app.util.AnimationHelper;
import app.util.PeriodicRunner;
import app.util.ThreadUtil;
import card.CardSoundPlayer;

import java.lang.ref.WeakReference;

public class SpellRunningActivity extends TEActivity {
    CardSoundPlayer cardPlayer;
    WordModels.WordRecord currentWord;
    ViewGroup container;
    TextView headerText;

    TextView progressText;
    TextView meaningText;
    TextView feedbackText;
    TextView wordText;
    EditText answerInput;
    Button soundButton;
    Button hintButton;
    SoundPlayer soundPlayer;

    /**
     * Runs showCurrentWord after the post-answer delay; it holds the activity only weakly, so a
     * run that fires after the activity is gone does nothing.
     */
    RefreshRunnable refresher = new RefreshRunnable();
    /**
     * Drives the pause after each answer; onDestroy stops it so no next-word or result step fires
     * on a destroyed screen.
     */
    PeriodicRunner delayHandler = new PeriodicRunner();
    /**
     * True while the hint is typing the word; both the hint button and checkAnswer are ignored
     * until the typing callback clears it.
     */
    boolean isAnimating = false;
    /**
     * Set once an answer is judged and cleared only when showCurrentWord loads the next word, so
     * extra Done presses during the delay are ignored.
     */
    boolean isAnswered = false;
    /**
     * Makes saveResults write at most once per round; setupQuiz clears it for each new round.
     */
    boolean isSaved = false;
    private WordModels.TestRecord quizSession;
    /**
     * Indexed by quiz position and sized in setupQuiz to the serial number count; positions never
     * answered stay null when saved.
     */
    private WordModels.Word[] answerRecords;
    protected View.OnClickListener hintClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAnimating) {
                return;
            }
            if (isAnswered) {
                return;
            }

            answerInput.setCursorVisible(false);
            isAnimating = true;
            // The hint types the full correct word into the answer field; the callback restores
            // the cursor and input hint and clears isAnimating so input is accepted again.
            AnimationHelper.typeTextWithDelay(answerInput, currentWord.getWord(), 2, new Runnable() {
                @Override
                public void run() {
                    answerInput.setCursorVisible(true);
                    answerInput.setHint(getString(R.string.spell_input_hint));
                    isAnimating = false;

                }
            });
        }
    };
    /**
     * イベントハンドラ
     */
    private View.OnClickListener soundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Playback happens only when the membership guard returns true.
            if (!MembershipGuard.Companion.getInstance().requireMembershipG(true, null)) {
                return;
            }

            // The tag holds the current quiz index, set in showCurrentWord, so the card player
            // plays the sound for that position.
            cardPlayer.play(Integer.parseInt(v.getTag().toString()));
        }
    };
    private CardSoundPlayer.CardListener cardListener = new CardSoundPlayer.CardListener() {
        @Override
        public int getSerialNo(int position) {
            // Maps a card position to a serial number through QuizManager's list, so card
            // positions line up with quiz indices.
            return QuizManager.getInstance().getSerialNos()[position];
        }

        @Override
        public void onPlayFinished(int position) {

        }

        @Override
        public void onPlayStarted(int position) {

        }
    };

    protected Class getResultClass() {
        return SpellResultActivity.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The inherited view field is assigned before super.onCreate, so the base class already
        // sees it set; the header label is looked up in this view.
        view = getLayoutInflater().inflate(R.layout.spell_running_activity, null);
        super.onCreate(savedInstanceState);
        headerText = (TextView) view.findViewById(R.id.lblComTitle);

        container = (ViewGroup) findViewById(R.id.running);

        progressText = (TextView) findViewById(R.id.lblProgress);
        // Holds the word's truncated meaning, which showCurrentWord sets.
        meaningText = (TextView) findViewById(R.id.lblPhonetic);
        feedbackText = (TextView) findViewById(R.id.lblFeedback);
        wordText = (TextView) findViewById(R.id.lblWord);
        answerInput = (EditText) findViewById(R.id.txtAnswer);
        soundButton = (Button) findViewById(R.id.btnRefresh);
        hintButton = (Button) findViewById(R.id.btnAnswer);
        soundButton.setOnClickListener(soundClickListener);
        hintButton.setOnClickListener(hintClickListener);

        // Any editor action, including the Done action configured in setupQuiz, submits the
        // answer; returning true consumes the event.
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                checkAnswer();
                return true;
            }
        });

        // Binds once here; the same runnable is reused for every delayed next-word step.
        refresher.bind(this);
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(this);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * 画面クローズ
     */
    @Override
    protected void onDestroy() {
        if (delayHandler != null) {
            delayHandler.stop();
        }
        // Saves a partly answered round when the screen closes early; after a finished round
        // isSaved is already true, so nothing is written twice.
        saveResults();
        if (cardPlayer != null) {
            cardPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setupQuiz runs on every onStart, so coming back to this screen starts a new round with a
        // new test record and answer array.
        setupQuiz();
    }

    private void setupQuiz() {

        toggleKeyboard(true);

        QuizManager.getInstance().reset();

        quizSession = WordRepository.getInstance().createTest(QuizTextUtils.joinCsv(QuizManager.getInstance().getSerialNos()), "2");
        answerRecords = new WordModels.Word[QuizManager.getInstance().getSerialNos().length];
        // Lets the new round be saved once, even if a previous round on this instance was saved.
        isSaved = false;

        // The previous card player is released before a new one is built for the same count.
        if (cardPlayer != null) {
            cardPlayer.release();
        }
        cardPlayer = new CardSoundPlayer(this, QuizManager.getInstance().getSerialNos().length);
        cardPlayer.setListener(cardListener);

        // Single-line text input with the Done action, whose editor action reaches checkAnswer.
        answerInput.setInputType(InputType.TYPE_CLASS_TEXT);
        answerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        answerInput.setSingleLine(true);
        answerInput.setLines(1);

        progressText.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorSecondary));
        meaningText.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorNeutral));
        wordText.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorCorrect));
        answerInput.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorText));
        feedbackText.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorText));
        showCurrentWord();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Color resource ids; each use resolves them through ContextCompat.
     */
    private abstract static class TextColors {
        static int colorText = R.color.spell_text;
        static int colorNeutral = R.color.spell_neutral;
        static int colorCorrect = R.color.spell_correct;
        static int colorWrong = R.color.spell_wrong;
        static int colorSecondary = R.color.spell_secondary;
    }

    private static class RefreshRunnable implements Runnable {
        private WeakReference<SpellRunningActivity> activityRef;

        public void bind(SpellRunningActivity activity) {
            activityRef = new WeakReference<SpellRunningActivity>(activity);
        }

        @Override
        public void run() {
            // Returns null once the activity has been collected, and then the run is skipped.
            SpellRunningActivity activity = activityRef.get();
            if (activity != null) {
                activity.showCurrentWord();
            }
        }
    }

    private void checkAnswer() {

        if (isAnimating) {
            return;
        }

        if (isAnswered) {
            return;
        }

        if (wordText.getText() == null) {
            return;
        }

        // The input is trimmed, so input of only spaces counts as blank: the feedback shakes in
        // the wrong color and isAnswered stays false, letting the user try again.
        String answer = answerInput.getText().toString().trim();

        if (answer.length() == 0) {
            feedbackText.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorWrong));
            AnimationHelper.startRotateAnimation(feedbackText, 5, 0.5f, 5);
            return;
        }

        // Set before scoring so nothing can submit a second time while the delay runs.
        isAnswered = true;
        meaningText.setVisibility(View.VISIBLE);

        Boolean result = QuizManager.getInstance().matchesAnswer(answer, currentWord);
        if (result) {
            QuizManager.getInstance().addCorrect(currentWord.getSerialNo());
            soundPlayer.playSound(1);
            // A correct answer keeps the spelling hidden, while a wrong one reveals wordText so
            // the right spelling is shown.
            wordText.setVisibility(View.GONE);
            answerInput.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorCorrect));
            feedbackText.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorCorrect));
            feedbackText.setText(getString(R.string.spell_correct));
        } else {
            QuizManager.getInstance().addMistake(currentWord.getSerialNo());
            soundPlayer.playSound(2);
            wordText.setVisibility(View.VISIBLE);
            answerInput.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorWrong));
            feedbackText.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorWrong));
            feedbackText.setText(getString(R.string.spell_wrong));
        }
        // Must run before advance, because advance increments the index for non-final words and
        // the record would otherwise land at the next position.
        recordAnswer(result);
        // The delay is in milliseconds: 1000 after a correct answer and 3000 after a wrong one,
        // which leaves the revealed word on screen longer.
        advance(result ? 1000 : 3000);
    }

    /**
     * Stores the answer for the current position: result "0" if correct, "1" if wrong. The
     * testDetailId is the 1-based position.
     */
    private void recordAnswer(Boolean result) {
        int[] serialNos = QuizManager.getInstance().getSerialNos();
        int currentIndex = QuizManager.getInstance().getCurrentIndex();

        if (serialNos == null) {
            return;
        }
        if (currentIndex >= serialNos.length) {
            return;
        }

        // Word is an inner class of WordModels, so an outer instance is needed to create it.
        WordModels.Word testWord = new WordModels().new Word();
        testWord.setTestId(quizSession.getTestId());
        // Detail ids start at 1, so index 0 gets id 1 and index 4 gets id 5.
        testWord.setTestDetailId(currentIndex + 1);
        testWord.setSerialNo(serialNos[currentIndex]);
        testWord.setResult(result ? "0" : "1");
        testWord.setTestTime(quizSession.getTestTime());

        answerRecords[currentIndex] = testWord;
    }

    private void advance(int delayMs) {
        // On the last index the index is not incremented; after the delay the round ends and the
        // result screen opens.
        if (QuizManager.getInstance().getCurrentIndex() == QuizManager.getInstance().getSerialNos().length - 1) {
            delayHandler.setInterval(delayMs);
            delayHandler.startStopAfter(new Runnable() {
                @Override
                public void run() {
                    // The percentage is correct count over total times 100, truncated; for example
                    // 7 of 9 gives 77.77, stored as 77. The float cast stops integer division from
                    // giving 0.
                    int productPercent = (int) (((float) QuizManager.getInstance().getCorrectIds().length / QuizManager.getInstance().getSerialNos().length) * 100);
                    quizSession.setScore(productPercent);
                    // Sets isSaved, so the later onDestroy does not save again.
                    saveResults();

                    Intent intent = new Intent(getApplicationContext(), getResultClass());
                    intent.putExtra("TE_KEY_Quiz_Result_CorrectPercent", String.valueOf(productPercent));
                    startActivity(intent);
                    soundPlayer.playSound(4);
                }
            }, true);
        } else {
            // The index advances at once, and refresher shows that word after the delay.
            QuizManager.getInstance().setCurrentIndex(QuizManager.getInstance().getCurrentIndex() + 1);
            delayHandler.setInterval(delayMs);
            delayHandler.startStopAfter(refresher, true);
        }
    }

    private WordModels.WordRecord loadWord(int id) {
        return WordRepository.getInstance().getWordDetail(id);
    }

    private void saveResults() {
        // The first call wins. isSaved is set even when there are no serial numbers, so that case
        // is never retried.
        if (isSaved) {
            return;
        }
        isSaved = true;

        if (QuizManager.getInstance().getSerialNos() == null) {
            return;
        }

        WordRepository.getInstance().saveTestResult(quizSession, answerRecords);
        // The revision words are updated from QuizManager's correct and mistake id lists for this
        // session.
        WordRepository.getInstance().updateRevisionWords(quizSession, false, QuizManager.getInstance().getCorrectIds(), QuizManager.getInstance().getMistakeIds());
    }

    private void toggleKeyboard(boolean show) {
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (show) {
            // The field is focused first so the soft keyboard has a target to attach to.
            answerInput.requestFocus();
            imgr.showSoftInput(answerInput, 0);
        } else {
            answerInput.clearFocus();
            imgr.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
        }
    }

    private void showCurrentWord() {
        int[] serialNos = QuizManager.getInstance().getSerialNos();
        int currentIndex = QuizManager.getInstance().getCurrentIndex();

        if (serialNos == null) {
            return;
        }
        // Past the end of the list nothing changes, for example after the last word.
        if (currentIndex >= serialNos.length) {
            return;
        }

        currentWord = loadWord(serialNos[currentIndex]);
        // When no record is found, none of the screen state below is updated.
        if (currentWord == null) {
            return;
        }
        // Cleared only after a word has loaded, which lets checkAnswer accept input again.
        isAnswered = false;

        headerText.setText(getString(R.string.spell_header, String.valueOf(currentWord.getUnitId())));
        int count = serialNos.length;
        int index = currentIndex + 1;
        // For example index 2 of 10 serial numbers shows "3/10".
        progressText.setText(index + "/" + count);
        meaningText.setText(QuizTextUtils.truncateDefault(currentWord.getMeaning()));
        wordText.setText(currentWord.getWord());
        // The spelling stays hidden until a wrong answer reveals it.
        wordText.setVisibility(View.GONE);
        answerInput.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorText));
        // Clears the text and input hint left by the previous answer or by the hint animation.
        answerInput.setText(null);
        answerInput.setHint(null);
        feedbackText.setText(getString(R.string.spell_prompt));
        feedbackText.setTextColor(ContextCompat.getColor(getApplicationContext(), TextColors.colorText));

        // soundClickListener reads this tag to know which position to play.
        soundButton.setTag(QuizManager.getInstance().getCurrentIndex());
        boolean hasSound = cardPlayer.canPlay(QuizManager.getInstance().getCurrentIndex());
        // INVISIBLE keeps the button's layout space when there is no sound for this position.
        soundButton.setVisibility(hasSound ? View.VISIBLE : View.INVISIBLE);

        // Plays the sound automatically only when hints are on and the button is visible.
        playSoundIfNeeded();
    }

    private void playSoundIfNeeded() {
        if (QuizManager.getInstance().isShowHints()) {
            if (soundButton.getVisibility() == View.VISIBLE) {
                ThreadUtil.postDelayed(0.5f, new Runnable() {
                    @Override
                    public void run() {
                        // Reads the current index when the delayed task runs, not when it was
                        // posted.
                        cardPlayer.play(QuizManager.getInstance().getCurrentIndex());
                    }
                });
            }
        }
    }
}
