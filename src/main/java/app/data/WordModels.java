package app.data;

import app.util.AnalyticsUtil;

import java.io.Serializable;
import java.sql.Date;

/**
 * The nested classes are inner, not static: each needs an enclosing WordModels instance, and
 * serializing one also serializes that instance.
 */
public class WordModels implements Serializable {

	public class Word implements Serializable {
		private String text;
		private int level;
		private int unitId;
		private int id;
		/**
		 * This is java.sql.Date, not java.util.Date.
		 */
		private Date lastTime;

		public Date getLastTime() {
			return lastTime;
		}
		public String getText() {
			return text;
		}
		public int getLevel() {
			return level;
		}
		public int getUnitId() {
			return unitId;
		}
		public int getId() {
			return id;
		}
		public void setText(String text) {
			this.text = text;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public void setUnitId(int unitId) {
			this.unitId = unitId;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setLastTime(Date lastTime) {
			this.lastTime = lastTime;
		}

	}

	/**
	 * Setters only change this object; among these methods, only updateDeleted persists anything.
	 */
	public class WordRecord implements Serializable {
		private int unitId;
		private int level;
		private String meaning;
		private int learnTimes;
		private String example;
		private String word;
		private String wordKey;
		private int id;
		/**
		 * 0 until set; no range is checked.
		 */
		private int markLevel = 0;
		private boolean deleted;
		private String phonetic;
		private String partOfSpeech;
		private String sentence;
		private String remark;
		private String note;

		public int getLearnTimes() {
			return learnTimes;
		}
		public String getPhonetic() {
			return phonetic;
		}
		public String getPartOfSpeech() {
			return partOfSpeech;
		}
		public String getSentence() {
			return sentence;
		}
		public String getRemark() {
			return remark;
		}
		public String getNote() {
			return note;
		}
		public int getUnitId() {
			return unitId;
		}
		public String getWordKey() {
			return wordKey;
		}
		public String getMeaning() {
			return meaning;
		}
		public int getId() {
			return id;
		}
		public String getExample() {
			return example;
		}
		public String getWord() {
			return word;
		}
		public int getMarkLevel() {
			return markLevel;
		}
		public boolean isDeleted() {
			return deleted;
		}
		public void setLearnTimes(int learnTimes) {
			this.learnTimes = learnTimes;
		}
		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}
		public void setPhonetic(String phonetic) {
			this.phonetic = phonetic;
		}
		public void setPartOfSpeech(String partOfSpeech) {
			this.partOfSpeech = partOfSpeech;
		}
		public void setSentence(String sentence) {
			this.sentence = sentence;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setNote(String note) {
			this.note = note;
		}
		public void setUnitId(int unitId) {
			this.unitId = unitId;
		}
		public void setWordKey(String wordKey) {
			this.wordKey = wordKey;
		}
		public void setMeaning(String meaning) {
			this.meaning = meaning;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public void setExample(String example) {
			this.example = example;
		}
		public void setWord(String word) {
			this.word = word;
		}
		public void setMarkLevel(int markLevel) {
			this.markLevel = markLevel;
		}

		/**
		 * Order: logs the analytics event with the word key, sets the flag, then hands this record
		 * to the repository, which sees the new value.
		 */
		public void updateDeleted(boolean deleted) {
			AnalyticsUtil.trackEventWithParam(deleted? "DeleteWord" : "RecoverWord", "word", 
				this.getWordKey());
			this.setDeleted(deleted);
			WordRepository.getInstance().setWordDeleted(this);
		}
	}

	public class TestRecord implements Serializable {
		private Date testTime;
		private int score;
		/**
		 * Kept as one string; no format is checked here.
		 */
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

	public class LearnRecord implements Serializable {
		private int unitId;
		private String example;
		private String exampleTrans;
		private String meaningEn, meaningCn;
		private int learnTimes;
		private int id;
		private String note;
		private String phonetic;
		private String partOfSpeech;
		private int sortOrder;

		public String getPartOfSpeech() {
			return partOfSpeech;
		}
		public String getPhonetic() {
			return phonetic;
		}
		public int getUnitId() {
			return unitId;
		}
		public String getExample() {
			return example;
		}
		public String getExampleTrans() {
			return exampleTrans;
		}
		public String getMeaningEn() {
			return meaningEn;
		}
		public int getSortOrder() {
			return sortOrder;
		}
		public void setNote(String note) {
			this.note = note;
		}
		public void setPartOfSpeech(String partOfSpeech) {
			this.partOfSpeech = partOfSpeech;
		}
		public void setPhonetic(String phonetic) {
			this.phonetic = phonetic;
		}
		public void setUnitId(int unitId) {
			this.unitId = unitId;
		}
		public void setExample(String example) {
			this.example = example;
		}
		public void setExampleTrans(String exampleTrans) {
			this.exampleTrans = exampleTrans;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setLearnTimes(int learnTimes) {
			this.learnTimes = learnTimes;
		}
		public void setMeaningEn(String meaningEn) {
			this.meaningEn = meaningEn;
		}
		public void setMeaningCn(String meaningCn) {
			this.meaningCn = meaningCn;
		}
		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
		}
	}

	/**
	 * Unlike the other nested classes, Range is not Serializable, and start and end are not
	 * checked against each other.
	 */
	public class Range {
		private int end;
		private int start;

		public int getEnd() {
			return end;
		}

		public int getStart() {
			return start;
		}

		public void setEnd(int end) {
			this.end = end;
		}
		public void setStart(int start) {
			this.start = start;
		}

	}
}
