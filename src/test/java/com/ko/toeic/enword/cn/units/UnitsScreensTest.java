/*
 * Drives the units list and the per-unit word list under Robolectric and checks the intents they
 * send to the word card screen. Each test prepares data through LearnTestSupport.start and reads
 * the expected serial numbers back from the WordRepository singleton, so the assertions follow
 * whatever the repository returns for a unit. The first test checks that a unit row resumes learn
 * mode just after the last learned word. The second follows a unit's button into its word list,
 * then taps a word to open its card in browse mode.
 */
package com.ko.toeic.enword.cn.units;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ko.toeic.enword.cn.LearnTestSupport;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.wordlist.wordcard.WordCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.data.WordModels.LearnRecord;
import app.data.WordRepository;

@RunWith(RobolectricTestRunner.class)
public class UnitsScreensTest {
    private WordRepository repo;

    @Before
    public void setUp() throws Exception {
        // Runs before the repository is fetched, so each test reads a repository that
        // LearnTestSupport has already prepared.
        LearnTestSupport.start();
        repo = WordRepository.getInstance();
    }

    /**
     * Collects a unit's serial numbers in the order getWordsByUnit returns them; the card intents
     * are expected to carry exactly this array, in this order.
     */
    private int[] serialNosOfUnit(String unitId) {
        List<LearnRecord> words = repo.getWordsByUnit(unitId);
        int[] serialNos = new int[words.size()];
        for (int i = 0; i < serialNos.length; i++) {
            serialNos[i] = words.get(i).getSerialNo();
        }
        return serialNos;
    }

    @Test
    public void unitRowOpensLearnModeAfterTheLastLearnedWord() {
        int[] unit1 = serialNosOfUnit("1");
        // Records one learn of the second word of unit 1 (index 1), so learn mode should resume at
        // index 2, the word after it.
        repo.incrementLearnTimes(1, unit1[1]);

        UnitsListActivity activity = Robolectric.buildActivity(UnitsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // three level headers and six units
        assertEquals(9, list.getAdapter().getCount());

        // Position 1 is the first unit row, directly below the first level header at position 0.
        shadowOf(list).performItemClick(1);
        Intent learn = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordCardActivity.class.getName(), learn.getComponent().getClassName());
        assertTrue(learn.getBooleanExtra("TeKey_is_Learn_Mode", false));
        assertArrayEquals(unit1, learn.getIntArrayExtra("TeKeySerialNo_Array"));
        // The last learned index is 1, so the start index is 1 + 1 = 2.
        assertEquals(2, learn.getIntExtra("TeKeyInit_Word_index", -1));
    }

    @Test
    public void unitWordsListOpensTheTappedCard() {
        UnitsListActivity units = Robolectric.buildActivity(UnitsListActivity.class).setup().get();
        ListView unitList = units.findViewById(R.id.list);
        // the row of unit 3 (level 2 header at 3, units 3 and 4 after it)
        unitList.getAdapter().getView(4, null, unitList).findViewById(R.id.unit_btn).performClick();
        Intent open = shadowOf(units).getNextStartedActivity();
        assertEquals(UnitWordsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("TeKeyUnitId"));

        // Feeds the captured intent back in, so UnitWordsActivity receives unit id "3" just as it
        // would on a device.
        UnitWordsActivity words = Robolectric.buildActivity(UnitWordsActivity.class, open).setup().get();
        ListView wordList = words.findViewById(R.id.list);
        // Unit 3 holds five words in the prepared data.
        assertEquals(5, wordList.getAdapter().getCount());
        shadowOf(wordList).performItemClick(2);
        Intent card = shadowOf(words).getNextStartedActivity();
        // Tapping a word in the unit list opens browse mode: the learn flag is false and the start
        // index equals the tapped position, 2.
        assertFalse(card.getBooleanExtra("TeKey_is_Learn_Mode", false));
        assertEquals(2, card.getIntExtra("TeKeyInit_Word_index", -1));
        assertArrayEquals(serialNosOfUnit("3"), card.getIntArrayExtra("TeKeySerialNo_Array"));
    }
}
