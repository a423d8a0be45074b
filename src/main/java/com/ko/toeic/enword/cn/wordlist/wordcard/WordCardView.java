/*
 * Binds one word record into a three-section card: part of speech, meaning, word, phonetic,
 * highlighted example, example translation and a level image. The meaning and the example
 * translation can each be masked. Both masks start from the hide-translation option, and a tap
 * toggles a mask only when the membership guard returns true. After each bind with a record, a
 * one-shot layout listener speaks the word. Speech callbacks and the two bar buttons are forwarded
 * to a CardListener that the host sets. Because automatic text fitting is off, every bind ends by
 * resizing all six text views once the texts and masks are final.
 */
package com.ko.toeic.enword.cn.wordlist.wordcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ko.android.debug.DebugSwitches;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.customui.TEFitTextView;

import app.data.WordModels.WordRecord;
import app.quiz.MembershipGuard;
import app.quiz.QuizOptions;
import app.quiz.QuizTextUtils;
import quiz.SpeechHelper;
import app.util.AnalyticsUtil;
import app.util.ColorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one word record in three sections. The meaning and the example translation can be masked
 * by a tap, and the word is spoken after layout.
 */
public class WordCardView extends LinearLayout {

    private TEFitTextView partOfSpeechView;
    /**
     * Shows the meaning, not the word; readingView holds the word itself.
     */
    private TEFitTextView titleView;
    private TEFitTextView readingView;
    private TEFitTextView phoneticView;
    private TEFitTextView exampleView;
    private TEFitTextView exampleTranslationView;
    private Button leftButton;
    private Button rightButton;
    private ImageView wordImage;

    private TextView statusView;
    private LinearLayout sectionOne;
    private LinearLayout sectionTwo;
    private LinearLayout sectionThree;
    /**
     * The last non-null record bound. The mask and background methods read this field, so a null
     * bind keeps using the previous record.
     */
    private WordRecord word;
    /**
     * The mask flags persist across binds, so a reused view keeps the user's toggled state for the
     * next word.
     */
    private boolean titleMasked;
    private boolean exampleTranslationMasked;
    private CardListener cardListener;


    public WordCardView(Context context) {
        super(context);
        initViews(context);
    }

    public WordCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        View.inflate(context, R.layout.ctl_word_detail, this);
        partOfSpeechView = (TEFitTextView) findViewById(R.id.word_detail_desc);
        titleView = (TEFitTextView) findViewById(R.id.word_detail_title);
        readingView = (TEFitTextView) findViewById(R.id.word_detail_reading);
        phoneticView = (TEFitTextView) findViewById(R.id.word_detail_note);

        exampleView = (TEFitTextView) findViewById(R.id.word_detail_example);
        exampleTranslationView = (TEFitTextView) findViewById(R.id.word_detail_meaning);
        wordImage = (ImageView) findViewById(R.id.word_detail_image);

        statusView = (TextView) findViewById(R.id.word_detail_status);
        sectionOne = (LinearLayout) findViewById(R.id.section_1);
        sectionTwo = (LinearLayout) findViewById(R.id.section_2);
        sectionThree = (LinearLayout) findViewById(R.id.section_3);

        leftButton = (Button) findViewById(R.id.word_detail_bar_btn_left);
        // Both buttons forward to the CardListener without a null check, so
        // setWordCardViewListener must be called before they can be tapped.
        leftButton.setOnClickListener(leftClickListener);
        leftButton.setFocusable(false);
        rightButton = (Button) findViewById(R.id.word_detail_bar_btn_right);
        rightButton.setOnClickListener(rightClickListener);
        rightButton.setFocusable(false);
        DebugSwitches.isUnitListLimited();

        // Automatic fitting is off for every text view; bindWord calls resizeText on each one after
        // all texts are set.
        partOfSpeechView.setAutoResize(false);

        titleView.setAutoResize(false);

        readingView.setAutoResize(false);

        phoneticView.setAutoResize(false);

        exampleView.setAutoResize(false);

        exampleTranslationView.setAutoResize(false);

