/*
 * Shows a vocabulary screen with five tabbed word lists and opens WordCardActivity on a tapped
 * word. The lists are alphabetic sections of all words, alphabetic sections of untested words,
 * bookmarked words grouped by mark level, part-of-speech groups of all words, and a flat filtered
 * list of the repository's mistake words. Three loader threads fetch the source lists from
 * WordRepository and each signals SearchHandler on a dedicated HandlerThread. SearchHandler builds
 * the lists for the current search text and sends a result code to ResultHandler on the main
 * thread, which binds that list's adapter and hides its loading layout. Later edits to the search
 * box post a SearchTask to the same thread, which rebuilds all five lists. The word and section
 * fields are shared across these threads, and scroll positions saved on each tap are restored
 * after every rebind and when the screen starts again.
 */
package com.ko.toeic.enword.cn.wordlist;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.common.CompositeAdapter;
import com.ko.android.common.indexlist.ListViewIndex;
import com.ko.android.debug.DebugLog;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.AppFlags;
import com.ko.toeic.enword.cn.common.CustomViewFactory;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.customui.TETabBtnItem;
import com.ko.toeic.enword.cn.wordlist.wordcard.WordCardActivity;

import app.data.WordModels;
import app.data.WordRepository;
import app.list.adapter.CachedItemAdapter;
import app.list.adapter.ItemAdapter;
import app.quiz.QuizTextUtils;
import app.widget.IndexAdapter;
import app.util.ColorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The two handlers and the search task are static classes that reach the activity only through a
 * WeakReference, and each does nothing once the activity has been collected.
 */
@SuppressLint("HandlerLeak")
public class WordListActivity extends TEActivity {

	private TextView titleView;
	/**
	 * tabGroup, tabBookmark and tabFlat are bound in onCreate to the btnZ, btnB and btnA views
	 * respectively.
	 */
	TETabBtnItem tabAll, tabGroup, tabBookmark, tabMistake, tabFlat;
	private ListView allList, mistakeList, bookmarkList, flatList, groupList;
	private LinearLayout loadingAllLayout, loadingMistakeLayout,
			loadingBookmarkLayout, loadingFlatLayout;

	private LinearLayout loadingGroupLayout;
	private EditText searchInput;
	private LinearLayout searchBarLayout;
	private RelativeLayout panelAll, panelTabB, panelTabY;
	private LinearLayout panelTabZ, panelTabA;
	int[] tabIds = new int[] { 1, 2, 3 };
	private int selectedTabId;
	/**
	 * Keys are the ListView instances themselves. Entries are written in onItemClick and read
	 * after each rebind and on a restart, and a list with no children keeps its earlier entry.
	 */
	Map scrollPositions = new HashMap(); // 存储每个ListView的第一个可见的位置
	Map scrollOffsets = new HashMap(); // 存储每个ListView第一个可见项的顶部偏移

	/**
	 * Each of these three lists is assigned by its own loader thread and stays null until that
	 * load returns. The search text watcher waits for all three.
	 */
	List allWords;
	List bookmarkWords;
	List mistakeWords;

	/**
	 * Each section list is replaced whole on the search thread and then read on the main thread by
	 * the binders and the click listener. untestedSections feeds mistakeList.
	 */
	SectionedWordList allSections;
	SectionedWordList untestedSections;
	SectionedWordList bookmarkSections;
	SectionedWordList groupSections;

	/**
	 * Filtered from mistakeWords in source order, with no sections and no header rows.
	 */
	List flatWords;

	/**
	 * SearchHandler messages and SearchTask share this thread's single looper, so list builds
	 * never overlap one another.
	 */
	HandlerThread searchThread;
	SearchHandler searchHandler;
	ResultHandler resultHandler;

	/**
	 * Set true by SearchTask only while it runs, and read by startDelayedSearch on the main
	 * thread.
	 */
	boolean searching=false;
	/**
	 * Created on the first search and reused, so removeCallbacks in startDelayedSearch matches the
	 * instance that was posted.
	 */
	Runnable searchTask;

	/**
	 * Shown in onCreate and dismissed when the all-words list is first bound (result code 11).
	 */
	ProgressDialog loadingDialog;



	/**
	 * Saves the first visible row and the top of its view, which is negative when that row is
	 * partly scrolled off. A list with no children is skipped and keeps any earlier entry.
	 * Example: row 12 shown 30 px above the top is stored as 12 and -30.
	 */
	private void rememberScrollPosition(ListView _listView) {
		if (_listView.getChildCount() > 0) {
			// position
			int idx = _listView.getFirstVisiblePosition();
			// offset
			View v = _listView.getChildAt(0);
			int top = v.getTop();

			scrollPositions.put(_listView, idx);
			scrollOffsets.put(_listView, top);
		}

	}

