/*
 * Plays the pronunciation of one word. The constructor looks up the word's audio through WordDao
 * and builds a prepared MediaPlayer via SoundFileUtil, and player stays null when no audio exists.
 * play starts playback and then shows a toast when the music stream volume is low. release frees
 * the player and deletes the word's temporary audio file.
 */
package app.dictionary;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import app.util.ToastUtil;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEApplication;

public class WordSoundPlayer {

    private MediaPlayer player;

    private int wordIndex;

    private String word;

    public WordSoundPlayer(int index,String word){
        wordIndex=index;
        this.word=word;
        loadPlayer();
    }

    private static void checkVolume() {
        Context context= TEApplication.appContext;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: volume 1 of a maximum of 15 gives about 0.067, which is below 0.12, so the
        // toast appears; 2 of 15 gives about 0.133, so it does not.
        float currentTargetPercent =(float) currentVolume / (float) maxVolume;
        double warnThreshold=0.12;
        if(currentTargetPercent<warnThreshold) {
            ToastUtil.toast(context.getString(R.string.checkVolume));
        }
    }

    private void loadPlayer() {
        WordRecord wordRecord=WordDao.getInstance().getWordByIndex(wordIndex);
        // When either the record or its audio is missing, player stays null and isLoaded reports
        // false.
        if(wordRecord!=null && wordRecord.getAudio()!=null){
            player=createPlayer(wordIndex, wordRecord.getAudio());
        }
    }

    private MediaPlayer createPlayer(int index,byte[] bytes){
        return SoundFileUtil.createPlayer(index,WordDao.SoundType.title,bytes,TEApplication.appContext);
    }

    /**
     * Releases the media player and deletes this word's temp audio file from the cache directory.
     */
    public void release() {
        if(player!=null){
            player.release();
            player=null;
        }
        SoundFileUtil.deleteTempFile(wordIndex,WordDao.SoundType.title,TEApplication.appContext);
    }

    public boolean isLoaded(){
        return (player!=null);
    }

    public void play(){
        if(player==null){
            return;
        }
        player.start();
        // The volume check runs after start, so a low-volume warning never holds up playback.
        checkVolume();
    }
}
