/*
 * Holds one word's decoded columns, builds its sound player on demand and turns its meanings into
 * display text or entries through MeaningParser, with the item limit from TextSeparators.maxItems.
 * Only the secondary meaning, the tertiary meaning and the note take part in that text; the
 * primary meaning and the phonetic are kept apart.
 */
package app.dict;

import app.dictionary.WordSoundPlayer;
import app.meaning.MeaningParser;
import app.meaning.TextSeparators;

import java.util.ArrayList;
import java.util.List;

public class WordEntry {

	private int wordId;

	private String word;

	private String phonetic;

	private String primaryMeaning;

	private String secondaryMeaning;

	private String tertiaryMeaning;

	private String note;
	
	private WordSoundPlayer player;

	public String getPrimaryMeaning() {
		return primaryMeaning;
	}
	
	/**
	 * Built on the first call from wordId and word, then reused until close; wordId is -1 when the
	 * row had no item0.
	 */
	public WordSoundPlayer getSoundPlayer() {
		if (player == null) {
			player = new WordSoundPlayer(wordId, this.word);
		}
		return player;
	}
	
	/**
	 * Nulls the player after release so the next getSoundPlayer builds a new one; a second call
	 * does nothing.
	 */
	public void close() {
		if (player != null) {
			player.release();
			player = null;
		}

	}

	public String getSecondaryMeaning() {
		return secondaryMeaning;
	}

	public String getTertiaryMeaning() {
		return tertiaryMeaning;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Passes one to three strings to joinEntries: the secondary meaning first, then the tertiary
	 * meaning and the note when they are non-null. Lines are merged by part of speech into one
	 * newline-separated string.
	 */
	public String getMeaningText() {
		List<String> items=new ArrayList<String>();
		items.add(getSecondaryMeaning());
		
		if(getTertiaryMeaning()!=null)
		  items.add(getTertiaryMeaning());
		
		if(getNote()!=null)
		  items.add(getNote());
				
		return MeaningParser.joinEntries(items.toArray(new String[0]),TextSeparators.maxItems);
	}

	public String getWord() {
		return word;
	}

	public void setWordId(int wordId) {
		this.wordId = wordId;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public void setPrimaryMeaning(String primaryMeaning) {
		this.primaryMeaning = primaryMeaning;
	}

	public void setSecondaryMeaning(String secondaryMeaning) {
		this.secondaryMeaning = secondaryMeaning;
	}

	public void setTertiaryMeaning(String tertiaryMeaning) {
		this.tertiaryMeaning = tertiaryMeaning;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setWord(String word) {
		this.word = word;
	}

	/**
	 * Takes the same inputs as getMeaningText but returns the MeaningEntry list instead of joined
	 * text.
	 */
	public List getMeaningList() {		
		List<String> items=new ArrayList<String>();
		items.add(getSecondaryMeaning());
		
		if(getTertiaryMeaning()!=null)
		  items.add(getTertiaryMeaning());
		
		if(getNote()!=null)
		  items.add(getNote());
		
		return MeaningParser.parseEntries(items.toArray(new String[0]),TextSeparators.maxItems);
	}

}
