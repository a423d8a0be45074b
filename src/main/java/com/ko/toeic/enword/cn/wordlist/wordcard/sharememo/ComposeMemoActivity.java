/*
 * Edits and saves the memo of one word, chosen by a serial number passed in the intent extras. The
 * stored memo fills a text field capped at 500 characters, with a live "n/500" counter. A toggle
 * button and a focus listener keep the field's focus, the on-screen keyboard and the toggle icon
 * in step. Saving writes the text, or null when empty, and closes the screen; onDestroy detaches
 * the listeners before dropping its references.
 */
package com.ko.toeic.enword.cn.wordlist.wordcard.sharememo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;

import app.data.WordModels;
import app.data.WordRepository;
import app.util.AnalyticsUtil;

/**
 * Edits the memo of one word, capped at 500 characters, and saves it on the save button.
 */
public class ComposeMemoActivity extends TEActivity {
	WordModels.WordRecord word;
	ImageButton editToggleButton;
	Button saveButton;
	EditText memoEdit;
	TextView countView;

	/**
	 * Until word is loaded, the base class title is used.
	 */
	@Override
	protected String navigationTitle() {
		if (word != null) {
			return word.getWord();
		} else {
			return super.navigationTitle();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// word and view are assigned before super.onCreate so the base class has them when it
		// runs. navigationTitle then returns the word.
		int wordKeySerialNo = getIntent().getExtras().getInt("word_key_serial_no");
		// Bundle.getInt returns 0 when the key is absent, so a missing extra loads serial number
		// 0. A missing extras bundle throws here instead.
		word = WordRepository.getInstance().getWordDetail(wordKeySerialNo);
		view = getLayoutInflater().inflate(R.layout.activity_compose_memo,
				null);
		super.onCreate(savedInstanceState);
		
		memoEdit = (EditText) view.findViewById(R.id.edit_memo);
		saveButton = (Button) view.findViewById(R.id.btn_save_memo);
		countView = (TextView) view.findViewById(R.id.text_memo_count);
		
		// A null memo shows as empty. The counter is seeded here because the watcher is only
		// attached below.
		memoEdit.setText(word.getMemo() == null ? "" : word.getMemo());
		// For example, a stored memo of 12 characters shows "12/500".
		countView.setText(memoEdit.getText().length() + "/500");
		// The filter is set after the initial text, so a stored memo longer than 500 characters is
		// shown in full. The cap applies only to later edits.
		memoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
		memoEdit.addTextChangedListener(charCountWatcher);
		// Updates the toggle icon whenever focus changes, including a tap straight into the field,
		// not only through the toggle button.
		memoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editToggleButton.setImageResource(R.drawable.btn_memo_edit_off);
					AnalyticsUtil.trackWord("memo_edit_touch", word.getWord());
				} else {
					editToggleButton.setImageResource(R.drawable.btn_memo_edit_on);
				}
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtil.trackEventWithParam("memo_save", "word", word.getWord());
				// An empty memo is stored as null
				WordRepository.getInstance().saveMemo(
						memoEdit.getText().length() > 0 ? memoEdit.getText()
								.toString() : null, word.getSerialNo());
				// Saved under the word's serial number, the one used to load it.
				finish();
			}
		});
		
		editToggleButton = (ImageButton) findViewById(R.id.button_memo_edit);
		editToggleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When focused, the field drops focus and hides the keyboard; otherwise it takes
				// focus and shows it. The icon is set here and also by the focus listener.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (memoEdit.isFocused()) {
					memoEdit.clearFocus();
					imm.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
					editToggleButton.setImageResource(R.drawable.btn_memo_edit_on);
				} else {
					memoEdit.requestFocus();
					editToggleButton.setImageResource(R.drawable.btn_memo_edit_off);
					imm.showSoftInput(memoEdit, 0);
					AnalyticsUtil.trackWord("memo_edit", word.getWord());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The watcher and focus listener are removed before the fields are nulled. Otherwise
		// clearFocus or a late text change would call back into editToggleButton or countView
		// after they became null.
		memoEdit.removeTextChangedListener(charCountWatcher);
		memoEdit.setOnFocusChangeListener(null);
		memoEdit.clearFocus();
		charCountWatcher = null;
		memoEdit = null;
		editToggleButton = null;
		saveButton = null;
		countView = null;
		word = null;
		super.onDestroy();
	}
	
	
	/**
	 * Only afterTextChanged does work, recounting the whole text so pastes and deletions both give
	 * the right total.
	 */
	private TextWatcher charCountWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			countView.setText(memoEdit.getText().length() + "/500");
		}
	};
}
