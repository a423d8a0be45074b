/*
 * Holds one shared quiz session: the settings, the serial numbers picked for the current quiz, the
 * position within it, and the words answered right or wrong. The setters choose the settings.
 * reset clears progress and reports the settings to analytics. generateSerialNos asks
 * WordRepository for candidate serial numbers and stores a random selection, which may then be
 * sorted. For each question, createChoices reads the serial number at currentIndex and builds four
 * options, and getAnswerIndex tells which option is correct. addCorrect and addMistake record
 * results, which are read back as int arrays.
 */
package app.quiz;

import android.util.Log;

import app.data.WordModels;
import app.data.WordRepository;
import app.util.AnalyticsUtil;
import app.util.NumberOrder;

import com.ko.android.debug.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds the quiz settings and the state of the running quiz: serial numbers, current index,
 * mistakes and correctly answered words.
 */
public class QuizManager {
    /**
     * By default the quiz draws from the whole word bank; getQuizSerialStrings passes no query
     * parameters for this type.
     */
    private QuizType quizType = QuizType.QuizTypeAll;
    private QuestionType questionType;  //题型：1 英文题   2 日文题
    private QuestionMode questionMode = QuestionMode.QuestionModeNormal;
    private QuestionLevel questionLevel;
    private QuestionKind questionKind;
    private QuestionOrder questionOrder;
    /**
     * The instance is created eagerly and shared through getInstance, but the constructor is
     * public, so separate instances with their own state can still exist.
     */
    private static QuizManager INSTANCE = new QuizManager();
    private boolean showHints = false;
    /**
     * generateSerialNos uses this count only when the quiz type is neither QuizTypeUnit, which is
     * fixed at 40, nor QuizTypeCustom, which uses the size of customIds.
     */
    private int questionCount = 10;
    private int questionUnit = 1;
    /**
     * Filled by createSerialNos, read by createChoices at currentIndex, and returned as the same
     * array by getSerialNos.
     */
    private int[] quizSerialNos;
    /**
     * Only QuizTypeReview reads this value, as the single query parameter passed to the
     * repository.
     */
    private String revisionDate = null;

    /**
     * Read only when quizType is QuizTypeCustom, where it supplies both the serial strings and the
     * question count; its elements are cast to Integer.
     */
    private List customIds = new ArrayList();  // 用来构建自定义的词库<Integer>
    //部分面板中的数据显示语言设置  对于一个面板来说，要么全英文，要么全日文，要么全部显示
    public enum ShowLanguage {
        SHOW_EN,
        SHOW_JP,
        SHOW_ALL;
    }

    // configurable data
    private long timeLimit = 10000;
    private long intervalMs = 1000;
    // internal change data
    private ShowLanguage showLanguage;
    /**
     * Position in quizSerialNos of the current question; reset sets it back to 0, and
     * createChoices reads it without a range check.
     */
    private int currentIndex = 0;

    /**
     * mistakeIds and correctIds never hold duplicates, because addMistake and addCorrect check
     * before adding. reset clears both.
     */
    private List mistakeIds = new ArrayList();  // <Integer>
    private List correctIds = new ArrayList();
    /**
     * Slot from 0 to 3 that holds the correct text, set by the most recent createChoices call.
     */
    private int answerIndex;

    public enum QuestionType {
        QuestionTypeEiwa,   // 英文题型
        QuestionTypeWaei;   // 日文题型
    }

    public enum QuestionLevel {
        QuestionLevelAll,
        QuestionLevel600,
        QuestionLevel730,
        QuestionLevel860;
    }

    public enum QuestionKind {
        QuestionKindNoun,
        QuestionKindVerb,
        QuestionKindAdjective,
        QuestionKindAdverb;
    }

    public enum QuestionOrder {
        QuestionOrderBySerialNo,    // 按单词序号排序
        QuestionOrderByRandom;      // 随机排序
    }

    public enum QuestionMode {
        QuestionModeNormal,
        QuestionModeSpell;
    }

    public enum QuizType {
        QuizTypeAll,  //出一个词库里全部内容的试题 all words
        QuizTypeUnit,  //unit  按单元
        QuizTypeLevel,  //level 按程度
        QuizTypeKind,   //kind  按词性分类
        QuizTypeMistake, //错题集
        QuizTypeReview,  //复习，指定某日
        QuizTypeCustom, //自定义题目
    }

