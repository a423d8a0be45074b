/*
 * Lists the repository's deleted words, sorted by word, and opens the word card screen for a
 * tapped row. Each onStart reloads and re-sorts the words, sets a new adapter, and then restores
 * the scroll position saved at the last tap, so coming back from the card lands at the same place.
 * The click listener and loadWords share the words list, so the card gets serial numbers in the
 * same order as the rows.
 */
package com.ko.toeic.enword.cn.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.data.WordModels;
import app.data.WordRepository;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.wordlist.wordcard.WordCardActivity;

import app.list.adapter.ItemAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeletedWordsActivity extends TEActivity {
	/**
	 * Deleted learn records, sorted in loadWords; a row's position is also its index here.
	 */
	List words;
	ListView listView;
	/**
	 * Scroll state saved when a row is tapped: the adapter index of the first visible row and that
	 * row's top edge in pixels, later passed to setSelectionFromTop.
	 */
	int savedFirstPosition = 0;
	int savedTopOffset = 0;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Taps do nothing while isLockActivity() returns true.
			if (isLockActivity()) {
				return;
			}
			
			savedFirstPosition = listView.getFirstVisiblePosition();
			// Child 0 is the first visible row, so its top edge and the first visible position
			// together give the exact scroll offset.
			savedTopOffset = listView.getChildAt(0).getTop(); 
	
			Intent intent = new Intent(getApplicationContext(), WordCardActivity.class);
			// This index points into the serial-number array below, because both come from the
			// same sorted list.
			intent.putExtra("TeKeyInit_Word_index", position);
			intent.putExtra("TeKeySerialNo_Array", getSerialNosFromWords((WordModels.LearnRecord[])words.toArray(new WordModels.LearnRecord[0])));
			startActivity(intent);
		}
	};	
	
	private void loadWords()
	{
		words = WordRepository.getInstance().getDeletedWords();
		// The sort ignores case and uses getWord(), so "apple" comes before "Banana".
		Collections.sort(words, new Comparator(){
			public int compareWords(WordModels.LearnRecord a, WordModels.LearnRecord b)
			{
				return a.getWord().compareToIgnoreCase(b.getWord());
			}
			public int compare(Object a, Object b)
			{
				return compareWords((WordModels.LearnRecord)a, (WordModels.LearnRecord)b);
			}
		});
		
		// Each call sets a new adapter, which resets scrolling; onStart restores the position
		// afterwards.
		ItemAdapter adapter = new ItemAdapter(getApplicationContext(), R.layout.word_row_2, (WordModels.LearnRecord[])words.toArray(new WordModels.LearnRecord[0]));
		listView.setAdapter(adapter);
	}
	
	@Override
	protected String navigationTitle() {
		return getString(R.string.setting_deletedwords);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout goes into the inherited view field before super.onCreate runs, and the list
		// is looked up in that view afterwards.
		view = View.inflate(getApplicationContext(), R.layout.wordlist_activity, null);
		
		super.onCreate(savedInstanceState);
		
		listView = (ListView)view.findViewById(R.id.listview);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Reloading on every start picks up changes made while another screen was in front.
		loadWords();		
		if (listView != null) {
			listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
		}
	};
	
	@Override
	protected void onDestroy()
	{
		listView = null;
		if (words != null) {
			words.clear();
			words = null;
		}
		itemClickListener = null;
		
		super.onDestroy();
	}		

	protected void onStop()
	{
		super.onStop();	
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
}
