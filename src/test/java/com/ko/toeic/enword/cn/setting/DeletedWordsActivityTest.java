/*
 * Checks the deleted-words list against the repository's delete flag. Two words are marked
 * deleted, and the list must show them sorted by spelling, case ignored. A tap must open the word
 * card with the tapped index and the list's serial numbers. After one word is undeleted, the list
 * must drop it when the activity is restarted. The application's SDKs and data copies are prepared
 * first, so the repository can read words.
 */
package com.ko.toeic.enword.cn.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.ko.toeic.enword.cn.common.TEApplication;
import com.ko.toeic.enword.cn.wordlist.wordcard.WordCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.DataLayerTest;
import app.data.WordModels.LearnRecord;
import app.data.WordModels.WordRecord;
import app.data.WordRepository;

/** The recycle bin lists the deleted words by title and opens them on the word card. */
@RunWith(RobolectricTestRunner.class)
public class DeletedWordsActivityTest {
    @Test
    public void listsDeletedWordsAndDropsARestoredOne() throws Exception {
        TEApplication application = (TEApplication) RuntimeEnvironment.getApplication();
        // The data copies must be finished before the repository can return word details.
        application.initSdks();
        DataLayerTest.waitForCopies(application);
        KilledRestartGuard.reset();
        WordRepository repo = WordRepository.getInstance();
        // Serial 7 is marked before serial 2. The order check below therefore depends on the
        // list's own sorting, not on the order of insertion.
        for (int serialNo : new int[]{7, 2}) {
            WordRecord word = repo.getWordDetail(serialNo);
            word.setDeleted(true);
            repo.setWordDeleted(word);
        }

        ActivityController<DeletedWordsActivity> controller = Robolectric.buildActivity(DeletedWordsActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        LearnRecord first = (LearnRecord) list.getAdapter().getItem(0);
        LearnRecord second = (LearnRecord) list.getAdapter().getItem(1);
        // Sorting is by spelling with case ignored, and equal words are allowed.
        assertTrue(first.getWord().compareToIgnoreCase(second.getWord()) <= 0);

        // A ListView only has child views after a layout pass. Without it, getChildAt(1) would be
        // null.
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent card = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WordCardActivity.class.getName(), card.getComponent().getClassName());
        // The card opens at the tapped position, with the serial numbers in list order.
        assertEquals(1, card.getIntExtra("TeKeyInit_Word_index", -1));
        assertArrayEquals(new int[]{first.getSerialNo(), second.getSerialNo()}, card.getIntArrayExtra("TeKeySerialNo_Array"));

        // the card's delete toggle restores the word; back on the list it is gone
        WordRecord restored = repo.getWordDetail(second.getSerialNo());
        restored.setDeleted(false);
        repo.setWordDeleted(restored);
        // Moving the activity through restart and resume makes it read the deleted list again.
        // That is how the undeleted word disappears from it.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.listview)).getAdapter().getCount());
    }
}