    /**
     * questionType is assigned before showLanguage is derived from it, so showLanguage always
     * starts as SHOW_EN; later calls to setQuestionType do not update it.
     */
    public QuizManager() {
        this.questionType = QuestionType.QuestionTypeEiwa;
        this.questionLevel = QuestionLevel.QuestionLevel600;
        this.questionKind = QuestionKind.QuestionKindNoun;
        this.questionOrder = QuestionOrder.QuestionOrderBySerialNo;
        this.showLanguage = getQuestionType() == QuestionType.QuestionTypeEiwa ? ShowLanguage.SHOW_EN : ShowLanguage.SHOW_JP;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes the caller makes to that
     * list affect custom quizzes.
     */
    public void setCustomIds(List<Integer> customIds) {
        this.customIds = customIds;
    }

    /**
     * Supplies the pool that createChoices draws wrong options from, passing true for Eiwa and
     * false for Waei.
     */
    private List loadWords() {
        return WordRepository.getInstance().getWordTitles(this.questionType == QuestionType.QuestionTypeEiwa);
    }

    /**
     * Eiwa text is shortened with truncateDefault, the same shortening createChoices applies to
     * wrong options, so the correct option and the wrong ones are compared in the same form.
     */
    private String getWordText(int serialNo) {
        return this.questionType == QuestionType.QuestionTypeEiwa
                ? QuizTextUtils.truncateDefault(WordRepository.getInstance().getWordTitle(serialNo, this.questionType == QuestionType.QuestionTypeEiwa))
                : WordRepository.getInstance().getWordTitle(serialNo, this.questionType == QuestionType.QuestionTypeEiwa);
    }

    /**
     * Sends the current settings as one analytics event; String.valueOf on an enum yields its
     * name, the same as toString.
     */
    private void saveTestConfig() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("test_set_quiz_type", this.quizType.toString());
        params.put("test_set_questionorder", this.questionOrder.toString());
        params.put("test_set_questiontype", this.questionType.toString());
        params.put("test_set_questioncount", String.valueOf(this.questionCount));
        params.put("test_set_questionlevel", String.valueOf(this.questionLevel));
        params.put("test_set_questionkind", String.valueOf(this.questionKind));

        AnalyticsUtil.trackEventWithParams("test_set_test_config", params);
    }

    public static QuizManager getInstance() {
        return INSTANCE;
    }

    /**
     * Draws up to requestCount elements without repeats from a copy of listSrc, leaving the
     * caller's list untouched. For example, a list of 5 with a request of 10 yields all 5 in
     * random order. A null list returns null, and the elements must be Strings.
     */
    public static List pickRandom(List listSrc, int requestCount) {
        if (listSrc == null) {
            DebugLog.logDebug("getRandomListFromList error: listSrc is null");
            return null;
        }

        // An empty list is only logged; requestCount is then clamped to 0 and an empty list is
        // returned.
        if (listSrc.size() == 0) {
            Log.e("Quiz", "getRandomListFromList >> listSrc.size:" + 0);
        }

        List listAll = new ArrayList();
        listAll.addAll(listSrc);

        if (listAll.size() < requestCount) {
            Log.i("Quiz", "getRandomListFromList warnning:" + "requestCount:" + String.valueOf(requestCount) + "   listAll.size:" + String.valueOf(listAll.size()));
            requestCount = listAll.size();
        }

        List listDest = new ArrayList();
        // Each chosen element is removed from the copy, so no position can be picked twice.
        while (listDest.size() < requestCount) {
            Random r = new Random();
            int index = r.nextInt(listAll.size());
            listDest.add((String) listAll.get(index));
            listAll.remove(index);
        }

        return listDest;
    }

