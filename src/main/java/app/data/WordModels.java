/*
 * Plain data holders for word, test and learning rows, with setters and getters that do no checks.
 * Each is a non-static inner class, so it is created through a WordModels instance and holds a
 * reference to it; because WordModels is Serializable too, serializing a record also serializes
 * that outer object. Only WordRecord has behavior: updateDeleted logs an analytics event and
 * passes its deleted state to WordRepository.
 */
package app.data;

import app.util.AnalyticsUtil;

import java.io.Serializable;
import java.sql.Date;

public class WordModels implements Serializable {

	/**
	 * One answered item of a test; its fields match the TestDetail columns: test id, detail id,
	 * word serial number, result and time.
	 */
	public class Word implements Serializable {
		private String result;
		private int serialNo;
		private int testDetailId;
		private int testId;
		/**
		 * java.sql.Date, whose toString prints only the yyyy-mm-dd part.
		 */
		private Date testTime;

		public Date getTestTime() {
			return testTime;
		}
		public String getResult() {
			return result;
		}
		public int getSerialNo() {
			return serialNo;
		}
		public int getTestDetailId() {
			return testDetailId;
		}
		public int getTestId() {
			return testId;
		}
		public void setResult(String result) {
			this.result = result;
		}
		public void setSerialNo(int serialNo) {
			this.serialNo = serialNo;
		}
		public void setTestDetailId(int testDetailId) {
			this.testDetailId = testDetailId;
		}
		public void setTestId(int testId) {
			this.testId = testId;
		}
		public void setTestTime(Date testTime) {
			this.testTime = testTime;
		}

	}

	/**
	 * Full state of one word: text, meaning, example and its translation, phonetic, unit, correct
	 * and wrong counts, mark level, memo and deleted flag; serialNo matches the SerialNo column
	 * used across the user tables.
	 */
	public class WordRecord implements Serializable {
		private int serialNo;
		private int unitNo;
		private String meaning;
		private int correctCount;
		private String wordKind;
		private String wordLevel;
		private String word;
		private int unitId;
		/**
		 * Starts at 0; correctCount gets the same default implicitly.
		 */
		private int wrongCount = 0;
		private boolean deleted;
		private String example;
		private String exampleTranslation;
		private String markLevel;
		private String memo;
		private String phonetic;

		public int getCorrectCount() {
			return correctCount;
		}
		public String getExample() {
			return example;
		}
		public String getExampleTranslation() {
			return exampleTranslation;
		}
		public String getMarkLevel() {
			return markLevel;
		}
		public String getMemo() {
			return memo;
		}
		public String getPhonetic() {
			return phonetic;
		}
		public int getSerialNo() {
			return serialNo;
		}
		public String getWord() {
			return word;
		}
		public String getMeaning() {
			return meaning;
		}
		public int getUnitId() {
			return unitId;
		}
		public String getWordKind() {
			return wordKind;
		}
		public String getWordLevel() {
			return wordLevel;
		}
		public int getWrongCount() {
			return wrongCount;
		}
		public boolean isDeleted() {
			return deleted;
		}
		public void setCorrectCount(int correctCount) {
			this.correctCount = correctCount;
		}
		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}
		public void setExample(String example) {
			this.example = example;
		}
		public void setExampleTranslation(String exampleTranslation) {
			this.exampleTranslation = exampleTranslation;
		}
		public void setMarkLevel(String markLevel) {
			this.markLevel = markLevel;
		}
		public void setMemo(String memo) {
			this.memo = memo;
		}
		public void setPhonetic(String phonetic) {
			this.phonetic = phonetic;
		}
		public void setSerialNo(int serialNo) {
			this.serialNo = serialNo;
		}
		public void setWord(String word) {
			this.word = word;
		}
		public void setMeaning(String meaning) {
			this.meaning = meaning;
		}
		public void setUnitId(int unitId) {
			this.unitId = unitId;
		}
		public void setUnitNo(int unitNo) {
			this.unitNo = unitNo;
		}
		public void setWordKind(String wordKind) {
			this.wordKind = wordKind;
		}
		public void setWordLevel(String wordLevel) {
			this.wordLevel = wordLevel;
		}
		public void setWrongCount(int wrongCount) {
			this.wrongCount = wrongCount;
		}

