/*
 * Exercises WordListActivity's three tab lists (all words, bookmarks, groups), its search box, and
 * the hand-off to the word card. The lists fill in asynchronously, so the tests poll their adapter
 * counts with LearnTestSupport.waitFor instead of asserting right after setup. The second test
 * waits until a search result has been posted to resultHandler but not yet handled. It then
 * destroys the activity and drains the main looper, and it passes as long as that late delivery
 * throws nothing.
 */
package com.ko.toeic.enword.cn.wordlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.toeic.enword.cn.LearnTestSupport;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.wordlist.wordcard.WordCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.data.WordModels.LearnRecord;
import app.data.WordRepository;

@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest {

    /**
     * Returns -1 while no adapter is set, so a poll can tell a list that has not loaded from an
     * empty one with 0 rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void tabsShowTheirListsAndSearchFiltersThem() throws Exception {
        LearnTestSupport.start();
        // Bookmarks serial 12 at level 3, which the bookmark tab is then expected to show as 2
        // rows with "brief" at position 1.
        WordRepository.getInstance().setBookmark(12, 3);
        WordListActivity activity = Robolectric.buildActivity(WordListActivity.class).setup().get();
        ListView all = activity.findViewById(R.id.wordlist_all_list);
        ListView bookmarks = activity.findViewById(R.id.wordlist_bookmark_list);
        ListView group = activity.findViewById(R.id.wordlist_group_list);
        // Waits until all three tabs have loaded: 35 rows in the full list, 2 in the bookmark
        // list, and at least one in the group list.
        LearnTestSupport.waitFor(() -> rows(all) == 35 && rows(bookmarks) == 2 && rows(group) > 0);

        // Button B is expected to show the tab Z panel, hide the all-words panel and put tab B's
        // text in the title.
        activity.findViewById(R.id.wordlist_tab_btnB).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wordlist_tab_panelTabZ).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wordlist_tab_panelAll).getVisibility());
        assertEquals(activity.getString(R.string.tab_b_text),
                ((TextView) activity.findViewById(R.id.wordlist_title_text)).getText().toString());
        assertEquals("brief", ((LearnRecord) bookmarks.getAdapter().getItem(1)).getWord());

        ((EditText) activity.findViewById(R.id.wordlist_title_search_text)).setText("brief");
        // section "b" with brief and briefly
        LearnTestSupport.waitFor(() -> rows(all) == 3);
        // Position 0 is the section header, so the two matches sit at positions 1 and 2.
        assertEquals("briefly", ((LearnRecord) all.getAdapter().getItem(2)).getWord());

        shadowOf(all).performItemClick(2);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordCardActivity.class.getName(), card.getComponent().getClassName());
        // Row 2 is the second word of the filtered list, so the card opens at index 1 of [12, 15],
        // which holds only the search results and no header.
        assertEquals(1, card.getIntExtra("TeKeyInit_Word_index", -1));
        assertArrayEquals(new int[]{12, 15}, card.getIntArrayExtra("TeKeySerialNo_Array"));
    }

    @Test
    public void leavingWhileASearchPostsItsResultsDropsThem() throws Exception {
        LearnTestSupport.start();
        ActivityController<WordListActivity> controller = Robolectric.buildActivity(WordListActivity.class).setup();
        WordListActivity activity = controller.get();
        // These three fields are non-null once background loading has ended, so the search below
        // does not overlap the initial load.
        LearnTestSupport.waitFor(() -> activity.groupSections != null && activity.bookmarkSections != null
                && activity.flatWords != null);

        ((EditText) activity.findViewById(R.id.wordlist_title_search_text)).setText("brief");
        // Polls up to 500 times at 10 ms, about 5 s, for message code 44 to be queued, meaning a
        // search result is posted but not yet handled.
        for (int i = 0; i < 500 && !activity.resultHandler.hasMessages(44); i++) {
            Thread.sleep(10);
        }
        assertTrue(activity.resultHandler.hasMessages(44));
        // Tears the activity down while that message is still pending.
        controller.pause().stop().destroy();
        // Drains the main looper so the pending message is delivered after destroy; the test fails
        // if handling it throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
