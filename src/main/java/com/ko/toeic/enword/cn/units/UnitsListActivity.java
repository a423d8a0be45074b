/*
 * Lists units in one section per rating id. Each unit row has a unit button that opens
 * UnitWordsActivity and a learn button that starts WordCardActivity in learn mode. onStart
 * rebuilds the sectioned adapter from the repository, restores the scroll position saved before
 * the last navigation, and creates a help view that shows itself if needed. The back key dismisses
 * a showing help view before any other handling. A parallel items list records each section key
 * followed by its unit ids, so a list row position can be mapped back to a string.
 */
package com.ko.toeic.enword.cn.units;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.android.common.CompositeAdapter;
import com.ko.android.debug.DebugLog;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.CustomViewFactory;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.wordlist.wordcard.WordCardActivity;

import app.data.WordModels.LearnRecord;
import app.data.WordRepository;
import app.help.FirstHelpView;
import app.quiz.QuizTextUtils;
import app.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List all units(words by unit.)
 */
public class UnitsListActivity extends TEActivity {

    ListView listView;
    /**
     * Built by loadUnitList in the order the sections are added: section A's key, A's unit ids,
     * section B's key, B's unit ids, and so on.
     */
    List items;

    int savedFirstPosition = 0;
    int savedTopOffset = 0;

    FirstHelpView helpView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        view = View.inflate(getApplicationContext(), R.layout.frm_unit_list, null);
        super.onCreate(savedInstanceState);
        //-- initialize the controls
        listView = (ListView) view.findViewById(R.id.list);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDestroy() {
        listView = null;
        helpView = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        onItemClickListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the help overlay is showing, back only dismisses it and returns true, so the
        // activity stays open.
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
        loadUnitList();
        if (listView != null) {
            listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
        }
        //-- auto help ---
        helpView = new FirstHelpView(this, (ViewGroup) view, 0, true);
        helpView.showIfNeeded();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected String navigationTitle() {
        return getString(R.string.menu_units);
    }

    private void loadUnitList() {
        // Section header views come from this override; unit rows come from the UnitsAdapter added
        // for each section below.
        CompositeAdapter adapter = new CustomViewFactory() {
            @Override
            protected View createHeaderView(String section, int sectionIndex, View convertView, ViewGroup parent) {
                TextView label = (TextView) convertView;
                if (convertView == null) {
                    label = (TextView) UnitsListActivity.this.getLayoutInflater().inflate(R.layout.pr_unit_section, null);
                }

                // section is the string form of a ratingIds entry, so parsing it back gives the
                // rating id.
                String title = QuizTextUtils.getRankLabel(Integer.parseInt(section));
                label.setText(title);
                label.setBackgroundDrawable(QuizTextUtils.getOtherDrawable(UnitsListActivity.this, Integer.parseInt(section)));
                return label;
            }
        };

        List items = new ArrayList();
        // One learn-times map is shared by every section's UnitsAdapter for its progress lookups
        // by unit id.
        Map learnStats = WordRepository.getInstance().getLearnTimesByUnit();

        for (int ratingId : QuizTextUtils.ratingIds) {
            String section = String.valueOf(ratingId);
            List subItems = WordRepository.getInstance().getUnitIdsByLevel(section);
            // The section key is both the adapter's section name and the text parsed back into a
            // rating id when the header is drawn.
            adapter.addSection(section, new UnitsAdapter(getApplicationContext(), R.layout.frm_unit_list_row, (String[]) subItems.toArray(new String[0]), learnStats, unitActionListener));
            items.add(section);
            items.addAll(subItems);
        }

        this.items = items;
        listView.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
            if (isLockActivity()) {
                return;
            }

            // Looks up the string recorded in items at this row position and starts learn mode for
            // it.
            String unitId = (String) items.get(position);
            launchLearnMode(UnitsListActivity.this, unitId);
        }
    };


    private UnitsAdapter.UnitActionListener unitActionListener = new UnitsAdapter.UnitActionListener() {
        @Override
        public void onUnitClick(String unitId) {
            savedFirstPosition = listView.getFirstVisiblePosition();
            savedTopOffset = listView.getChildAt(0).getTop();
            Intent i = new Intent(getApplicationContext(), UnitWordsActivity.class);
            i.putExtra("TeKeyUnitId", unitId);
            startActivity(i);
            AnalyticsUtil.trackKeyValue("learn_unit_list", unitId);
        }

        @Override
        public void onLearnClick(String unitId) {
            launchLearnMode(UnitsListActivity.this, unitId);
        }
    };


    // called by the list and by the unit rows
    static void launchLearnMode(UnitsListActivity activity, String unitId) {
        activity.startLearnMode(unitId);
    }

    //start learn mode for specific unit
    private void startLearnMode(String unitId) {
        // The scroll position is saved before leaving, so onStart can restore it on return.
        savedFirstPosition = listView.getFirstVisiblePosition();
        savedTopOffset = listView.getChildAt(0).getTop();

        List results = WordRepository.getInstance().getWordsByUnit(unitId);
        // unitId must hold an integer string. The resume index picks which word the card opens on
        // and is sent as the initial index into the serial array built from the same results list.
        int findResumeIndex = WordRepository.getInstance().findResumeIndex(Integer.parseInt(unitId), results);

        Intent i = new Intent(getApplicationContext(), WordCardActivity.class);
        // Marks the card session as learn mode; UnitWordsActivity opens the same activity without
        // this extra.
        i.putExtra("TeKey_is_Learn_Mode", true);
        i.putExtra("TeKeyInit_Word_index", findResumeIndex);
        i.putExtra("TeKeySerialNo_Array", getSerialNosFromWords((LearnRecord[]) results.toArray(new LearnRecord[0])));
        startActivity(i);
        AnalyticsUtil.trackKeyValue("learn_unit", unitId);
    }
}
