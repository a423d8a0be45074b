/*
 * A touch strip that sets a bookmark level from 0 to 5 from the finger's x position and shows one
 * drawable per level. The drawable ids are resolved by name from a string array at construction.
 * Every touch event updates the level. On release, the listener is told, and if a word is set, its
 * markLevel is updated and a posted task saves the level through WordRepository and records an
 * analytics event. setWord loads the word's stored level back into the view.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ko.android.debug.DebugLog;
import com.ko.toeic.enword.cn.R;

import app.util.AnalyticsUtil;

import app.data.WordModels.WordRecord;
import app.data.WordRepository;

public class TEBookmarkButton extends LinearLayout {
	
	public TEBookmarkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables(context);
	}
	
	private BookmarkButtonListener  bookmarkListener;
	private WordRecord word;
	private int value;
	/**
	 * The level is used as the index, so the array needs at least six entries. It stays null in
	 * edit mode.
	 */
	private int[] drawableIds;	
	
	private void initDrawables(Context context) {
		if (!isInEditMode()) {
			Resources r = context.getResources();
			String[] arr = r.getStringArray(R.array.drawableArr);			
			drawableIds = new int[arr.length];
			for (int i = 0; i < arr.length; i++) {				
				// getIdentifier returns 0 when no drawable has that name.
				drawableIds[i] = r.getIdentifier(arr[i], "drawable", context.getPackageName());				
			}
		}
	}
	
	// Maps the touch x position to a bookmark level from 0 to 5
	private void updateValueFromX(float xpos) {
		// For example, with a width of 500: x below 50 gives 0, below 100 gives 1, below 200 gives
		// 2, below 300 gives 3, below 400 gives 4, and anything else gives 5. The band for level 1
		// is half as wide as the others.
		float w = getWidth();
		int oldVal = value;
		int newVal = value;
		if (xpos < w / 10) {			
			newVal = 0;
		}
		else if (xpos < 1 * w / 5) {
			newVal = 1;
		}
		else if (xpos < 2 * w / 5) {
			newVal = 2;
		}
		else if (xpos < 3 * w / 5) {
			newVal = 3;
		}
		else if (xpos < 4 * w / 5) {
			newVal = 4;
		}
		else {
			newVal = 5;
		}		
		// The background is only changed when the level actually moves.
		if (oldVal != newVal) {
			value = newVal;
			setBackgroundResource(drawableIds[value]);
		}		
	}
	
	public BookmarkButtonListener getBookmarkButtonListener() {
		return bookmarkListener;
	}
	
	public int getVal() {
		return value;
	}
	
	public WordRecord getWord() {
		return word;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		// Only DOWN and MOVE report the event as handled, but every action, including UP, still
		// updates the level below.
		boolean handled = (event.getAction() == MotionEvent.ACTION_MOVE) || (event.getAction() == MotionEvent.ACTION_DOWN);		
		updateValueFromX(x);
		
		// On release the level is stored as text in the word's markLevel field. Saving is posted to
		// run after this event.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if (bookmarkListener != null) { bookmarkListener.onValueChanged(value); DebugLog.logDebug("bookmarkButtonListener__overed:val"+value);  }		    
		    if(word != null){
		    	
		    	word.setMarkLevel(String.valueOf(value));
		    	// The posted task reads the value field when it runs, not when it is posted.
		    	Handler handler = new Handler();
		    	handler.post(new Runnable() {
		    		@Override
		    		public void run(){
		                
		    		    WordRepository.getInstance().setBookmark(word.getSerialNo(), value);
		    		    DebugLog.logDebug("updateBookmark___OK!val:" + value);
			    	    AnalyticsUtil.trackKeyValue("card_favorite_add",String.valueOf(value));
		    		}
		    	});
		    }
		}
		
		return handled;
	}
	
	public interface BookmarkButtonListener {
		public void onValueChanged(int newValue);
	}
	
	public void setBookmarkButtonListener(BookmarkButtonListener l) {
		bookmarkListener = l;		
	}
	
	/**
	 * val indexes drawableIds directly, so it must be between 0 and the array length minus 1.
	 */
	public void setVal(int val) {
		value = val;
		setBackgroundResource(drawableIds[value]);			
	}	
		
	public void setWord(WordRecord word) {
		this.word = word;
		// The markLevel must hold an integer, or parseInt throws NumberFormatException.
		if(word !=null ){setVal(Integer.parseInt(word.getMarkLevel()));}
	}
	

}