        titleMasked = QuizOptions.getInstance().isHideTranslation(); // default from config
        // Uses the same option as the meaning mask, so both sections start either masked or
        // unmasked together.
        exampleTranslationMasked = QuizOptions.getInstance().isHideTranslation();
    }

    private OnClickListener rightClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            CardListener listener = WordCardView.this.getWordCardViewListener();
            listener.onRightClick((Button) view);
        }
    };

    private OnClickListener leftClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            CardListener listener = WordCardView.this.getWordCardViewListener();
            listener.onLeftClick((Button) view);
        }
    };

    /**
     * Only the phonetic text gets the typeface.
     */
    public void setTf(Typeface tf) {
        phoneticView.setTypeface(tf);
    }

    public void setWord(WordRecord word) {
        this.word = word;
        bindWord(word);
    }

    /**
     * The index is stored as each button's tag, so a CardListener can read the card position from
     * the button it receives.
     */
    public void setIndex(int index) {
        leftButton.setTag(index);
        rightButton.setTag(index);
    }


    /**
     * update all word card views.
     */
    public void bindWord(WordRecord word) {
        if (word != null) {
            this.word = word;
            // All texts are set before the masks apply, because a mask overwrites its text with a
            // placeholder and unmasking restores it from the record.
            partOfSpeechView.setText("【" + QuizTextUtils.getPosLabel(getContext(), word.getWordKind()) + "】");
            titleView.setText(word.getMeaning());
            readingView.setText(word.getWord());
            phoneticView.setText("[" + word.getPhonetic() + "]");
            exampleView.setText(highlightExample(word.getExample(), word.getWord()));
            exampleTranslationView.setText(word.getExampleTranslation());
            // getWordLevel must hold an integer string; it picks the level image.
            wordImage.setImageDrawable(QuizTextUtils.getLevelDrawable(getContext(), Integer.parseInt(word.getWordLevel())));
            // speak the word once the card is laid out
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the word is spoken once per bind
                    // rather than on every later layout pass.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    speakTextOf(exampleView, word.getWord());
                }
            });
        } else {
            // With no record, each text view gets a single space; the mask and background steps
            // below still read the previously bound record.
            partOfSpeechView.setText(" ");
            titleView.setText(" ");
            readingView.setText(" ");
            phoneticView.setText(" ");
            exampleView.setText(" ");
            exampleTranslationView.setText(" ");
        }
        // Applied after the texts are set, so a masked section shows the placeholder instead of
        // the content just written.
        applyTitleMask(titleMasked);
        applyExampleTranslationMask(exampleTranslationMasked);
        // Each bind replaces the previous listener, so taps act on the record from the latest
        // bind.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the guard refuses, the mask state and the analytics event both stay
                // unchanged.
                if (!MembershipGuard.Companion.getInstance().requireMembershipE(false, null)) {
                    return;
                }
                titleMasked = !titleMasked;
                applyTitleMask(titleMasked);
                AnalyticsUtil.trackWord("card_tap_title_jp", word.getWord());
            }
        });
        exampleTranslationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MembershipGuard.Companion.getInstance().requireMembershipE(false, null)) {
                    return;
                }
                exampleTranslationMasked = !exampleTranslationMasked;
                applyExampleTranslationMask(exampleTranslationMasked);
                AnalyticsUtil.trackWord("card_tap_title_jp", word.getWord());
            }
        });
        updateSectionBackgrounds();
        partOfSpeechView.resizeText();
        titleView.resizeText();
        readingView.resizeText();
        phoneticView.resizeText();
        exampleView.resizeText();
        exampleTranslationView.resizeText();
    }

    /**
     * Wraps one string in a list for speakTextsOf.
     */
    private void speakTextOf(TextView speakTextView, String wordContent) {
        List contents = new ArrayList();
        contents.add(wordContent);
        speakTextsOf(speakTextView, contents);
    }

    private void speakTextsOf(TextView speakTextView, List textContentsToSpeak) {
        SpeechHelper.speak(speakTextView, textContentsToSpeak, new SpeechHelper.OnSpeakListener() {
            @Override
            public void onSpeak(String text) {
                // Speech callbacks are dropped when no listener has been set.
                if (cardListener != null) {
                    cardListener.onSpeak(text);
                }
            }
        });
    }

    private SpannableString highlightExample(String example, String wordKey) {
        // Passes the word as the match key and red as the highlight color.
        return QuizTextUtils.highlightMatch(example, wordKey, Color.RED);
    }

    /**
     * When masked, shows the placeholder on the mask background, centered at 20% opacity. When
     * unmasked, shows the record's example translation, left-aligned and fully opaque.
     */
    private void applyExampleTranslationMask(boolean masked) {
        if (masked) {
            // apply mask
            exampleTranslationView.setText(getResources().getString(R.string.word_content_mask));
            exampleTranslationView.setBackgroundColor(ColorHelper.getColor(getContext(), R.color.word_content_mask_bg));
            exampleTranslationView.setGravity(Gravity.CENTER);
            exampleTranslationView.setAlpha(0.2f);
        } else {
            exampleTranslationView.setText(word.getExampleTranslation());
            exampleTranslationView.setBackgroundColor(ColorHelper.getColor(getContext(), R.color.main_analogous3));
            exampleTranslationView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            exampleTranslationView.setAlpha(1f);
        }
    }

    /**
     * Uses the same styling as the example-translation mask and restores the meaning when
     * unmasked.
     */
    private void applyTitleMask(boolean masked) {
        if (masked) {
            // apply mask
            titleView.setText(getResources().getString(R.string.word_content_mask));
            titleView.setBackgroundColor(ColorHelper.getColor(getContext(), R.color.word_content_mask_bg));
            titleView.setGravity(Gravity.CENTER);
            titleView.setAlpha(0.2f);
        } else {
            titleView.setText(word.getMeaning());
            titleView.setBackgroundColor(ColorHelper.getColor(getContext(), R.color.main_analogous3));
            titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            titleView.setAlpha(1f);
        }
    }

    public WordRecord getWord() {
        return word;
    }

    public void setWordCardViewListener(CardListener cardListener) {
        this.cardListener = cardListener;
    }

    public CardListener getWordCardViewListener() {
        return this.cardListener;
    }

    private void updateSectionBackgrounds() {
        // A deleted word shows the status view and red section backgrounds; any other word hides
        // it and uses gold backgrounds. Needs a bound record.
        if (word.isDeleted()) {
            // deleted word
            statusView.setVisibility(View.VISIBLE);
            sectionOne.setBackgroundResource(R.drawable.sec_transparent_ripple);
            sectionTwo.setBackgroundResource(R.drawable.sec_transparent_red);
            sectionThree.setBackgroundResource(R.drawable.sec_solid_red);
        } else {
            // active word
            statusView.setVisibility(View.GONE);
            sectionOne.setBackgroundResource(R.drawable.sec_transparent_ripple_gold);
            sectionTwo.setBackgroundResource(R.drawable.sec_transparent_gold);
            sectionThree.setBackgroundResource(R.drawable.sec_solid_gold);
        }
    }

    /**
     * Implemented by the host to receive bar button taps and each spoken text.
     */
    public interface CardListener {
        void onLeftClick(Button button);

        void onRightClick(Button button);

        void onSpeak(String textContent);
    }

}
