/*
 * Lists quiz units grouped under three level sections and starts a unit quiz for the tapped unit.
 * setupAdapter builds one section per level number, with a header from QuizTextUtils and rows from
 * UnitItemAdapter, and fills listItems in the same row order. A row tap saves the scroll position
 * and maps the row's section to a QuestionLevel. It then stores quiz type Unit, normal mode, the
 * unit number and that level in QuizManager before opening QuizStartActivity. onStart redraws the
 * rows and restores the saved scroll position.
 */
package com.ko.toeic.enword.cn.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.android.common.CompositeAdapter;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.CustomViewFactory;
import com.ko.toeic.enword.cn.common.TEActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adapter.UnitItemAdapter;

import app.data.WordRepository;
import app.quiz.QuizManager;
import app.quiz.QuizTextUtils;

public class QuizUnitListActivity extends TEActivity {

    ListView listView;

    /**
     * Flat copy of the list rows: for each level, its key followed by that level's unit ids. The
     * click handler reads the unit id by list position, so this order must match the sections
     * added to the adapter.
     */
    List listItems;

    /**
     * Section keys. levelOf maps each key to a level, and a section index is used as an index
     * into this array.
     */
    int[] levelNumbers = new int[]{ 1, 2, 3};

    /**
     * Scroll state saved on each row tap: the first visible row and its top in pixels, restored by
     * onStart through setSelectionFromTop. A first row scrolled 30 pixels up is stored as offset
     * -30.
     */
    int savedPosition = 0;
    int savedOffset = 0;

    @Override
    protected String navigationTitle() {
        return getString(R.string.quiz_unit_list_navigation_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.quiz_unit_list_view, null);

        super.onCreate(savedInstanceState);

        listView = (ListView) view.findViewById(R.id.quizListView);
        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        // 釋放資料部份
        if(listItems != null) {
            listItems.clear();
            listItems = null;
        }
        listView = null;

        itemClickListener = null;

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // 無意味。
        super.onStop();
    }
    /**
     * Back opens QuizTopActivity with CLEAR_TOP instead of the base class handling; all other keys
     * go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(), QuizTopActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Redraws the rows each time the screen becomes visible; setupAdapter is not run again here,
     * so the same adapter and sections are kept.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        
        if (null != listView) {
            listView.setSelectionFromTop(savedPosition, savedOffset);
        }
    }

    /**
     * For each level number, its string (for example "2") names the section, the section's unit
     * ids come from WordRepository, and each section's adapter gets the same correct-count map
     * fetched once before the loop.
     */
    private void setupAdapter() {
        CompositeAdapter adapter = new CustomViewFactory() {
            @Override
            protected View createHeaderView(String key, int position,
                                            View convertView, ViewGroup parent) {
                TextView textView = (TextView) convertView;
                // A recycled header view is reused, and only a null convertView causes a new one
                // to be inflated.
                if (convertView == null) {
                    textView = (TextView) getLayoutInflater().inflate(
                            R.layout.quiz_list_header_view, null);
                }
                // The key is always one of the levelNumbers strings, so parseInt gets 1, 2 or 3.
                textView.setText(QuizTextUtils.getRankLabel(Integer
                        .parseInt(key)));
                int levelNo = Integer
                        .parseInt(key);
                textView.setBackgroundDrawable(QuizTextUtils
                        .getOtherDrawable(QuizUnitListActivity.this, levelNo));

                return textView;
            }
        };
        List<String> items = new ArrayList<String>();
        Map correctCountByUnit = WordRepository.getInstance().getCorrectCountByUnit();

        for (int i = 0; i < levelNumbers.length; i++) {
            // 内容数が設定される。
            String key = String.valueOf(levelNumbers[i]);
            List<String> unitIds = WordRepository.getInstance().getUnitIdsByLevel(key);
            String[] list = unitIds.toArray(new String[0]);
            adapter.addSection(key, new UnitItemAdapter(getApplicationContext(),
                    R.layout.quiz_unit_list_item, list, correctCountByUnit));

            // Header key, then units, mirroring one section's rows. With units "1" and "2" under
            // level 1 and "3" under level 2, the rows are 1, 1, 2, 2, 3, so position 4 reads unit
            // 3.
            items.add(key);
            items.addAll(unitIds);
        }

        listItems = items;
        listView.setAdapter(adapter);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View v, int position,
                                long id) {
            if(isLockActivity()) {
                return;
            }
            // Saved before leaving so that onStart can bring the list back to this scroll
            // position.
            savedPosition = listView.getFirstVisiblePosition();
            savedOffset = listView.getChildAt(0).getTop();

            // The section index is used directly as an index into levelNumbers, so it has to stay
            // below that array's length of 3.
            int sectionId = ((CustomViewFactory) (listView.getAdapter()))
                    .getSectionIndex(position);
            // The section index selects the level number, and through it the level set for the
            // quiz.
            QuizManager.QuestionLevel level = levelOf(levelNumbers[sectionId]);

            Intent intent = new Intent(getApplicationContext(), QuizStartActivity.class);

            // All four settings are stored before startActivity, and QuizStartActivity reads them
            // from QuizManager in its onCreate.
            QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeUnit);
            QuizManager.getInstance().setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);
            // The unit number is the row's string parsed as an int; a row "12" stores unit 12.
            QuizManager.getInstance().setUnit(Integer.parseInt((String) listItems.get(position)));
            QuizManager.getInstance().setQuestionLevel(level);

            startActivity(intent);
        }
    };

    /**
     * Maps 1 to 600, 2 to 730 and 3 to 860; any other number also gives 860.
     */
    private QuizManager.QuestionLevel levelOf(int levelNumber) {
        if(levelNumber == 1) {
            return QuizManager.QuestionLevel.QuestionLevel600;
        } else if(levelNumber == 2) {
            return QuizManager.QuestionLevel.QuestionLevel730;
        } else if(levelNumber == 3) {
            return QuizManager.QuestionLevel.QuestionLevel860;
        } else {
            return QuizManager.QuestionLevel.QuestionLevel860;
        }
    }
}
