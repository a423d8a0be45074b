/*
 * Shows the words of one unit as a list and opens the word card for a tapped row; the unit id
 * arrives in the launching intent. The word list is fetched and bound again on every onStart.
 * After that, the scroll position saved at the last tap is restored, so returning from a card
 * lands on the same rows. A tap passes the row position to WordCardActivity together with the
 * serial numbers of all listed words, in list order.
 */
package com.ko.toeic.enword.cn.units;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;
import com.ko.toeic.enword.cn.wordlist.wordcard.WordCardActivity;

import app.data.WordModels.LearnRecord;
import app.data.WordRepository;
import app.list.adapter.ItemAdapter;

import java.util.List;

/**
 * List words for a specific unit.
 */
public class UnitWordsActivity extends TEActivity {

    String unitId;

    ListView listView;

    List words;

    /**
     * Scroll state captured on a row tap: the first visible row and its top offset in pixels. For
     * example, row 12 scrolled up by 30 px is restored through setSelectionFromTop(12, -30) in
     * onStart.
     */
    int savedFirstPosition = 0;
    int savedTopOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry extras with a "TeKeyUnitId" string, as UnitsListActivity
        // sends when a unit button is tapped.
        Bundle extras = this.getIntent().getExtras();
        unitId = extras.getString("TeKeyUnitId");

        view = View.inflate(getApplicationContext(), R.layout.frm_unit_words, null);
        super.onCreate(savedInstanceState);
        //-- initialize the controls
        listView = (ListView) view.findViewById(R.id.list);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDestroy() {
        listView = null;
        if (words != null) {
            words.clear();
            words = null;
        }
        onItemClickListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadWords();
        if (listView != null) {
            listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected String navigationTitle() {
        // Uses the same formatted string as the unit rows in UnitsAdapter, so the title matches
        // the label of the row that was tapped.
        return getString(R.string.word_list, unitId);
    }

    private void loadWords() {
        words = WordRepository.getInstance().getWordsByUnit(unitId);
        ItemAdapter adapter = new ItemAdapter(getApplicationContext(), R.layout.frm_common_simplelist_row, (LearnRecord[]) words.toArray(new LearnRecord[0]));
        listView.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
            if (isLockActivity()) {
                return;
            }
            savedFirstPosition = listView.getFirstVisiblePosition();
            savedTopOffset = listView.getChildAt(0).getTop();
            Intent i = new Intent(getApplicationContext(), WordCardActivity.class);
            i.putExtra("TeKeyInit_Word_index", position);
            // The serial array is built from the same words list the adapter shows, so the tapped
            // position indexes the tapped word within it.
            i.putExtra("TeKeySerialNo_Array", getSerialNosFromWords((LearnRecord[]) words.toArray(new LearnRecord[0])));
            startActivity(i);
        }
    };
}
