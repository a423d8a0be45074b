/*
 * Turns audio bytes from the word database into a prepared MediaPlayer by writing them to a
 * temporary file in the cache directory and playing from that file's descriptor. It also removes
 * those files again by name prefix. Both methods build the same "No_<index>_<sound name>" prefix,
 * so deleteTempFile finds exactly what createPlayer wrote for that index and sound type.
 */
package app.dictionary;

import android.content.Context;
import android.media.MediaPlayer;

import com.ko.android.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class SoundFileUtil {

    public static void deleteTempFile(int index,WordDao.SoundType soundType,Context context){
        // createPlayer's files carry a unique number between this prefix and "mp3".
        String tempFileName = String.format("No_%s_%s",index,soundType.getSoundName());
        for (File f : context.getCacheDir().listFiles()) {
            // The suffix "mp3" has no dot, so created names end in "mp3" and this check matches
            // them. For index 1, "No_1_sound1" does not match the files of index 12, because
            // "No_12" differs at the fifth character.
            if (f.getName().startsWith(tempFileName) && f.getName().endsWith("mp3")) {
                f.delete();
            }
        }
        DebugLog.logDebug("Deleted temp file: "+tempFileName);
    }

    public static MediaPlayer createPlayer(int index,WordDao.SoundType soundType,byte[] content,Context context){
        // Null and empty audio both give null, which callers treat as no sound to play.
        if(content==null){
            return null;
        }
        if(content.length==0){
            return null;
        }
        try {
            String tempFileName = String.format("No_%s_%s",index,soundType.getSoundName());
            File mp3File = File.createTempFile(tempFileName,
                    "mp3",
                    context.getCacheDir());

            // 先删后写
            if(mp3File.exists()){
                mp3File.delete();
            }
            // Asks for removal when the VM exits, on top of the explicit cleanup done by
            // deleteTempFile.
            mp3File.deleteOnExit();

            FileOutputStream fos = new FileOutputStream(mp3File);

            try {
                fos.write(content);
            } finally {
                fos.close();
            }

            final MediaPlayer mediaPlayer = new MediaPlayer();

            FileInputStream inputStream = new FileInputStream(mp3File);

            // The player reads through this stream's descriptor, so the stream is closed only
            // after prepare has loaded the source.
            mediaPlayer.setDataSource(inputStream.getFD());

            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width,
                                               int height) {

                }
            });

            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                        }
                    });

            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });

            // prepare is synchronous, so the returned player can be started immediately.
            mediaPlayer.prepare();
            inputStream.close();
            return mediaPlayer;
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
        }
        // An IOException from writing, opening or preparing ends here with null, the same result
        // as missing audio.
        return null;
    }
}
