/*
 * Looks up a word in the shared dictionary and shows the result in a slide-up panel. search shows
 * the query, runs lookup in a first runnable, then a second runnable fills the rows with
 * fillResult or showNotFound and slides the panel in. lookup sets the shared fields result and
 * found, which later drive the buttons. Copying reads result, while the sound button, playSound
 * and releaseSound depend on found. reset puts back the usage prompt without clearing result.
 */
package com.ko.toeic.enword.cn.wordlist.wordcard.dict;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.customui.SlideUpView;

import app.dict.DictRepository;
import app.dict.WordEntry;
import app.meaning.MeaningParser;
import app.quiz.MembershipGuard;
import app.util.AnalyticsUtil;
import app.util.ClipboardUtil;
import app.util.ThreadUtil;
import app.util.ToastUtil;

import java.util.List;

/**
 * Slide-up dictionary panel with up to three meaning rows plus copy and sound buttons.
 * found gates the actions that act on the looked-up entry.
 */
public class DictView extends SlideUpView {
	/**
	 * Entry from the latest lookup, or null after a miss. Only lookup assigns it, so showNotFound
	 * and reset leave the previous entry in place.
	 */
	private WordEntry result;
	/**
	 * True only when lookup found an entry whose sound player reports loaded. It is cleared by
	 * initViews, showNotFound and reset.
	 */
	private boolean found;
	
	private TextView queryView;
	private TextView headwordView;
	private TextView partOfSpeechView1;
	private TextView partOfSpeechView2;
	private TextView partOfSpeechView3;
	private TextView definitionView1;
	private TextView definitionView2;
	private TextView definitionView3;
	private Button copyButton;
	private Button soundButton;

	public DictView(Context context) {
		super(context);
		initViews(context);
	}

	public DictView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public DictView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Cuts the word at its first apostrophe, so "don't" gives "don" and "'s" gives an empty
	 * string. A word with no apostrophe is returned unchanged, and a null word throws from
	 * indexOf.
	 */
	private String stripApostrophe(String word) {
		int pos = word.indexOf("\'");
		if (pos != -1)
			return word.substring(0, pos);
		else
			return word;
	}

