/*
 * Tests the word card pager in learn mode: the word count, bookmarking, deleting and restoring a
 * word, saving a memo, and the dictionary panel that looks up a word tapped in an example
 * sentence. openCards builds the activity from the extras the units list sends, then refreshes the
 * pager and idles the main looper before the tests look for pages. find walks the view tree depth
 * first, and page uses it to pick the card whose word has a given serial number. The dictionary
 * tests poll for asynchronous lookups, check that the lookup's thread ends, and check that closing
 * the panel releases the one media player it created.
 */
package com.ko.toeic.enword.cn.wordlist.wordcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.android.common.AutoPagingScrollView;
import com.ko.toeic.enword.cn.LearnTestSupport;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.AppFlags;
import com.ko.toeic.enword.cn.common.TEApplication;
import com.ko.toeic.enword.cn.customui.TEBookmarkButton;
import com.ko.toeic.enword.cn.wordlist.wordcard.dict.DictView;
import com.ko.toeic.enword.cn.wordlist.wordcard.sharememo.ComposeMemoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.data.WordModels;
import app.data.WordRepository;

@RunWith(RobolectricTestRunner.class)
public class WordCardActivityTest {
    /**
     * The application returned by LearnTestSupport.start, used as the context of the card intent.
     */
    private TEApplication application;
    private WordRepository repo;

    @Before
    public void setUp() throws Exception {
        application = LearnTestSupport.start();
        repo = WordRepository.getInstance();
    }

