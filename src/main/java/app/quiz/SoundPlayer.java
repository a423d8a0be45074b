/*
 * Plays four short sound effects, loaded at construction under keys 1 to 4, through one SoundPool;
 * each playback is scaled by the current music-stream volume.
 */
package app.quiz;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ko.toeic.enword.cn.R;

import java.util.HashMap;

public class SoundPlayer {

    private SoundPool soundPool;
    private HashMap soundIds;
    private Context context;
    private AudioManager audioManager;

    public SoundPlayer(Context context) {
        initSound(context);
        loadSound(1, R.raw.answer);
        loadSound(2, R.raw.next);
        loadSound(3, R.raw.knew);
        loadSound(4, R.raw.unknew);
    }

    private void initSound(Context context) {
        this.context = context;
        // Allows at most four streams at once, all on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void loadSound(int key, int resid) {
        // Maps the caller's key to the id SoundPool returns; the sample loads in the background.
        soundIds.put(key, soundPool.load(context, resid, 1));
    }

    public void playSound(int key) {
        // Getting the user sound settings
        float streamVolumeCurr = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, a current volume of 6 with a maximum of 15 plays at 0.4 on both channels.
        float volume = streamVolumeCurr / streamVolumeMax;
        // An unknown key gives null from the map, and unboxing it throws NullPointerException.
        soundPool.play((Integer) soundIds.get(key), volume, volume, 1, 0, 1f);
    }


}