	/**
	 * All five loading layouts are shown first and are hidden one by one as ResultHandler binds
	 * each list. The three fetches run in parallel and may finish in any order.
	 */
	private void loadAllWordLists() {
		this.loadingAllLayout.setVisibility(View.VISIBLE);
		this.loadingMistakeLayout.setVisibility(View.VISIBLE);
		this.loadingBookmarkLayout.setVisibility(View.VISIBLE);
		this.loadingFlatLayout.setVisibility(View.VISIBLE);
		this.loadingGroupLayout.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				allWords = WordRepository.getInstance().getWordListByType(
						WordRepository.WordSearchType.SearchSqlType_ABC_All);
				// Code 1 makes SearchHandler build three lists from allWords: alphabetic, untested
				// and part-of-speech groups.
				searchHandler.sendEmptyMessage(1);
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				bookmarkWords = WordRepository.getInstance().getWordListByType(
						WordRepository.WordSearchType.SearchSqlType_Bookmark);

				searchHandler.sendEmptyMessage(2);
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				mistakeWords = WordRepository.getInstance().getWordListByType(
						WordRepository.WordSearchType.SearchSqlType_Mistake);

				searchHandler.sendEmptyMessage(3);
			}
		}).start();

	}

	/**
	 * Does nothing for a null list or one without an adapter. Otherwise it casts to BaseAdapter,
	 * so every adapter set on these lists must extend it.
	 */
	private void refreshListAdapter(ListView _listView) {
		if (_listView != null) {
			if (_listView.getAdapter() != null)
				((BaseAdapter) _listView.getAdapter()).notifyDataSetChanged();

		}
	}

	private void refreshAllLists() {
		refreshListAdapter(this.allList);
		refreshListAdapter(this.mistakeList);
		refreshListAdapter(this.bookmarkList);
		refreshListAdapter(this.flatList);
		refreshListAdapter(this.groupList);
	}

	/**
	 * Both maps are filled together, so a list with no saved entry is left as it is. With a saved
	 * 12 and -30, setSelectionFromTop puts row 12 30 px above the list's top.
	 */
	private void restoreScrollPosition(ListView _listView) {
		if (scrollPositions.containsKey(_listView)
                && scrollOffsets.containsKey(_listView)) {
            // set
            _listView.setSelectionFromTop(
                    (Integer) scrollPositions.get(_listView),
                    (Integer) scrollOffsets.get(_listView));
        }
	}

	/**
	 * Only hides the keyboard on the search action. It returns false so default handling goes on,
	 * and the search itself is driven by text changes.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// hide the soft keyboard.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			return false;
		}
	};

	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			DebugLog.logDebug("afterTextChanged-->txtSearchText:" + s.toString());
			// Until all three source lists have loaded, edits start no search. Each loader's own
			// build reads whatever text is in the box when it runs.
			if (allWords != null && bookmarkWords != null
					&& mistakeWords != null) {
				startDelayedSearch();

			}

		}
	};

	private TETabBtnItem.TabClickListener tabListener = new TETabBtnItem.TabClickListener() {
		@Override
		public void onTabClick(View view) {
			// A tap on the tab that is already selected changes nothing.
			if (selectedTabId == view.getId())
				return;

			((TETabBtnItem) WordListActivity.this.findViewById(selectedTabId))
					.setItemSelected(false);

			TETabBtnItem tabItem = (TETabBtnItem) view;
			tabItem.setItemSelected(true);
			selectedTabId = tabItem.getId();
			WordListActivity.this.showTabPanel(selectedTabId);

		}
	};

	/**
	 * Hides all five panels and then shows the one mapped to the tab id. btnB shows panelTabZ,
	 * btnZ shows panelTabY and btnMistake shows panelTabB. An unknown id leaves every panel hidden
	 * and the title unchanged.
	 */
	private void showTabPanel(int selectedTabId) {
		panelAll.setVisibility(View.GONE);
		panelTabB.setVisibility(View.GONE);
		panelTabZ.setVisibility(View.GONE);
		panelTabA.setVisibility(View.GONE);
		panelTabY.setVisibility(View.GONE);

		switch (selectedTabId) {
		case R.id.wordlist_tab_btnAll:
			panelAll.setVisibility(View.VISIBLE);
			setTitleText(getString(R.string.tab_all_text));
			break;
		case R.id.wordlist_tab_btnB:
			panelTabZ.setVisibility(View.VISIBLE);
            setTitleText(getString(R.string.tab_b_text));
			break;
		case R.id.wordlist_tab_btnZ:
			panelTabY.setVisibility(View.VISIBLE);
            setTitleText(getString(R.string.tab_z_text));
			break;
		case R.id.wordlist_tab_btnA:
			panelTabA.setVisibility(View.VISIBLE);
            setTitleText(getString(R.string.tab_a_text));
			break;
		case R.id.wordlist_tab_btnMistake:
			panelTabB.setVisibility(View.VISIBLE);
            setTitleText(getString(R.string.tab_mistake_text));
			break;
		}

	}

	private void setTitleText(String title) {
		this.titleView.setText(title);
	}

	/**
	 * Puts all loading layouts back on and queues a SearchTask on the search thread with no delay.
	 * The task rebuilds every list from the text present when it runs.
	 */
	private void startDelayedSearch() {
		this.loadingAllLayout.setVisibility(View.VISIBLE);
		this.loadingMistakeLayout.setVisibility(View.VISIBLE);
		this.loadingBookmarkLayout.setVisibility(View.VISIBLE);
		this.loadingFlatLayout.setVisibility(View.VISIBLE);
		this.loadingGroupLayout.setVisibility(View.VISIBLE);
		if (searchTask == null)
			searchTask = new SearchTask(this);
		// While a build is running, any copy of the task still queued is removed before the new
		// one is posted.
		if (searching){
			if(searchTask != null){
				this.searchHandler.removeCallbacks(searchTask);
				searching=false;
			}
		}
		this.searchHandler.post(searchTask);
	}

	/**
	 * Each branch sends WordCardActivity a start index and the serial numbers it indexes into, and
	 * the index must point into that same array.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView _parent, View _view, int position,
				long id) {

			// While the activity is locked, taps are ignored and no scroll position is saved.
			if (WordListActivity.this.isLockActivity()) return;

			// All five lists are saved, not only the tapped one, so every tab comes back at its
			// place after the card screen returns.
			rememberScrollPosition(WordListActivity.this.allList);
			rememberScrollPosition(WordListActivity.this.mistakeList);
			rememberScrollPosition(WordListActivity.this.bookmarkList);
			rememberScrollPosition(WordListActivity.this.flatList);
			rememberScrollPosition(WordListActivity.this.groupList);

			DebugLog.logDebug("onItemClick---listview:"
							+ getApplicationContext().getResources()
									.getResourceName(_parent.getId())
							+ "__position:" + String.valueOf(position)
							+ "____id:" + String.valueOf(id));

			Intent intent = null;

			switch (_parent.getId()) {
			case R.id.wordlist_bookmark_list:
				intent = new Intent(getApplicationContext(),
						WordCardActivity.class);
				// The position counts one header row per section. The card gets only the tapped
				// word's section and its index within it. Example: sections "3":[x] and "2":[y,z]
				// give position 4 = z, section "2", index 1, serials [y,z].
				WordModels.LearnRecord learnRecord=bookmarkSections.getWordAt(position);
				String key = bookmarkSections.sectionOfWord(learnRecord);
				int index = bookmarkSections.indexInSection(learnRecord, key);
				List sectionWords = bookmarkSections.getWordsInSection(key);
				intent.putExtra("TeKeyInit_Word_index", index);
				intent.putExtra("TeKeySerialNo_Array", bookmarkSections.toSerialNoArray(sectionWords));
				break;
			case R.id.wordlist_all_list:
				intent = new Intent(getApplicationContext(),
						WordCardActivity.class);
				// The index is counted across all sections in section order, which matches the
				// order of getSerialNos.
				intent.putExtra("TeKeyInit_Word_index", allSections.indexInAllWords(
						allSections.getWordAt(position)));
				intent.putExtra("TeKeySerialNo_Array", allSections.getSerialNos());
				break;
			case R.id.wordlist_mistake_list:
				intent = new Intent(getApplicationContext(),
						WordCardActivity.class);
				intent.putExtra("TeKeyInit_Word_index", untestedSections.indexInAllWords(
						untestedSections.getWordAt(position)));
				intent.putExtra("TeKeySerialNo_Array", untestedSections.getSerialNos());
				break;
			case R.id.wordlist_group_list:
				intent = new Intent(getApplicationContext(),
						WordCardActivity.class);
				intent.putExtra("TeKeyInit_Word_index", groupSections.indexInAllWords(
						groupSections.getWordAt(position)));
				intent.putExtra("TeKeySerialNo_Array", groupSections.getSerialNos());
				break;
			case R.id.wordlist_flat_list:
				intent = new Intent(getApplicationContext(),
						WordCardActivity.class);
				// The flat list has no header rows, so the position is used directly as the index
				// into flatWords.
				intent.putExtra("TeKeyInit_Word_index", position);
				Object[] wordRecords = flatWords.toArray(new WordModels.LearnRecord[0]);
				intent.putExtra("TeKeySerialNo_Array", getSerialNosFromWords((WordModels.LearnRecord[])wordRecords));
				break;

			}

			startActivity(intent);
		}
	};

	/**
	 * Supplies the bottom navigation colour from the frame layout background colour resource.
	 */
	@Override
	protected int getBottomNavigationBgColor() {

		return ColorHelper.getColor(getApplicationContext(),
				R.color.framelayout_bg_color);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // view is assigned before super.onCreate is called, and the findViewById lookups below
        // come only after that call.
        view = getLayoutInflater().inflate(R.layout.wordlist_activity,
                null);

        super.onCreate(savedInstanceState);

		this.titleView = ((TextView) findViewById(R.id.wordlist_title_text));
		this.searchInput = ((EditText) findViewById(R.id.wordlist_title_search_text));
		this.searchBarLayout = ((LinearLayout) findViewById(R.id.wordlist_search_bar));

		this.allList = ((ListView) findViewById(R.id.wordlist_all_list));
		this.mistakeList = ((ListView) findViewById(R.id.wordlist_mistake_list));
		this.bookmarkList = ((ListView) findViewById(R.id.wordlist_bookmark_list));
		this.flatList = ((ListView) findViewById(R.id.wordlist_flat_list));
		this.groupList = ((ListView) findViewById(R.id.wordlist_group_list));
		this.loadingAllLayout = ((LinearLayout) findViewById(R.id.wordlist_all_list_loading));
		this.loadingMistakeLayout = ((LinearLayout) findViewById(R.id.wordlist_mistake_list_loading));
		this.loadingBookmarkLayout = ((LinearLayout) findViewById(R.id.wordlist_bookmark_list_loading));
		this.loadingFlatLayout = ((LinearLayout) findViewById(R.id.wordlist_flat_list_loading));
		this.loadingGroupLayout = ((LinearLayout) findViewById(R.id.wordlist_group_list_loading));
		this.panelAll = ((RelativeLayout) findViewById(R.id.wordlist_tab_panelAll));
		this.panelTabB = ((RelativeLayout) findViewById(R.id.wordlist_tab_panelTabB));
		this.panelTabY = ((RelativeLayout) findViewById(R.id.wordlist_tab_panelTabY));
		this.panelTabZ = ((LinearLayout) findViewById(R.id.wordlist_tab_panelTabZ));
		this.panelTabA = ((LinearLayout) findViewById(R.id.wordlist_tab_panelTabA));
		this.tabAll = ((TETabBtnItem) findViewById(R.id.wordlist_tab_btnAll));
		this.tabGroup = ((TETabBtnItem) findViewById(R.id.wordlist_tab_btnZ));
		this.tabBookmark = ((TETabBtnItem) findViewById(R.id.wordlist_tab_btnB));
		this.tabFlat = ((TETabBtnItem) findViewById(R.id.wordlist_tab_btnA));
		this.tabMistake = ((TETabBtnItem) findViewById(R.id.wordlist_tab_btnMistake));

		this.tabAll.setListener(this.tabListener);
		this.tabGroup.setListener(this.tabListener);
		this.tabBookmark.setListener(this.tabListener);
		this.tabFlat.setListener(this.tabListener);
		this.tabMistake.setListener(this.tabListener);

		this.tabAll.setItemSelected(true);
		selectedTabId = tabAll.getId();
		this.showTabPanel(selectedTabId);

		searchInput.setOnEditorActionListener(editorActionListener);
		searchInput.addTextChangedListener(this.searchTextWatcher);

		// Indeterminate dialog that stays up until the all-words list is first bound.
		loadingDialog=ProgressDialog.show(WordListActivity.this, "", "Loading. Please wait...", true);

		searchThread = new HandlerThread("searchHandlerThread");
		searchThread.start();
		// SearchHandler runs on the background looper. ResultHandler is created here on the main
		// thread with no looper given, so its messages run on the main thread.
		searchHandler = new SearchHandler(searchThread.getLooper(), this);
		resultHandler = new ResultHandler(this);

		// Makes the next onStart load the word lists. onStart clears the flag again.
		AppFlags.getInstance().setEnabled(true);
	}

	/**
	 * Runs on searchThread. Codes 1, 2 and 3 mean allWords, bookmarkWords or mistakeWords has
	 * loaded. After each build it sends a result code, so each list is shown as soon as it is
	 * ready. It reads the search box text from this background thread.
	 */
	static class SearchHandler extends Handler {
		private WeakReference activityRef;

		public SearchHandler(Looper looper, WordListActivity activity) {
			super(looper);
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				WordListActivity activity = (WordListActivity) activityRef
						.get();
				switch (msg.what) {
				case 1:
					activity.allSections = activity.buildAlphabeticSections(
							activity.allWords,
							activity.searchInput.getText().toString(), false);
					activity.resultHandler.sendEmptyMessage(11);

					activity.untestedSections = activity.buildAlphabeticSections(
							activity.allWords,
							activity.searchInput.getText().toString(), true);
					activity.resultHandler.sendEmptyMessage(22);

					activity.groupSections = activity.buildGroupSections(
							activity.allWords,
							activity.searchInput.getText().toString());
					activity.resultHandler.sendEmptyMessage(55);
					break;

				case 2:
					activity.bookmarkSections = activity.buildBookmarkSections(
							activity.bookmarkWords,
							activity.searchInput.getText().toString());
					activity.resultHandler.sendEmptyMessage(33);
					break;

				case 3:
					activity.flatWords = activity.filterWordList(
							activity.mistakeWords,
							activity.searchInput.getText().toString());
					activity.resultHandler.sendEmptyMessage(44);
					break;
				}
			}
		}

	}

	/**
	 * Runs on the main thread. Codes 11, 22, 33, 44 and 55 bind the all, untested, bookmark, flat
	 * and group lists. The scroll position is restored afterwards because a newly set adapter
	 * starts its list at the top.
	 */
	static class ResultHandler extends Handler {
		private WeakReference activityRef;

		public ResultHandler(WordListActivity activity) {
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				WordListActivity activity = (WordListActivity) activityRef
						.get();
				switch (msg.what) {
				case 11:
					activity.bindAllSectionList();
					activity.loadingAllLayout.setVisibility(View.GONE);
					// Only the first all-list result closes the dialog, and later rebinds find it
					// already hidden.
					if (activity.loadingDialog.isShowing())
						activity.loadingDialog.dismiss();
					activity.restoreScrollPosition(activity.allList);
					break;
				case 22:
					activity.bindMistakeSectionList();
					activity.loadingMistakeLayout.setVisibility(View.GONE);
					activity.restoreScrollPosition(activity.mistakeList);
					break;
				case 33:
					activity.bindBookmarkList();
					activity.loadingBookmarkLayout.setVisibility(View.GONE);
					activity.restoreScrollPosition(activity.bookmarkList);
					break;
				case 44:
					activity.bindFlatList();
					activity.loadingFlatLayout.setVisibility(View.GONE);
					activity.restoreScrollPosition(activity.flatList);
					break;
				case 55:
					activity.bindGroupSectionList();
					activity.loadingGroupLayout.setVisibility(View.GONE);
					activity.restoreScrollPosition(activity.groupList);
					break;
				}
			}
		}

	}

	/**
	 * Runs on searchThread and rebuilds all five lists in turn from the current text. It sends
	 * each result code as soon as its list is built.
	 */
	private static class SearchTask implements Runnable {
		private WeakReference activityRef;

		public SearchTask(WordListActivity activity) {
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public void run() {
			if (activityRef.get() != null) {
				WordListActivity activity = (WordListActivity) activityRef
						.get();

				activity.searching=true;
				activity.allSections = activity.buildAlphabeticSections(
						activity.allWords,
						activity.searchInput.getText().toString(), false);
				activity.resultHandler.sendEmptyMessage(11);

				activity.untestedSections = activity.buildAlphabeticSections(
						activity.allWords,
						activity.searchInput.getText().toString(), true);
				activity.resultHandler.sendEmptyMessage(22);

				activity.groupSections = activity.buildGroupSections(
						activity.allWords,
						activity.searchInput.getText().toString());
				activity.resultHandler.sendEmptyMessage(55);

				activity.bookmarkSections = activity.buildBookmarkSections(
						activity.bookmarkWords,
						activity.searchInput.getText().toString());
				activity.resultHandler.sendEmptyMessage(33);

				activity.flatWords = activity.filterWordList(
						activity.mistakeWords,
						activity.searchInput.getText().toString());
				activity.resultHandler.sendEmptyMessage(44);
				activity.searching=false;
			}
		}

	}

	/**
	 * Adds each section to a CachedItemAdapter in the list's key order. The index view is attached
	 * only when the adapter has rows and is hidden when it is empty.
	 */
	private void bindSectionAdapter(SectionedWordList sections,
			ListView sectionList, ListViewIndex listIndex) {
		IndexAdapter adapter = new CachedItemAdapter(this,
				R.layout.wordlist_section_cell, R.layout.wordlist_cell);

		Iterator iter = sections.getSectionKeys().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			// The cast holds because addSectionKey creates every section list as an ArrayList.
			adapter.addSection(key,
					(ArrayList) sections.getWordsInSection(key));
		}

		sectionList.setAdapter(adapter);
		sectionList.setScrollingCacheEnabled(false);
		sectionList.setOnItemClickListener(itemClickListener);

		if (adapter.getCount() == 0)
			listIndex.setVisibility(View.GONE);
		else {
			listIndex.setListView(sectionList);
			listIndex.setVisibility(View.VISIBLE);
		}

	}

	private void bindAllSectionList() {
		ListViewIndex allListIndex = ((ListViewIndex) findViewById(R.id.listview_index));
		bindSectionAdapter(this.allSections, this.allList, allListIndex);
	}

	// ----------------------------------------Bookmark
	// List----------------------------//

	private void bindBookmarkList() {

		// Each section header shows stars for its mark level. A recycled header view is reused and
		// a new one is inflated only when none is passed in.
		CompositeAdapter cellAdapter = new CustomViewFactory() {

			@Override
			protected View createHeaderView(String key, int section,
					View cellView, ViewGroup parent) {
				TextView view = (TextView) cellView;
				if (cellView == null)
					view = (TextView) WordListActivity.this.getLayoutInflater().inflate(
							R.layout.wordlist_section_cell, null);
				// Section keys are mark levels and must parse as integers, or parseInt throws.
				view.setText(QuizTextUtils.starsText(Integer
						.parseInt(key)));
				return view;
			}
		};

		Iterator iter = bookmarkSections.getSectionKeys().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			// Sections with an empty key or a level of zero or below get no adapter and no header.
			if (!"".equals(key) && Integer.parseInt(key) > 0) {
				List sectionLes = bookmarkSections.getWordsInSection(key);
				ItemAdapter itemAdapter = new ItemAdapter(
						getApplicationContext(), R.layout.wordlist_cell,
						(WordModels.LearnRecord[]) sectionLes
								.toArray(new WordModels.LearnRecord[0]));
				cellAdapter.addSection(key, itemAdapter);
			}
		}

		this.bookmarkList.setAdapter(cellAdapter);
		this.bookmarkList.setScrollingCacheEnabled(false);
		bookmarkList.setOnItemClickListener(this.itemClickListener);

	}
	// ----------------------------------------Bookmark List
	// End---------------------------------//

	private void bindGroupSectionList() {
		ListViewIndex listIndex = ((ListViewIndex) findViewById(R.id.listview_index_category));
		bindSectionAdapter(this.groupSections, this.groupList, listIndex);
	}

	// ---------------------------------------Flat List------------------------------------------//
	private void bindFlatList() {
		// Uses the flat cell layout and no sections, matching the direct position index used in
		// onItemClick.
		ItemAdapter adapter = new ItemAdapter(getApplicationContext(),
				R.layout.flat_wordlist_cell, (WordModels.LearnRecord[]) flatWords
						.toArray(new WordModels.LearnRecord[0]));
		this.flatList.setAdapter(adapter);
		this.flatList.setScrollingCacheEnabled(false);
		this.flatList.setOnItemClickListener(this.itemClickListener);
	}

	// ---------------------------------------Flat List_end----------------------------------------//

	// ---------------------------------------Mistake
	// List------------------------------------------//

	private void bindMistakeSectionList() {
		ListViewIndex mistakeListIndex = ((ListViewIndex) findViewById(R.id.listview_index_mistake));
		// The mistake list is bound to untestedSections, which comes from allWords and not from
		// mistakeWords.
		bindSectionAdapter(this.untestedSections, this.mistakeList, mistakeListIndex);
	}

	// ---------------------------------------Mistake List
	// End-------------------------------------------//

	@Override
	protected void onDestroy() {
		// A list build running on the search thread reads the fields cleared below, so it is let
		// finish first; quit drops the builds still queued.
		if (searchThread != null) {
			searchThread.quit();
			try {
				searchThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// View and tab references are dropped only after the search thread has stopped, so no
		// build is left reading them.
		this.titleView = null;

		this.allList = null;
		this.mistakeList = null;
		this.bookmarkList = null;
		this.flatList = null;
		this.groupList = null;
		this.searchBarLayout = null;
		this.searchInput = null;
		this.loadingAllLayout = null;
		this.loadingMistakeLayout = null;
		this.loadingBookmarkLayout = null;
		this.loadingFlatLayout = null;
		this.loadingGroupLayout = null;
		this.panelAll = null;
		this.panelTabB = null;
		this.panelTabY = null;
		this.panelTabZ = null;
		this.panelTabA = null;
		this.tabAll = null;
		this.tabGroup = null;
		this.tabBookmark = null;
		this.tabFlat = null;
		this.tabMistake = null;

		// The source lists and section data are emptied as well as released.
		if (allWords != null) {
			allWords.clear();
			allWords = null;
		}
		if (bookmarkWords != null) {
			bookmarkWords.clear();
			bookmarkWords = null;
		}
		if (mistakeWords != null) {
			mistakeWords.clear();
			mistakeWords = null;
		}
		if (allSections != null) {
			allSections.clearAll();
			allSections = null;
		}
		if (untestedSections != null) {
			untestedSections.clearAll();
			untestedSections = null;
		}
		if (bookmarkSections != null) {
			bookmarkSections.clearAll();
			bookmarkSections = null;
		}
		if (groupSections != null) {
			groupSections.clearAll();
			groupSections = null;
		}
		if (flatWords != null) {
			flatWords.clear();
			flatWords = null;
		}

		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog=null;
		}
		// Removes a search task still waiting in the queue.
		if (searchHandler != null) {
			if(searchTask != null )
			{
				searchHandler.removeCallbacks(searchTask);
				searchTask=null;
				searchHandler=null;
			}
		}
		if (searchThread != null && searchThread.isAlive()) {
			searchThread.quit();
			searchThread=null;
		}
		// Results posted but not yet bound are dropped with the views they would fill.
		if (resultHandler != null) {
			resultHandler.removeCallbacksAndMessages(null);
			resultHandler = null;
		}

		// The listeners are anonymous inner objects that refer to the activity, so they are
		// released along with it.
		this.tabListener = null;
		this.itemClickListener = null;
		this.editorActionListener = null;
		this.searchTextWatcher = null;

        super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The first start after onCreate loads the data. Later starts reuse the bound lists,
		// restore each saved position and call notifyDataSetChanged so rows are redrawn.
		if (AppFlags.getInstance().isEnabled()) {
			AppFlags.getInstance().setEnabled(false);
			loadAllWordLists();
		}else{
			this.restoreScrollPosition(this.allList);
			this.restoreScrollPosition(this.mistakeList);
			this.restoreScrollPosition(this.bookmarkList);
			this.restoreScrollPosition(this.flatList);
			this.restoreScrollPosition(this.groupList);	
			this.refreshAllLists();
		}

		// Keeps the search box from opening the keyboard whenever the screen starts.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		AppFlags.getInstance().setEnabled(false);

	}

	/**
	 * Used for the flat list, so the result keeps source order and is not sorted.
	 */
	public List filterWordList(List words, String filterText) {
		return filterWordsByText(words, filterText);
	}

	/**
	 * Sorts the filtered words case-insensitively and keys each word by its lower-cased first
	 * character, so sections appear in alphabetical order. Example: "Arm" and "apple" both go
	 * under "a". Each word must be non-empty or substring throws.
	 */
	public SectionedWordList buildAlphabeticSections(List words,
			String filterWordsText,
			final boolean onlyUntested) {

		SectionedWordList sections = new SectionedWordList();
		List dataList = filterWordsByText(words, filterWordsText);
		// When the filter is empty, dataList is the caller's list itself, so this sort reorders
		// the shared source list in place.
		Collections.sort(dataList, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				WordModels.LearnRecord wordReference1 = (WordModels.LearnRecord) object1;
				WordModels.LearnRecord wordReference2 = (WordModels.LearnRecord) object2;
				return (wordReference1.getWord().compareToIgnoreCase(wordReference2
						.getWord()));
			}
		});
		Iterator it = dataList.iterator();
		while (it.hasNext()) {
			WordModels.LearnRecord word = (WordModels.LearnRecord) it.next();
			// With onlyUntested set, only words whose last result is "-1" (never tested) are kept.
			if (onlyUntested) {
				if (!"-1".equals(word.getLastResult()))
					continue;
			}
			sections.addWordToSection(
					word.getWord().substring(0, 1).toLowerCase(), word);
		}

		return sections;
	}

	/**
	 * Matching is a case-sensitive contains on the word or its meaning. Example: "ab" matches
	 * "absent" but not "Able". An empty filter returns the input list itself rather than a new
	 * one.
	 */
	public List filterWordsByText(List words,
			String filterWordsText) {
		List filteredWords = filterWordsText.length() > 0 ? new ArrayList() : words;
		if (filterWordsText.length() > 0)
			for (int i = 0; i < words.size(); i++) {
				WordModels.LearnRecord word = (WordModels.LearnRecord) words.get(i);
				DebugLog.logDebug("queryForWords:"
						+ word.getWord());
				if (word.getWord().contains(filterWordsText)
						|| word.getMeaning().contains(filterWordsText)) {
					filteredWords.add(word);
				}

			}
		return filteredWords;
	}

	public SectionedWordList buildBookmarkSections(
			List words, String filterWordsText) {
		SectionedWordList sections = new SectionedWordList();
		List dataList = filterWordsByText(words, filterWordsText);
		// Sorts by markLevel in descending order, compared case-insensitively, and by word
		// text in ascending order within equal values. The markLevel then becomes the section
		// key.
		Collections.sort(dataList, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				WordModels.LearnRecord wordReference1 = (WordModels.LearnRecord) object1;
				WordModels.LearnRecord wordReference2 = (WordModels.LearnRecord) object2;
				if (wordReference1.getMarkLevel().equals(wordReference2.getMarkLevel()))
					return (wordReference1.getWord()
							.compareToIgnoreCase(wordReference2.getWord()));
				else
					return -(wordReference1.getMarkLevel()
							.compareToIgnoreCase(wordReference2.getMarkLevel()));

			}
		});
		Iterator it = dataList.iterator();
		while (it.hasNext()) {
			WordModels.LearnRecord word = (WordModels.LearnRecord) it.next();
			DebugLog.logDebug("---queryForBookmark:" + word.getWord());
			// Words with equal levels are next to each other after the sort, so each level forms
			// one section.
			sections.addWordToSection(word.getMarkLevel(), word);
		}

		return sections;
	}

	public SectionedWordList buildGroupSections(
			List words, String filterWordsText) {
		SectionedWordList sections = new SectionedWordList();
		List dataList = filterWordsByText(words, filterWordsText);
		Iterator it;

		// Groups keep the order in which their labels first appear in the alphabetic list.
		// Example: if "able" has label X and "act" label Y, the sections are X then Y.
		Collections.sort(dataList, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				WordModels.LearnRecord wordReference1 = (WordModels.LearnRecord) object1;
				WordModels.LearnRecord wordReference2 = (WordModels.LearnRecord) object2;

				return (wordReference1.getWord().compareToIgnoreCase(wordReference2
						.getWord()));
			}
		});

		it = dataList.iterator();
		while (it.hasNext()) {
			WordModels.LearnRecord word = (WordModels.LearnRecord) it.next();
			String posLabel = QuizTextUtils.getPosLabel(this,
					word.getWordKind());
			sections.addWordToSection(posLabel, word);
		}
		return sections;
	}

	/**
	 * Two parallel lists are kept: the key at index i owns the word list at index i. Keys are
	 * unique and keep first-insert order, and words keep the order they were added.
	 */
	private static final class SectionedWordList {
		List sectionKeys = new ArrayList();
		List wordsPerSection = new ArrayList();

		private boolean containsString(List stringArray, String findString) {
			for (int i = 0; i < stringArray.size(); i++) {
				String item = (String) stringArray.get(i);
				if (item.equals(findString))
					return true;
			}
			return false;
		}

		/**
		 * Returns true only when the key was new and an empty ArrayList was appended for it.
		 */
		public boolean addSectionKey(String key) {
			if (!containsString(this.sectionKeys, key)) {
				this.sectionKeys.add(key);
				this.wordsPerSection.add(new ArrayList());
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Creates the section on first use, so callers never need to add the key first.
		 */
		public void addWordToSection(String key, WordModels.LearnRecord word) {
			addSectionKey(key);
			List words = (List) this.wordsPerSection
					.get(this.sectionKeys.indexOf(key));
			words.add(word);
		}

		/**
		 * Puts one blank LearnRecord ahead of each section's words, so a position counted with a
		 * header row per section lands on its word. Example: a:[apple, arm], b:[bee] gives 0
		 * blank, 1 apple, 2 arm, 3 blank, 4 bee.
		 */
		public List getFlatWithHeaders() {
			List flatList = new ArrayList();
			Iterator it = this.sectionKeys.iterator();
			while (it.hasNext()) {
				flatList.add(new WordModels().new LearnRecord()); // Section Name
				flatList.addAll(getWordsInSection((String) it.next()));
			}
			return flatList;
		}

		public List getSectionKeys() {
			return this.sectionKeys;
		}

		/**
		 * Serial numbers in the same section order as getAllWords, so indexInAllWords indexes into
		 * this array.
		 */
		public int[] getSerialNos() {
			List flatList = getAllWords();
			return toSerialNoArray(flatList);
		}

		public List getAllWords() {
			List flatList = new ArrayList();
			Iterator it = this.sectionKeys.iterator();
			while (it.hasNext()) {
				flatList.addAll(getWordsInSection((String) it.next()));
			}
			return flatList;
		}

		/**
		 * The key must exist. An unknown key gives indexOf -1, and get(-1) throws.
		 */
		public List getWordsInSection(String key) {
			int i = this.sectionKeys.indexOf(key);
			return (List) this.wordsPerSection.get(i);
		}

		public int indexInSection(WordModels.LearnRecord word, String key) {
			List words = getWordsInSection(key);
			return indexInList(word, words);
		}

		/**
		 * Matches by identity, not equals. A word that is not found is logged and gives 0, so the
		 * card opens at the first word.
		 */
		public int indexInList(WordModels.LearnRecord word, List words) {
			for (int i = 0; i < words.size(); i++) {
				WordModels.LearnRecord w = (WordModels.LearnRecord) words.get(i);
				if (w == word)
					return i;
			}

			DebugLog.logDebug("getIndexOfWordInListWord:IndexOutOfRange--Word:"
					+ word.getWord());
			return 0;
		}

		public int indexInAllWords(WordModels.LearnRecord word) {
			DebugLog.logDebug("getIndexWithOutSectionSeperate:IndexOutOfRange--Word:"
					+ word.getWord());
			return indexInList(word, getAllWords());
		}

		/**
		 * Returns "" for a word that is in no section. getWordsInSection then throws unless "" is
		 * itself a key.
		 */
		public String sectionOfWord(WordModels.LearnRecord word) {
			for (int i = 0; i < this.wordsPerSection.size(); i++) {
				List words = (List) this.wordsPerSection.get(i);
				for (int j = 0; j < words.size(); j++) {
					if (words.get(j) == word)
						return (String) sectionKeys.get(i);
				}
			}
			DebugLog.logDebug("getSectionOfWord:IndexOutOfRange--Word:"
					+ word.getWord());
			return "";
		}

		/**
		 * The words' serial numbers, in list order.
		 */
		public int[] toSerialNoArray(List words) {
			int[] serialNos = new int[words.size()];
			for (int i = 0; i < words.size(); i++) {
				serialNos[i] = ((WordModels.LearnRecord) words.get(i)).getSerialNo();
			}
			return serialNos;
		}

		/**
		 * Rebuilds the headered list on each call, so every lookup is linear in the total word
		 * count.
		 */
		public WordModels.LearnRecord getWordAt(int index) {
			return (WordModels.LearnRecord)getFlatWithHeaders().get(index);
		}

		/**
		 * Empties both parallel lists together so that keys and sections stay aligned.
		 */
		public void clearAll() {
			this.sectionKeys.clear();
			this.wordsPerSection.clear();
		}
	}

}
