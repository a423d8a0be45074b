/*
 * Lists every word of the finished quiz from the QuizManager singleton in quiz order, and opens a
 * word card for the tapped row. Three buttons either rebuild the quiz from all words or only the
 * mistakes and start the running screen, or leave by mode to the quiz's starting screen.
 * Retry-mistakes appears only when there are mistakes and also needs membership; Next is hidden in
 * revision and custom modes. The scroll position is saved on each tap and restored in onStart, so
 * returning from a card keeps the place.
 */
package com.ko.toeic.enword.cn.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.review.ReviewActivity;
import com.ko.toeic.enword.cn.wordlist.wordcard.WordCardActivity;

import app.quiz.MembershipGuard;
import app.quiz.QuizManager;
import app.quiz.QuizTextUtils;
import app.data.WordModels;
import app.data.WordRepository;
import app.util.AnalyticsUtil;
import app.util.ColorHelper;
import app.list.adapter.ItemAdapter;

import java.util.List;

public class QuizResultWordsActivity extends TEActivity {
    private ListView wordList;
    private Button retryAllButton;
    private Button retryMistakeButton;
    private Button nextButton;
    /**
     * Set only in onCreate when serial numbers exist; the listeners that read it are registered on
     * that same path.
     */
    private QuizManager quizState;
    /**
     * This holds getSerialNos(): every word of the quiz, not only the correct ones.
     */
    private int[] serialNos;
    /**
     * Ids answered wrongly; an empty array hides the retry-mistakes button and the crown label.
     */
    private int[] mistakeIds;

    /**
     * First visible row and its pixel offset, saved on each tap and applied in onStart; both start
     * at 0, the top of the list.
     */
    int savedPosition = 0;
    int savedTop = 0 ;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // While isLockActivity reports true, taps do nothing and the saved scroll position is
            // left unchanged.
            if( QuizResultWordsActivity.this.isLockActivity() ) {
                return;
            }
            savedPosition = wordList.getFirstVisiblePosition();
            // The first child's top is its offset from the list top and is negative when the row
            // is partly scrolled off; position 4 at -20 is restored with row 4 drawn 20px above
            // the top.
            savedTop = wordList.getChildAt(0).getTop();

