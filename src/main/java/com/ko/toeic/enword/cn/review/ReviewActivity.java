/*
 * Builds a sectioned list of review words from WordRepository each time the screen starts, and
 * keeps three structures in step with the list rows. wordLists holds one sorted list per review
 * date, dateKeys holds the matching stored date strings, and rowItems has one entry per row, with
 * a placeholder for each header. Tapping a word opens the word card for its section. The header's
 * retest button sets up QuizManager for a review quiz of that date. A long press asks to remove
 * the word from the repository, the structures and the section adapter.
 */
package com.ko.toeic.enword.cn.review;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.common.CompositeAdapter;
import com.ko.android.debug.DebugLog;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.CustomViewFactory;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.quiz.QuizStartActivity;
import com.ko.toeic.enword.cn.wordlist.wordcard.WordCardActivity;

import app.data.WordModels;
import app.data.WordRepository;
import app.help.FirstHelpView;
import app.quiz.QuizManager;
import app.util.AnalyticsUtil;

import adapter.ReviewSectionAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lists review words grouped by review date. Each section is a header with a retest button,
 * followed by its words sorted by word, ignoring case.
 */
public class ReviewActivity extends TEActivity {
	/**
	 * One word list per section, indexed like dateKeys and the adapter's sections; the long-press
	 * handler removes words from these lists directly.
	 */
	List<List<WordModels.LearnRecord>> wordLists;
	/**
	 * Stored date strings in yyyy-MM-dd form, one per section; a header's retest button tag
	 * indexes into this list.
	 */
	List<String> dateKeys;
	/**
	 * Mirrors the list rows one to one: for each section, a placeholder record for the header,
	 * then that section's words. Example: sections of 2 and 3 words give [H0, a, b, H1, c, d, e],
	 * so list position 4 is c.
	 */
	List<WordModels.LearnRecord> rowItems;
	/**
	 * Set in onStart only when there are words; the back key dismisses it while it is showing.
	 */
	FirstHelpView helpView = null;
	private ListView reviewList;
	private View.OnClickListener retestClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isLockActivity()) {
				return;
			}

			Button button = (Button) view;
			// Header views store their section index as the tag, for example 1 for the second
			// date; parsing its string form turns it back into an int that picks the date key.
			int sectionIndex = Integer.parseInt(button.getTag().toString());
			DebugLog.logDebug("sectionIndex:" + sectionIndex);

			String revisionDateKey = dateKeys.get(sectionIndex);

			// QuizManager is a shared singleton, so the type, mode and revision date are all set
			// before the quiz screen is started.
			QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeReview);
			QuizManager.getInstance().setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);
			QuizManager.getInstance().setRevisionDate(revisionDateKey);

			Intent intent = new Intent(ReviewActivity.this, QuizStartActivity.class);
			startActivity(intent);

			AnalyticsUtil.trackScreen("review_retest");
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			if (isLockActivity()) {
				return;
			}

			// The position also counts header placeholder rows, so it indexes rowItems rather than
			// a section list.
			WordModels.LearnRecord clickItem = rowItems.get(position);

			// Find the section list holding the clicked word and its position in it.
			List<WordModels.LearnRecord> wordList = null;
			int index = 0;
			// Search every section by reference for the clicked record; the outer loop stops on
			// the first match, leaving wordList as that section and index as its position. With
			// rows [H0, a, b, H1, c, d, e], position 4 gives c, found in section 1 at index 0.
			for (int i = 0; i < wordLists.size(); i++) {
				wordList = wordLists.get(i);

				boolean bLoop = false;
				for (int j = 0; j < wordList.size(); j++) {
					WordModels.LearnRecord item = wordList.get(j);
					index = j;
					if (item == clickItem) {
						bLoop = true;
						break;
					}
				}

				if (bLoop == true) {
					break;
				}
			}

			// The word card gets the start index and the serial numbers of that one section's
			// words only.
			Intent intent = new Intent(getApplicationContext(), WordCardActivity.class);
			intent.putExtra("TeKeyInit_Word_index", index);
			intent.putExtra("TeKeySerialNo_Array", getSerialNosFromWords(wordList.toArray(new WordModels.LearnRecord[0])));
			startActivity(intent);
		}
	};
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView parent, View view, final int position, long id) {
			// Captured as final so that the dialog callback removes exactly this record.
			final WordModels.LearnRecord clickItem = rowItems.get(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(ReviewActivity.this);
			builder.setTitle(getString(R.string.msg_Review_RemoveTitle)).setMessage(getString(R.string.msg_Review_RemoveMsg, clickItem.getWord())).setCancelable(
					false).setPositiveButton(getString(R.string.caption_Yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							// Removal runs in the repository first, then in rowItems, the section
							// list and the section adapter, so that all of them stay aligned with
							// the list rows.
							WordRepository.getInstance().removeReviewWord(clickItem.getSerialNo());

							// Drops the row entry at the pressed position, which shifts later rows
							// down by one.
							rowItems.remove(position);

							// Ends as the index of the section that held the record, matched by
							// reference.
							int sectionIndex = 0;
							for (int section = 0; section < wordLists.size(); section++) {
								sectionIndex = section;
								List<WordModels.LearnRecord> wordList = wordLists.get(section);
								boolean bLoop = false;
								for (int i = 0; i < wordList.size(); i++) {
									WordModels.LearnRecord item = wordList.get(i);
									if (item == clickItem) {
										wordList.remove(i);
										bLoop = true;
										break;
									}
								}
								if (bLoop == true) {
									break;
								}
							}

							// update adapter
							ReviewSectionAdapter sectionAdapter = (ReviewSectionAdapter) (((CustomViewFactory) reviewList.getAdapter())).getSectionAdapter(sectionIndex);
							sectionAdapter.removeWord(clickItem);
							sectionAdapter.notifyDataSetChanged();

							// Redraws the visible rows so that the removed word disappears and the
							// headers reflect the new section sizes.
							reviewList.invalidateViews();
						}
					}).setNegativeButton(getString(R.string.caption_No), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.create().show();
			// The long press is consumed, so no item click follows it.
			return true;
		}
	};

	@Override
	protected String navigationTitle() {
		return getString(R.string.navigation_Review);
	}

	/**
	 * Rebuilds everything from the repository. It clears the three lists, then for each review
	 * date it sorts the words and adds a section titled with the date in yyyy/MM/dd form. It also
	 * appends the matching entries to dateKeys, wordLists and rowItems. Because onStart calls it
	 * each time, changes made in other screens show on return.
	 */
	private void loadReviews() {
		CompositeAdapter wrapper = new CustomViewFactory() {
			@Override
			protected View createHeaderView(String caption, int index, View modifiedHeaderView, ViewGroup parent) {
				// Reuse the recycled header view when available.
				RelativeLayout headerLayout = (RelativeLayout) modifiedHeaderView;
				if (headerLayout == null) {
					headerLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.list_header, null);
				}
				TextView titleView = (TextView) headerLayout.findViewById(R.id.textTitle);
				Button retestButton = (Button) headerLayout.findViewById(R.id.btnRetest);
				titleView.setText(caption);
				// The index is boxed into the tag and read back as text by retestClickListener.
				retestButton.setTag(index);
				retestButton.setOnClickListener(retestClickListener);
				// A section left with no words gets a disabled retest button; a recycled header is
				// enabled again for a section that has words.
				retestButton.setEnabled(wordLists.get(index).size() != 0);

				return headerLayout;
			}
		};

		// Cleared first so that repeated onStart calls don't append duplicate sections.
		wordLists.clear();
		dateKeys.clear();
		rowItems.clear();

		// Converts the stored key format into the displayed format; dateKeys keeps the stored key
		// itself for the quiz lookup.
		DateFormat storeDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		List<String> revisionDateList = WordRepository.getInstance().getReviewDates();
		for (int i = 0; i < revisionDateList.size(); i++) {
			String batchWordDateKey = revisionDateList.get(i);

			List<WordModels.LearnRecord> batchWordList = WordRepository.getInstance().getReviewWordsByDate(batchWordDateKey);

			// Sorted in place, so wordLists, rowItems and the adapter array below all share this
			// order.
			Collections.sort(batchWordList, new Comparator<WordModels.LearnRecord>() {
				public int compare(final WordModels.LearnRecord e1, final WordModels.LearnRecord e2) {
					return e1.getWord().compareToIgnoreCase(e2.getWord());
				}
			});

			WordModels.LearnRecord[] items = batchWordList.toArray(new WordModels.LearnRecord[0]);

			Date date = null;
			try {
				date = storeDateFormat.parse(batchWordDateKey);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			ReviewSectionAdapter section = new ReviewSectionAdapter(getApplicationContext(), R.layout.list_reviewitem, items);
			wrapper.addSection(dateFormat.format(date), section);
			dateKeys.add(batchWordDateKey);
			wordLists.add(batchWordList);

			// Placeholder row standing for the section header.
			rowItems.add(new WordModels().new LearnRecord());
			rowItems.addAll(batchWordList);
		}
		// Set after every section is added; the listeners read the lists filled above.
		reviewList.setAdapter(wrapper);
		reviewList.setScrollingCacheEnabled(false);
		reviewList.setOnItemClickListener(itemClickListener);
		reviewList.setOnItemLongClickListener(itemLongClickListener);

		RelativeLayout noWord = (RelativeLayout) findViewById(R.id.no_word_indicator);
		// The empty indicator shows only when the repository returned no dates.
		if (wordLists.size() == 0) {
			noWord.setVisibility(View.VISIBLE);
		} else {
			noWord.setVisibility(View.GONE);
		}

		AnalyticsUtil.trackScreen("review");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The inherited view field is filled before super.onCreate; the list is looked up only
		// after it returns.
		view = getLayoutInflater().inflate(R.layout.activity_review, null);
		super.onCreate(savedInstanceState);

		reviewList = (ListView) findViewById(R.id.reviewList);

		// Created here because onStart, which runs after onCreate, calls loadReviews, which clears
		// and fills them.
		wordLists = new ArrayList<List<WordModels.LearnRecord>>();
		dateKeys = new ArrayList<String>();
		rowItems = new ArrayList<WordModels.LearnRecord>();
	}

	@Override
	protected void onDestroy() {
		// Lists and listeners are released here; loadReviews and the handlers use them without
		// null checks, so they must not run after this point.
		reviewList = null;
		helpView = null;
		if (wordLists != null) {
			wordLists.clear();
			wordLists = null;
		}
		if (dateKeys != null) {
			dateKeys.clear();
			dateKeys = null;
		}
		if (rowItems != null) {
			rowItems.clear();
			rowItems = null;
		}
		retestClickListener = null;
		itemClickListener = null;
		itemLongClickListener = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a help view that is showing and consumes the key; otherwise it falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DebugLog.logDebug("stop autoplay on back...");
			if (helpView != null && helpView.isShowing()) {
				helpView.dismissOnTap();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();

		loadReviews();
		// Help is offered only when at least one review date was loaded.
		if (wordLists.size() > 0) {
			helpView = new FirstHelpView(this, (ViewGroup) view, 3, true);
			helpView.showIfNeeded();
		}
	}
}