    /**
     * Each element is unboxed for the comparison, so the list must hold only non-null Integers.
     */
    private boolean containsInt(List list, int val) {
        for (int i = 0; i < list.size(); i++) {
            if (val == (Integer) list.get(i)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsString(List list, String val) {
        for (Object item : list) {
            if (((String) item).equals(val)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the candidate serial numbers as strings: custom quizzes use customIds directly, and
     * every other type maps its setting to at most one query parameter for WordRepository.
     */
    public List getQuizSerialStrings() {
        if (this.quizType == QuizType.QuizTypeCustom) {
            List customSerials = new ArrayList();
            for (Object id : this.customIds) {
                customSerials.add(String.valueOf(((Integer) id).intValue()));
            }
            return customSerials;
        }

        /**
         * 单词基本库
         */
        String[] params = null;
        switch (this.quizType) {
            case QuizTypeLevel:
                // QuestionLevelAll matches none of the cases below, so it keeps this default of
                // "1".
                String levelStr = "1"; // 默认是600
                switch (this.questionLevel) {
                    case QuestionLevel600:
                        levelStr = "1";
                        break;
                    case QuestionLevel730:
                        levelStr = "2";
                        break;
                    case QuestionLevel860:
                        levelStr = "3";
                        break;
                }
                params = new String[]{levelStr};
                break;
            case QuizTypeKind:
                String kindStr = "noun"; // 默认是名词
                switch (this.questionKind) {
                    case QuestionKindNoun:
                        kindStr = "noun";
                        break;
                    case QuestionKindVerb:
                        kindStr = "verb";
                        break;
                    case QuestionKindAdjective:
                        kindStr = "adjective";
                        break;
                    case QuestionKindAdverb:
                        kindStr = "adverb";
                        break;
                }
                params = new String[]{kindStr}; // 默认是名词
                break;
            case QuizTypeUnit:
                params = new String[]{String.valueOf(this.questionUnit)};
                break;
            case QuizTypeReview:
                // A null date is only logged; String.valueOf then turns it into the text "null",
                // which is what gets passed on.
                if (this.revisionDate == null)
                    DebugLog.logError("createNewQuestion >>> loadQuizSerialNos >>> :revisionMode is true, but revisionDate is null !!!");
                params = new String[]{String.valueOf(this.getRevisionDate())};
                break;
        }

        // QuizTypeAll and QuizTypeMistake reach this call with params still null.
        return WordRepository.getInstance().getSerialNosByQuizType(this.quizType, params);
    }

    /**
     * 开始一个新的测验
     */
    public void reset() {
        // Clears progress and the answer lists but keeps quizSerialNos, so a fresh question set
        // still needs generateSerialNos.
        this.currentIndex = 0;
        this.mistakeIds.clear();
        this.correctIds.clear();
        saveTestConfig();
    }


    public void setQuestionCount(int qcount) {
        this.questionCount = qcount;
    }
    public void setQuestionKind(QuestionKind kind) {
        this.questionKind = kind;
    }
    public void setQuestionLevel(QuestionLevel level) {
        this.questionLevel = level;
    }
    public void setQuestionMode(QuestionMode mode) {
        this.questionMode = mode;
    }
    public void setQuestionOrder(QuestionOrder order) {
        this.questionOrder = order;
    }
    public void setShowHints(boolean showHints) {
        this.showHints = showHints;
    }
    public void setQuestionType(QuestionType questionType) {
        this.questionType = questionType;
    }
    public void setUnit(int questionUnit) {
        this.questionUnit = questionUnit;
    }
    public void setQuizType(QuizType quizType) {
        this.quizType = quizType;
    }
    public void setRevisionDate(String revisionDate) {
        this.revisionDate = revisionDate;
    }
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }
    /**
     * The correct and mistake lists are checked separately, so the same serial number can end up
     * in both.
     */
    public void addCorrect(int serialNo) {
        if (!containsInt(correctIds, serialNo))
            correctIds.add(new Integer(serialNo));
    }

    public void addMistake(int serialNo) {
        if (!containsInt(mistakeIds, serialNo)) {
            mistakeIds.add(new Integer(serialNo));
        }
    }

    /**
     * The comparison is exact after trimming and lower-casing both sides; for example " Apple "
     * matches "apple", but "apples" does not. Null or empty input returns false.
     */
    public boolean matchesAnswer(String input, WordModels.WordRecord record) {
        if (input == null || input.length() <= 0 || record == null || record.getWord() == null)
            return false;

        String correct = record.getWord().trim().toLowerCase();
        String answer = input.trim().toLowerCase();
        return answer.equals(correct);
    }

    /**
     * A unit quiz always asks for 40 questions, a custom quiz with 12 ids asks for 12 so that
     * every id is used, and any other type uses questionCount.
     */
    public int[] generateSerialNos() {
        int questionCount = this.quizType == QuizType.QuizTypeUnit ? 40 : this.questionCount;
        int qCount = this.quizType == QuizType.QuizTypeCustom ? this.customIds.size() : questionCount;
        return this.createSerialNos(getQuizSerialStrings(), qCount);
    }

    /**
     * The resulting array can be shorter than qCount when the pool is smaller, since pickRandom
     * clamps its request to the pool size.
     */
    public int[] createSerialNos(List listSrc, int qCount) {
        List questionList = pickRandom(listSrc, qCount);
        Log.i("Quiz", "createNewQuestion----"
                + "quizType:" + this.quizType
                + "    questionType:" + this.questionType
                + "    questionLevel:" + this.questionLevel
                + "    qCount:" + qCount
                + "    questionUnit:" + this.questionUnit
                + "    isRevisionMode:" + this.isRevisionMode()
                + "    revisionDate:" + (this.revisionDate != null ? this.revisionDate.toString() : "null"));

        // Serial strings are parsed and compared as ints, so "9" comes before "10", which plain
        // string order would reverse.
        if (this.questionOrder == QuestionOrder.QuestionOrderBySerialNo) {
            Collections.sort(questionList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return NumberOrder.compareInts(Integer.parseInt((String) o1), Integer.parseInt((String) o2));
                }
            });
        }

        quizSerialNos = new int[questionList.size()];
        for (int i = 0; i < questionList.size(); i++) {
            quizSerialNos[i] = Integer.parseInt((String) questionList.get(i));
        }

        return quizSerialNos;
    }

    /**
     * Requires createSerialNos to have run and currentIndex to lie within quizSerialNos; it
     * overwrites answerIndex on each call.
     */
    public String[] createChoices() {
        String[] choices = {null, null, null, null};

        Random random = new Random();
        answerIndex = random.nextInt(4);

        choices[answerIndex] = this.getWordText(quizSerialNos[currentIndex]);

        List words = this.loadWords();
        List<String> tmpList = new ArrayList<String>();
        // The loop ends only after finding three distinct texts that differ from the answer, so
        // the word pool must yield at least four distinct texts after truncation.
        while (tmpList.size() < 3) {
            String word = (String) pickRandom(words, 1).get(0);
            String wText = this.questionType == QuestionType.QuestionTypeEiwa ? QuizTextUtils.truncateDefault(word) : word;

            // A different word whose shortened text equals the answer or an earlier pick is
            // rejected, which keeps all four options visibly distinct.
            if (!choices[answerIndex].equals(wText) && !containsString(tmpList, wText)) {
                tmpList.add(wText);
            }
        }

        // The three slots other than answerIndex are filled in ascending order from tmpList.
        for (int i = 0; i < 4; i++) {
            if (choices[i] == null) {
                choices[i] = tmpList.get(0);
                tmpList.remove(tmpList.get(0));
            }
        }

        return choices;
    }

    public int getAnswerIndex() {
        return this.answerIndex;
    }
    /**
     * Returns a copy; changing it does not affect correctIds.
     */
    public int[] getCorrectIds() {
        // Builds a new array by unboxing each element, in the order the serials were added.
        int[] corrects = new int[correctIds.size()];
        for (int i = 0; i < correctIds.size(); i++) {
            corrects[i] = (Integer) correctIds.get(i);
        }
        return corrects;
    }
    public long getIntervalMs() {
        return intervalMs;
    }
    public long getTimeLimit() {
        return timeLimit;
    }
    public int getQuestionCount() {
        return questionCount;
    }
    public QuestionKind getQuestionKind() {
        return questionKind;
    }
    public QuestionLevel getQuestionLevel() {
        return questionLevel;
    }
    public QuestionMode getQuestionMode() {
        return questionMode;
    }
    public QuestionOrder getQuestionOrder() {
        return questionOrder;
    }
    public QuestionType getQuestionType() {
        return questionType;
    }
    public QuizType getQuizType() {
        return quizType;
    }
    public String getRevisionDate() {
        return revisionDate;
    }
    /**
     * Returns the stored array itself, so changing its contents also changes what createChoices
     * reads.
     */
    public int[] getSerialNos() {
        return quizSerialNos;
    }
    public int getCurrentIndex() {
        return currentIndex;
    }
    /**
     * Builds a new array in the order the mistakes were added, the same way getCorrectIds does.
     */
    public int[] getMistakeIds() {
        int[] mistakes = new int[mistakeIds.size()];
        for (int i = 0; i < mistakeIds.size(); i++) {
            mistakes[i] = (Integer) mistakeIds.get(i);
        }
        return mistakes;
    }
    public boolean isShowHints() {
        return showHints;
    }

    public boolean isRevisionMode() {
        return this.quizType == QuizType.QuizTypeReview;
    }

}
