package card;

import android.content.Context;
import android.media.MediaPlayer;

import app.dictionary.SoundFileUtil;
import app.dictionary.WordDao;
import app.sound.WordSound;
import app.sound.WordSoundDao;

/**
 * Plays the recorded sound of one of count cards: the word (sound1) or, with play type 2, its
 * example sentence (sound2), read from the word-sound database by the card's serial number. One
 * sound plays at a time; the listener hears when it starts and when it ends or is stopped.
 */
public class CardSoundPlayer {

    /** Play type of the example sentence; any other type plays the word. */
    public static final int PLAY_TYPE_EXAMPLE = 2;

    public interface CardListener {
        int getSerialNo(int index);

        void onPlayStarted(int index);

        void onPlayFinished(int index);
    }

    private final Context context;
    private final int count;
    private CardListener listener;
    private int playType;
    private MediaPlayer player;
    private int playingIndex = -1;

    public CardSoundPlayer(Context context, int count) {
        this.context = context.getApplicationContext();
        this.count = count;
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /**
     * True when the card at index has a recorded sound of this player's type.
     */
    public boolean canPlay(int index) {
        return soundOf(index) != null;
    }

    /**
     * Shows the card at index by playing its sound.
     */
    public void showCardAt(int index) {
        play(index);
    }

    /**
     * Stops what is playing, then plays the sound of the card at index. A card without a sound
     * plays nothing.
     */
    public void play(final int index) {
        stop();
        byte[] sound = soundOf(index);
        if (sound == null) {
            return;
        }
        player = SoundFileUtil.createPlayer(listener.getSerialNo(index), WordDao.SoundType.title, sound, context);
        if (player == null) {
            return;
        }
        playingIndex = index;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.start();
        if (listener != null) {
            listener.onPlayStarted(index);
        }
    }

    /**
     * Stops and frees the sound that is playing and tells the listener it finished.
     */
    public void stop() {
        if (player == null) {
            return;
        }
        MediaPlayer stopped = player;
        int index = playingIndex;
        player = null;
        playingIndex = -1;
        stopped.release();
        if (listener != null) {
            listener.onPlayFinished(index);
        }
    }

    /**
     * Frees the player without calling the listener; the player is not used afterwards.
     */
    public void release() {
        listener = null;
        stop();
    }

    private byte[] soundOf(int index) {
        if (listener == null || index < 0 || index >= count) {
            return null;
        }
        WordSound sound = WordSoundDao.getInstance().findByIndex(listener.getSerialNo(index));
        if (sound == null) {
            return null;
        }
        return playType == PLAY_TYPE_EXAMPLE ? sound.getSecondarySound() : sound.getPrimarySound();
    }
}
