/*
 * Drives CardSoundPlayer through a listener that maps card indexes to serial numbers and records
 * the start and end of each playback. It checks which cards can play, that a new play stops the
 * one running, that the word and example recordings are written to the cache directory, and that
 * the end of playback is reported.
 */
package card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ko.toeic.enword.cn.LearnTestSupport;
import com.ko.toeic.enword.cn.common.TEApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardSoundPlayerTest {

    @Test
    public void playsTheWordOrTheExampleOfACardAndTellsWhenItEnds() throws Exception {
        TEApplication application = LearnTestSupport.start();
        List<String> events = new ArrayList<>();
        CardSoundPlayer player = new CardSoundPlayer(application, 2);
        player.setListener(new CardSoundPlayer.CardListener() {
            @Override
            public int getSerialNo(int index) {
                // Card 0 maps to serial 3, which has recordings, and any other index to serial
                // 999, which has none.
                return index == 0 ? 3 : 999;
            }

            @Override
            public void onPlayStarted(int index) {
                events.add("started " + index);
            }

            @Override
            public void onPlayFinished(int index) {
                events.add("finished " + index);
            }
        });
        assertTrue(player.canPlay(0));
        assertFalse(player.canPlay(1)); // no recording of serial 999
        assertFalse(player.canPlay(2)); // no such card
        // A card without a recording reports nothing.
        player.play(1);
        assertTrue(events.isEmpty());

        player.play(0);
        player.setPlayType(CardSoundPlayer.PLAY_TYPE_EXAMPLE);
        player.play(0); // stops the word first
        assertEquals(List.of("started 0", "finished 0", "started 0"), events);
        // Lengths of the files in the cache directory, where the player writes the recordings it
        // plays.
        List<Long> written = new ArrayList<>();
        for (File file : application.getCacheDir().listFiles()) {
            written.add(file.length());
        }
        // the word's recording (sound1) and the example's (sound2) of the shipped sound data
        assertTrue(written.contains(1964L) && written.contains(3244L));

        // The example keeps playing after the check above, so the test waits until its end is
        // reported as the fourth event.
        LearnTestSupport.waitFor(() -> events.size() == 4);
        assertEquals("finished 0", events.get(3));
    }
}