	/**
	 * Each constructor calls this after super, inflating the panel layout into this view and
	 * caching its children. Both buttons start hidden until a successful lookup shows them.
	 */
	private void initViews(Context context) {
		View.inflate(context, R.layout.view_dict_search, this);
		queryView = (TextView)findViewById(R.id.text_query);
		headwordView = (TextView)findViewById(R.id.text_word_headword);
		
		partOfSpeechView1 = (TextView)findViewById(R.id.text_word_pos1);
		partOfSpeechView2 = (TextView)findViewById(R.id.text_word_pos2);
		partOfSpeechView3 = (TextView)findViewById(R.id.text_word_pos3);
		
		definitionView1 = (TextView)findViewById(R.id.text_definition1);
		definitionView2 = (TextView)findViewById(R.id.text_definition2);
		definitionView3 = (TextView)findViewById(R.id.text_definition3);
		copyButton = (Button)findViewById(R.id.btn_copy_def);
		soundButton = (Button)findViewById(R.id.btn_add_wordbook);
		copyButton.setVisibility(GONE);    // Initially invisible
		copyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copyToClipboard();
			}
		});
		soundButton.setVisibility(GONE);
		soundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playSound();
			}
		});
		
		found = false;
	}

	/**
	 * The key is stripped and lowercased, so "Don't" is looked up as "don". This method sets only
	 * fields and touches no views, which lets search run it in its first runnable.
	 */
	private void lookup(final String word) {
		String keyw = stripApostrophe(word).toLowerCase();

		DictRepository dictRepository = DictRepository.getInstance();
		result = dictRepository.findWord(keyw);
		if (result != null) {
			found = result.getSoundPlayer().isLoaded();
		} else {
			found = false;
		}
	}

	/**
	 * Fills at most three rows from the first three meanings; any further meanings are not shown.
	 * Row one has no else branch, so an empty meaning list leaves row one as it was.
	 */
	private void fillResult(WordEntry word)
	{
		// word meaning translation
		List<MeaningParser.MeaningEntry> meanings = word.getMeaningList();
		this.headwordView.setText(word.getPrimaryMeaning());
		this.headwordView.setVisibility(VISIBLE);

		// definition 1
		if (meanings.size()>0)
		{
			MeaningParser.MeaningEntry entry1 = meanings.get(0);
			String symbol1 = entry1.partOfSpeech;
			if (symbol1 != null && !symbol1.isEmpty()) {
				this.partOfSpeechView1.setText(symbol1);
				this.partOfSpeechView1.setVisibility(VISIBLE);
			} else {
				// With no part of speech, the blank text and INVISIBLE keep the slot's width, so
				// definitions stay aligned with the rows that have one.
				this.partOfSpeechView1.setText("　　　");
				this.partOfSpeechView1.setVisibility(INVISIBLE);
			}

			this.definitionView1.setText(entry1.definition);
			this.definitionView1.setVisibility(VISIBLE);
		}

		// definition 2
		if (meanings.size()>1)
		{
			MeaningParser.MeaningEntry entry2 = meanings.get(1);
			String symbol2 = entry2.partOfSpeech;
			if (symbol2 != null && !symbol2.isEmpty()) {
				this.partOfSpeechView2.setText(symbol2);
				this.partOfSpeechView2.setVisibility(VISIBLE);
			} else {
				this.partOfSpeechView2.setText("　　　");
				this.partOfSpeechView2.setVisibility(INVISIBLE);
			}

			this.definitionView2.setText(entry2.definition);
			this.definitionView2.setVisibility(VISIBLE);
		} else {
			// GONE removes unused rows from the layout, unlike the INVISIBLE placeholder above,
			// which keeps its width.
			this.partOfSpeechView2.setVisibility(GONE);
			this.definitionView2.setVisibility(GONE);
		}

		// definition 3
		if (meanings.size()>2)
		{
			MeaningParser.MeaningEntry entry3 = meanings.get(2);
			String symbol3 = entry3.partOfSpeech;
			if (symbol3 != null && !symbol3.isEmpty()) {
				this.partOfSpeechView3.setText(symbol3);
				this.partOfSpeechView3.setVisibility(VISIBLE);
			} else {
				this.partOfSpeechView3.setText("　　　");
				this.partOfSpeechView3.setVisibility(INVISIBLE);
			}

			this.definitionView3.setText(entry3.definition);
			this.definitionView3.setVisibility(VISIBLE);
		} else {
			this.partOfSpeechView3.setVisibility(GONE);
			this.definitionView3.setVisibility(GONE);
		}

		copyButton.setVisibility(VISIBLE);
		// Copy needs only a result; the sound button also needs found.
		soundButton.setVisibility(found ? VISIBLE : GONE);

		// Logged each time a found entry is displayed.
		AnalyticsUtil.trackWord("dict_show", word.getWord());
	}

	/**
	 * Resets found so playSound and releaseSound do nothing after a miss.
	 */
	private void showNotFound() {
		headwordView.setText(null);
		// Row one reuses the blank part-of-speech slot so "Not Found." lines up where definitions
		// normally sit.
		partOfSpeechView1.setText("　　　");
		partOfSpeechView2.setText(null);
		partOfSpeechView3.setText(null);
		definitionView1.setText("Not Found.");
		definitionView2.setText(null);
		definitionView3.setText(null);

		headwordView.setVisibility(GONE);
		partOfSpeechView1.setVisibility(VISIBLE);
		partOfSpeechView2.setVisibility(GONE);
		partOfSpeechView3.setVisibility(GONE);
		definitionView1.setVisibility(VISIBLE);
		definitionView2.setVisibility(GONE);
		definitionView3.setVisibility(GONE);

		copyButton.setVisibility(GONE);
		soundButton.setVisibility(GONE);

		found = false;
	}

	/**
	 * Builds the query, then an indented headword line, then the full meaning text. For a query
	 * "run" this gives "run", a new line with four spaces and the headword, then the meaning text.
	 * It reads result, which is set whenever the button is visible, because only fillResult shows
	 * it.
	 */
	public void copyToClipboard(){
		String meanings = queryView.getText().toString();
		if (headwordView.getText() != null)
			meanings += "\n    " + headwordView.getText().toString();
		if (result.getMeaningText() != null)
			meanings += "\n" + result.getMeaningText();
		ClipboardUtil.copyToClipboard(meanings, getContext());
		ToastUtil.toastResource(R.string.msg_copy_completed);

		AnalyticsUtil.trackKeyValue("dict_copy", meanings);
	}

	/**
	 * The membership check runs before found is tested, so a non-member never reaches the player.
	 */
	public void playSound(){
        MembershipGuard membershipGuard = MembershipGuard.Companion.getInstance();
        // When requireMembership returns false, nothing is played.
        if(!membershipGuard.requireMembership(true, null)){
            return;
        }
		if (found)
			result.getSoundPlayer().play();
	}

	public void releaseSound() {
		if (found) {
			result.close();
		}
	}

	/**
	 * The panel shows the stripped query in its original case, while lookup receives the raw word
	 * and normalises it itself. For example, "Don't" displays "Don" but is looked up as "don". The
	 * second runnable always ends by animating the panel in, on a hit or a miss.
	 */
	public void search(final String word) {
		queryView.setText(stripApostrophe(word));

		ThreadUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				lookup(word);
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (result != null){
					fillResult(result);
				} else {
					showNotFound();
				}
				showWithAnimation();
			}
		});
	}

	/**
	 * Restores the shake prompt and usage text and hides both buttons. found is cleared, so sound
	 * actions stop, but result keeps the last entry.
	 */
	public void reset() {
		queryView.setText(getResources().getString(R.string.msg_simply_shake));
		headwordView.setText(null);
		partOfSpeechView1.setText(null);
		partOfSpeechView2.setText(null);
		partOfSpeechView3.setText(null);
		definitionView1.setText(getResources().getString(R.string.msg_dict_usage));
		definitionView2.setText(null);
		definitionView3.setText(null);

		headwordView.setVisibility(GONE);
		partOfSpeechView1.setVisibility(GONE);
		partOfSpeechView2.setVisibility(GONE);
		partOfSpeechView3.setVisibility(GONE);
		definitionView1.setVisibility(VISIBLE);
		definitionView2.setVisibility(GONE);
		definitionView3.setVisibility(GONE);

		copyButton.setVisibility(GONE);
		soundButton.setVisibility(GONE);

		found = false;
	}
}