            Intent intent = new Intent(QuizResultWordsActivity.this.getApplicationContext(), WordCardActivity.class);
            // position indexes serialNos directly. That works only because setupWordList keeps
            // the adapter in the same order.
            intent.putExtra("TeKeyInit_Word_index", position);
            intent.putExtra("TeKeySerialNo_Array", QuizResultWordsActivity.this.serialNos);
            QuizResultWordsActivity.this.startActivity(intent);
            AnalyticsUtil.trackKeyValue("test_result_clicked", "test_result_clicked_retry_detail");
        }
    };
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            if( QuizResultWordsActivity.this.isLockActivity() ) {
                return;
            }
            Intent intent = null;
            switch(v.getId()) {
                case R.id.btnRetryAll:
                    // Retry-all rebuilds the quiz from every serial number, passing the full list
                    // size as the count, then opens the running screen.
                    List ids = QuizTextUtils.toStringList(QuizResultWordsActivity.this.serialNos);
                    QuizManager.getInstance().createSerialNos(ids, ids.size());
                    intent = new Intent(QuizResultWordsActivity.this.getApplicationContext(), QuizResultWordsActivity.this.getRunningActivityClass());
                    AnalyticsUtil.trackKeyValue("test_result_clicked", "test_result_clicked_retry");
                    break;
                case R.id.btnRetryIncorrect:

                    // If the membership check fails, the handler returns before any quiz state
                    // changes or navigation.
                    if( !MembershipGuard.Companion.getInstance().requireMembershipF(true, QuizResultWordsActivity.this) ) {
                        return;
                    }

                    List incorrectIds = QuizTextUtils.toStringList(QuizResultWordsActivity.this.mistakeIds);
                    // Only the mistaken ids feed the new quiz, so 3 mistakes out of 10 give a
                    // retry built from 3 ids.
                    QuizManager.getInstance().createSerialNos(incorrectIds, incorrectIds.size());
                    intent = new Intent(QuizResultWordsActivity.this.getApplicationContext(), QuizResultWordsActivity.this.getRunningActivityClass());
                    AnalyticsUtil.trackKeyValue("test_result_clicked", "test_result_clicked_retry_mistake");
                    break;
                case R.id.btnNext:
                    // Next follows the same routing as the result screen's back key: review in
                    // revision mode, quiz start for custom quizzes, otherwise quiz top.
                    if (QuizResultWordsActivity.this.quizState.isRevisionMode()) {
                        intent = new Intent(QuizResultWordsActivity.this.getApplicationContext(), ReviewActivity.class);
                    } else if (QuizResultWordsActivity.this.quizState.getQuizType() == QuizManager.QuizType.QuizTypeCustom) {
                        intent = new Intent(QuizResultWordsActivity.this.getApplicationContext(), QuizStartActivity.class);
                    } else {
                        intent = new Intent(QuizResultWordsActivity.this.getApplicationContext(), QuizTopActivity.class);
                    }
                    AnalyticsUtil.trackKeyValue("test_result_clicked", "test_result_clicked_retry_next");
            }

            // All three buttons launch with the flags used by the result screen's back key.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            QuizResultWordsActivity.this.startActivity(intent);
        }
    };

    @Override
    protected int getBottomNavigationBgColor() {
        return ColorHelper.getColor(getApplicationContext(), R.color.quiz_bg_color);
    }

    protected String navigationTitle() {
        return this.getString(R.string.TE_Results_Title);
    }

    protected void onCreate(Bundle savedInstanceState) {
        this.view = this.getLayoutInflater().inflate(R.layout.quiz_result_review, null);
        super.onCreate(savedInstanceState);
        // Without serial numbers, no listener is attached and wordList stays null, so onStart
        // skips the scroll restore.
        if (QuizManager.getInstance().getSerialNos() != null) {
            this.quizState = QuizManager.getInstance();
            this.serialNos = this.quizState.getSerialNos();
            this.mistakeIds = this.quizState.getMistakeIds();
            this.wordList = (ListView)this.findViewById(R.id.quizResultWordList);
            this.retryAllButton = (Button)this.findViewById(R.id.btnRetryAll);
            this.retryMistakeButton = (Button)this.findViewById(R.id.btnRetryIncorrect);
            this.nextButton = (Button)this.findViewById(R.id.btnNext);

            this.wordList.setOnItemClickListener(this.itemClickListener);
            this.retryAllButton.setOnClickListener(this.buttonClickListener);
            this.retryMistakeButton.setOnClickListener(this.buttonClickListener);
            this.nextButton.setOnClickListener(this.buttonClickListener);

            TextView tv = (TextView)findViewById(R.id.crown);
            tv.setText("\ud83d\udc51 ");
            if (this.mistakeIds.length > 0) {
                this.retryMistakeButton.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
            } else {
                this.retryMistakeButton.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
            }

            // Next stays visible only on the standard quiz path.
            if (this.quizState.isRevisionMode() || this.quizState.getQuizType() == QuizManager.QuizType.QuizTypeCustom) {
                this.nextButton.setVisibility(View.GONE);
            }

            this.setupWordList();
        }
    }

    protected void onDestroy() {
        this.wordList = null;
        this.retryAllButton = null;
        this.retryMistakeButton = null;
        this.nextButton = null;
        // The listener fields are cleared as well, after the views that hold them are dropped.
        this.itemClickListener = null;
        this.buttonClickListener = null;
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    protected void onStart() {
        super.onStart();
        if( wordList != null ) {
            // Restores the row and offset saved at the last tap; before any tap this is row 0 at
            // offset 0.
            wordList.setSelectionFromTop(savedPosition, savedTop);
        }
    }

    protected void onStop() {
        super.onStop();
    }

    protected Class getRunningActivityClass() {
        return QuizRunningActivity.class;
    }

    /**
     * The repository result is matched by serial number, so its own order does not matter. A serial
     * number with no record leaves a null slot. Duplicate serial numbers each get the same record.
     * The scan costs ids times records.
     */
    private void setupWordList() {

        WordRepository dbHelper = WordRepository.getInstance();

        // Records come back in the repository's own order and are matched to quiz order below.
        List<WordModels.LearnRecord> words = dbHelper.getWordsBySerialNos(this.serialNos);

        WordModels.LearnRecord[] wordArray = words.toArray(new WordModels.LearnRecord[0]);
        WordModels.LearnRecord[] radomArray = new WordModels.LearnRecord[this.serialNos.length];

        // keep the list in the order of the quiz's serial numbers
        for(int i = 0; i < this.serialNos.length; ++i) {
            int serialId = this.serialNos[i];

            // Worked example: serialNos {12, 5} with records returned as 5 then 12 puts record 12
            // in slot 0 and record 5 in slot 1.
            for(int j = 0; j < wordArray.length; ++j) {
                if (serialId == wordArray[j].getSerialNo()) {
                    radomArray[i] = wordArray[j];
                    break;
                }
            }
        }

        // The adapter gets one slot per quiz word, so list positions match the serialNos indexes
        // that the item handler passes on.
        ItemAdapter adapter = new ItemAdapter(this.getApplicationContext(), R.layout.word_list_item, radomArray);
        this.wordList.setAdapter(adapter);
        this.wordList.setScrollingCacheEnabled(false);
        this.wordList.setOnItemClickListener(this.itemClickListener);
    }
}
