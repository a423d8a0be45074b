package com.ko.toeic.enword.cn.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ko.toeic.enword.cn.LearnTestSupport;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.wordlist.wordcard.WordCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.WordModels.LearnRecord;
import app.data.WordRepository;

@RunWith(RobolectricTestRunner.class)
public class DeletedWordsActivityTest {

    @Test
    public void deletedWordsAreListedByWordAndOpenTheirCards() throws Exception {
        LearnTestSupport.start();
        WordRepository repo = WordRepository.getInstance();
        for (int serialNo : new int[]{13, 2}) {
            repo.getWordDetail(serialNo).updateDeleted(true);
        }

        DeletedWordsActivity activity = Robolectric.buildActivity(DeletedWordsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ability", ((LearnRecord) list.getAdapter().getItem(0)).getExample());

        shadowOf(list).performItemClick(1);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1, card.getIntExtra("TeKeyInit_Word_index", -1));
        assertArrayEquals(new int[]{2, 13}, card.getIntArrayExtra("TeKeySerialNo_Array"));
    }
}