    /** Opens the cards of unit 1 in learn mode on the given card, as the units list does. */
    private WordCardActivity openCards(int index) {
        // Serial numbers 1 to 5 match unit 1's words, as the units list would pass them.
        Intent intent = new Intent(application, WordCardActivity.class)
                .putExtra("TeKey_is_Learn_Mode", true)
                .putExtra("TeKeyInit_Word_index", index)
                .putExtra("TeKeySerialNo_Array", new int[]{1, 2, 3, 4, 5});
        WordCardActivity activity = Robolectric.buildActivity(WordCardActivity.class, intent).setup().get();
        ((AutoPagingScrollView) activity.findViewById(R.id.scrollPager)).refreshCurrentPage();
        // Refreshing the current page and idling the main looper lets any work the pager posted
        // finish before callers search for pages.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Pre-order depth-first search: returns root if it is of the type and matches, otherwise the
     * first match among the children in child order, or null if the subtree has none.
     */
    private static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> match) {
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no page for that serial is currently attached under the pager.
     */
    private static WordCardViewWrapper page(WordCardActivity activity, int serialNo) {
        return find(activity.findViewById(R.id.scrollPager), WordCardViewWrapper.class,
                wrapper -> WordCardViewWrapper.getWord(wrapper).getSerialNo() == serialNo);
    }

    @Test
    public void cardIsCountedBookmarkedDeletedAndGetsAMemo() {
        WordCardActivity activity = openCards(1);
        // Index 1 is shown one-based out of the five words, giving "2/5".
        assertEquals("2/5", ((TextView) activity.findViewById(R.id.WordCounterView)).getText().toString());
        // Only one card has been shown, and unit 1's current learn count is expected to be 1.
        assertEquals(1, ((WordModels.Range) repo.getLearnTimesByUnit().get("1")).getCurrentCount());

        // Turns the flag off before the tap; the assertion after it expects the bookmark tap to
        // turn it back on.
        AppFlags.getInstance().setEnabled(false);
        TEBookmarkButton bookmark = activity.findViewById(R.id.bookmark_button);
        // A single ACTION_UP at the button's horizontal middle is expected to be enough to raise
        // word 2's mark level to "3".
        bookmark.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                bookmark.getWidth() / 2f, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", repo.getWordDetail(2).getMarkLevel());
        assertTrue(AppFlags.getInstance().isEnabled());

        WordCardViewWrapper page = page(activity, 2);
        // Calling the pull-to-refresh callback directly toggles deletion: the first call deletes
        // word 2 and drops unit 1 from 5 to 4 words, the second call restores it.
        page.onBGARefreshLayoutBeginRefreshing(null);
        assertTrue(repo.getWordDetail(2).isDeleted());
        assertEquals(4, repo.getWordsByUnit("1").size());
        page.onBGARefreshLayoutBeginRefreshing(null);
        assertFalse(repo.getWordDetail(2).isDeleted());

        ListView list = page.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays the rows out again
        // Converts list position 1, the memo placeholder row, to a child index by subtracting the
        // first visible position.
        View placeholder = list.getChildAt(1 - list.getFirstVisiblePosition());
        float x = placeholder.getLeft() + placeholder.getWidth() / 2f;
        // y is the midpoint between the row's top and the lower of its bottom and the list height,
        // so the touch lands on the visible part of a row that runs past the list's bottom edge.
        float y = (placeholder.getTop() + Math.min(placeholder.getBottom(), list.getHeight())) / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same time and point form a tap, which the list turns into a
        // click on that row.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent memo = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeMemoActivity.class.getName(), memo.getComponent().getClassName());
        assertEquals(2, memo.getIntExtra("word_key_serial_no", -1));
        ComposeMemoActivity editor = Robolectric.buildActivity(ComposeMemoActivity.class, memo).setup().get();
        ((EditText) editor.findViewById(R.id.edit_memo)).setText("ability memo");
        // The counter shows length over limit: "ability memo" has 12 characters and the limit is
        // 500.
        assertEquals("12/500", ((TextView) editor.findViewById(R.id.text_memo_count)).getText().toString());
        // Saving is expected to finish the editor and write the memo to word 2 in the repository.
        editor.findViewById(R.id.btn_save_memo).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("ability memo", repo.getWordDetail(2).getMemo());
    }

    @Test
    public void wordTappedInTheExampleIsLookedUpAfterTheTipAndAMissSaysNotFound() throws Exception {
        WordCardActivity activity = openCards(0);
        TextView example = page(activity, 1).findViewById(R.id.word_detail_example);
        // The example's clickable spans appear asynchronously; this waits until at least one
        // exists.
        LearnTestSupport.waitFor(() -> example.getText() instanceof Spanned
                && ((Spanned) example.getText()).getSpans(0, example.length(), ClickableSpan.class).length > 0);
        activity.showDictionary(null); // the panel's one-time tip resets it and hides the headword line
        ((Spanned) example.getText()).getSpans(0, example.length(), ClickableSpan.class)[0].onClick(example);

        TextView headword = activity.findViewById(R.id.text_word_headword);
        TextView definition = activity.findViewById(R.id.text_definition1);
        // The lookup answers asynchronously, so this waits for the headword line to get text.
        LearnTestSupport.waitFor(() -> headword.getText().length() > 0);
        // The first span in the example is expected to cover "abandon".
        assertEquals("abandon", ((TextView) activity.findViewById(R.id.text_query)).getText().toString());
        // The headword line is expected to begin with the part of speech, here "vt.".
        assertTrue(headword.getText().toString().startsWith("vt."));
        assertEquals(View.VISIBLE, headword.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_copy_def).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_add_wordbook).getVisibility());

        // The query "Zzz's" is expected to be shown as "Zzz", with the trailing "'s" dropped; a
        // miss shows "Not Found." and hides the copy button.
        activity.showDictionary("Zzz's");
        LearnTestSupport.waitFor(() -> "Not Found.".equals(definition.getText().toString()));
        assertEquals("Zzz", ((TextView) activity.findViewById(R.id.text_query)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_copy_def).getVisibility());
    }

    @Test
    public void aLookupEndsItsThreadAndClosingThePanelReleasesItsSound() throws Exception {
        WordCardActivity activity = openCards(0);
        // Records the shadow of each MediaPlayer created from here on, so the test can count the
        // players and read their final state.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Snapshot of live threads taken before the lookup; any thread missing from it was started
        // after this point.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        activity.showDictionary("abandon");
        TextView headword = activity.findViewById(R.id.text_word_headword);
        LearnTestSupport.waitFor(() -> headword.getText().length() > 0);
        // Each new thread gets up to 2 s to end, and one still alive fails the test with its name.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(2000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
        // Takes the first DictView in the window as the panel and closes it the way the UI does.
        find(headword.getRootView(), DictView.class, view -> true).hideWithAnimation();
        // Exactly one player is expected, and END is the state a MediaPlayer enters once released.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
