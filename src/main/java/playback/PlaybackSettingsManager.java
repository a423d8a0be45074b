/*
 * Runs word auto-play from a main-thread Handler. pause checks the saved switch and the
 * notification permission, posts an ongoing notification and starts playNext, which plays one word
 * and reposts itself after the saved interval. stop is reached through resume, handleIntent or
 * switching off, and it ends the loop, the MediaPlayer and the notification. The playing flag
 * guards both ends, so repeated calls do nothing. serialNo is not reset, so a later start
 * continues from the last word.
 */
package playback;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEApplication;
import com.ko.toeic.enword.cn.root.RootActivity;

import app.dictionary.SoundFileUtil;
import app.dictionary.WordDao;
import app.sound.WordSound;
import app.sound.WordSoundDao;

/**
 * Background auto-play of the words. While it is on and the app is in the background, the words
 * are pronounced one after another, one every interval, under a notification; coming back to the
 * app, or tapping the notification, stops it. The switch and the interval are kept in preferences.
 */
public class PlaybackSettingsManager {

    public interface TextResultCallback {
        void onResult(String resultText);
    }

    private static final String PREFS = "PrefPlaybackSetting";
    private static final String KEY_AUTO_PLAY = "PreKey_autoPlay";
    private static final String KEY_INTERVAL = "PreKey_autoPlayInterval";
    /** Interval choices, in seconds. */
    private static final int[] INTERVALS = {3, 5, 10, 15, 30};
    private static final int DEFAULT_INTERVAL = 5;
    private static final String CHANNEL_ID = "auto_play";
    /**
     * Used both as the notification id and as the PendingIntent request code; cancel in stop
     * removes the notification that showNotification posted.
     */
    private static final int NOTIFICATION_ID = 0x504c;
    public static final String EXTRA_STOP = "Playback.stop";

    private static PlaybackSettingsManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View picker;
    private boolean playing;
    private int serialNo;
    private MediaPlayer player;

    /**
     * Each run reads the interval again, so a new choice takes effect from the next word. For
     * example, with 10 saved, the next word is posted 10 × 1000 = 10000 ms later.
     */
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            playWord();
            handler.postDelayed(this, getInterval() * 1000L);
        }
    };

    /**
     * synchronized so that two first callers cannot create two instances, each with its own
     * Handler and playback state.
     */
    public static synchronized PlaybackSettingsManager getInstance() {
        if (instance == null) {
            instance = new PlaybackSettingsManager();
        }
        return instance;
    }

    private PlaybackSettingsManager() {
    }

    private static Context context() {
        return TEApplication.appContext;
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasNotificationPermission() {
        if (!NotificationManagerCompat.from(context()).areNotificationsEnabled()) {
            return false;
        }
        // Below Android 13 there is no POST_NOTIFICATIONS runtime permission, so only the enabled
        // check above applies. From 13 on, both must hold.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context(), Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isAutoPlayEnabled() {
        return prefs().getBoolean(KEY_AUTO_PLAY, false);
    }

    /**
     * Turning the switch off also stops any playback in progress. Turning it on starts nothing
     * until the next pause.
     */
    public void setAutoPlayEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_AUTO_PLAY, enabled).apply();
        if (!enabled) {
            stop();
        }
    }

    public int getInterval() {
        return prefs().getInt(KEY_INTERVAL, DEFAULT_INTERVAL);
    }

    public String getIntervalText() {
        return context().getString(R.string.playback_interval_format, getInterval());
    }

    /**
     * Shows the interval choices at the bottom of root; the chosen one is saved and its text
     * handed to callback.
     */
    public void showIntervalPicker(RelativeLayout root, final TextResultCallback callback) {
        // Removes any earlier picker first, so at most one list is attached and the field points
        // at it.
        closePicker();
        final String[] texts = new String[INTERVALS.length];
        for (int i = 0; i < INTERVALS.length; i++) {
            texts[i] = context().getString(R.string.playback_interval_format, INTERVALS[i]);
        }
        ListView list = new ListView(root.getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(root.getContext(), android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both INTERVALS and texts, which share one order. For example,
                // the third row saves 10 and reports its formatted text.
                prefs().edit().putInt(KEY_INTERVAL, INTERVALS[position]).apply();
                closePicker();
                callback.onResult(texts[position]);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(list, lp);
        picker = list;
    }

    /**
     * Back closes an open interval picker; true when it did.
     */
    public boolean handleBackKey() {
        if (picker == null) {
            return false;
        }
        closePicker();
        return true;
    }

    private void closePicker() {
        // Removes the view only if it is still attached to a parent. The field is cleared either
        // way, so handleBackKey returns false afterwards.
        if (picker != null && picker.getParent() != null) {
            ((ViewGroup) picker.getParent()).removeView(picker);
        }
        picker = null;
    }

    /** The app went to the background: start playing when auto-play is on. */
    public void pause() {
        // A second pause while playing does nothing. Without notification permission nothing
        // starts, since playback runs only under the notification.
        if (!playing && isAutoPlayEnabled() && hasNotificationPermission()) {
            playing = true;
            showNotification();
            handler.post(playNext);
        }
    }

    /** The app came back: stop playing. */
    public void resume() {
        stop();
    }

    /** The notification's tap (an intent with EXTRA_STOP) stops playing. */
    public void handleIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra(EXTRA_STOP, false)) {
            stop();
        }
    }

    private void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        // removeCallbacks drops the pending playNext, so the loop ends. Then the current player is
        // released and the notification cancelled by its id.
        handler.removeCallbacks(playNext);
        releasePlayer();
        NotificationManagerCompat.from(context()).cancel(NOTIFICATION_ID);
    }

    /** Plays the next word's sound, from the first again after the last. */
    private void playWord() {
        releasePlayer();
        WordSoundDao dao = WordSoundDao.getInstance();
        // serialNo starts at 0, so the first word played is index 1. When the next index has no
        // sound, it wraps to 1: after the last word n, index n+1 is null and index 1 plays.
        WordSound sound = dao.findByIndex(++serialNo);
        if (sound == null) {
            serialNo = 1;
            sound = dao.findByIndex(serialNo);
        }
        // If index 1 has no sound either, or no player can be made, this tick plays nothing, but
        // the loop keeps its schedule.
        if (sound != null) {
            player = SoundFileUtil.createPlayer(serialNo, WordDao.SoundType.title, sound.getPrimarySound(), context());
            if (player != null) {
                player.start();
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8. Creating an existing channel id again does not duplicate
        // it, so this runs on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context().getString(R.string.playback_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The tap opens RootActivity with EXTRA_STOP set. SINGLE_TOP hands the intent to an
        // existing top instance instead of starting a second copy. NEW_TASK is needed to start an
        // activity from the application context.
        Intent intent = new Intent(context(), RootActivity.class)
                .putExtra(EXTRA_STOP, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras of a pending intent already made with this
        // request code. FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context(), NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setOngoing keeps the user from swiping the notification away, so it stays until stop
        // cancels it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context(), CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_64)
                .setContentTitle(context().getString(R.string.app_name))
                .setContentText(context().getString(R.string.playback_notification_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