		/**
		 * Order: logs the analytics event with the word, sets the flag, then hands this record
		 * to the repository, which sees the new value.
		 */
		public void updateDeleted(boolean deleted) {
			// A true argument logs DeleteWord and false logs RecoverWord, each with the word text
			// as the word parameter.
			AnalyticsUtil.trackEventWithParam(deleted? "DeleteWord" : "RecoverWord", "word", 
				this.getWord());
			this.setDeleted(deleted);
			// If the repository call throws, the analytics event and the local flag have already
			// taken effect.
			WordRepository.getInstance().setWordDeleted(this);
		}
	}

	/**
	 * Summary of one test, matching the TestHistory columns; serialNos keeps the tested words as a
	 * single string, as in the SerialNos VARCHAR column.
	 */
	public class TestRecord implements Serializable {
		private Date testTime;
		private int score;
		private String serialNos;
		private int correctPercent;
		private String testLevel;
		private int testId;
		private String testType;
		public int getScore() {
			return score;
		}
		public int getCorrectPercent() {
			return correctPercent;
		}
		public int getTestId() {
			return testId;
		}
		public String getTestLevel() {
			return testLevel;
		}
		public Date getTestTime() {
			return testTime;
		}
		public void setScore(int score) {
			this.score = score;
		}
		public void setSerialNos(String serialNos) {
			this.serialNos = serialNos;
		}
		public void setTestId(int testId) {
			this.testId = testId;
		}
		public void setTestTime(Date testTime) {
			this.testTime = testTime;
		}
		public void setTestType(String testType) {
			this.testType = testType;
		}
	}

	/**
	 * Row for learning lists: a word with meaning, kind, level, unit, charGroup, mark level, last
	 * result and wrong count.
	 */
	public class LearnRecord implements Serializable {
		private int serialNo;
		private String word;
		private String meaning;
		private String wordKind, wordLevel;
		private int unitNo;
		private int unitId;
		private String charGroup;
		private String markLevel;
		private String lastResult;
		private int wrongCount;

		public String getLastResult() {
			return lastResult;
		}
		public String getMarkLevel() {
			return markLevel;
		}
		public int getSerialNo() {
			return serialNo;
		}
		public String getWord() {
			return word;
		}
		public String getMeaning() {
			return meaning;
		}
		public String getWordKind() {
			return wordKind;
		}
		public int getWrongCount() {
			return wrongCount;
		}
		public void setCharGroup(String charGroup) {
			this.charGroup = charGroup;
		}
		public void setLastResult(String lastResult) {
			this.lastResult = lastResult;
		}
		public void setMarkLevel(String markLevel) {
			this.markLevel = markLevel;
		}
		public void setSerialNo(int serialNo) {
			this.serialNo = serialNo;
		}
		public void setWord(String word) {
			this.word = word;
		}
		public void setMeaning(String meaning) {
			this.meaning = meaning;
		}
		public void setUnitId(int unitId) {
			this.unitId = unitId;
		}
		public void setUnitNo(int unitNo) {
			this.unitNo = unitNo;
		}
		public void setWordKind(String wordKind) {
			this.wordKind = wordKind;
		}
		public void setWordLevel(String wordLevel) {
			this.wordLevel = wordLevel;
		}
		public void setWrongCount(int wrongCount) {
			this.wrongCount = wrongCount;
		}
	}

	/**
	 * Unlike the other nested classes, Range is not Serializable, and currentCount and allCount
	 * are not checked against each other.
	 */
	public class Range {
		private int allCount;
		private int currentCount;

		public int getAllCount() {
			return allCount;
		}

		public int getCurrentCount() {
			return currentCount;
		}

		public void setAllCount(int allCount) {
			this.allCount = allCount;
		}
		public void setCurrentCount(int currentCount) {
			this.currentCount = currentCount;
		}

	}
}
