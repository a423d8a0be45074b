/*
 * Posts a reminder notification when a broadcast arrives. The intent carries an id, a title and a
 * message under "Remind.kNotification.*" keys. The id is used as the notification id, the
 * PendingIntent request code and, on Oreo and later, the channel id. So each distinct id gets its
 * own channel, and a repeated id replaces the earlier notification. Tapping the notification opens
 * RootActivity with the id passed along, and the notification then clears itself.
 */
package com.ko.android.remind;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.root.RootActivity;

import notification.NotificationChannelHelper;

public class RemindReceiver extends BroadcastReceiver {

    /**
     * Builds a high-importance channel that shows on the lock screen, lights red, vibrates, shows
     * a badge and asks to bypass Do Not Disturb, then registers it with the manager.
     */
    private void createReminderChannel(Context context, NotificationManager notificationManager, String channelId, String channelName) {
        // Create a notification channel if we have Android Oreo or higher.
        NotificationChannel channel = NotificationChannelHelper.create(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

        // Configure the notification channel.
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.RED);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setShowBadge(true);
        channel.setBypassDnd(true);
        // The pattern alternates off and on times in milliseconds: wait 100, vibrate 200, pause
        // 300, vibrate 400.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400});
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A missing id gives 0; a missing title or message gives null.
        int nID = intent.getIntExtra("Remind.kNotification.id", 0);
        String title = intent.getStringExtra("Remind.kNotification.title");
        String msg = intent.getStringExtra("Remind.kNotification.msg");

        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.notification_channel_name);
            createReminderChannel(context,notificationManager, String.valueOf(nID), channelName);
        }

        Intent resultIntent = new Intent(context, RootActivity.class);
        resultIntent.putExtra("Remind.kNotification.id", nID);
        // Using nID as the request code keeps the PendingIntents for different reminders apart.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id, and
        // FLAG_IMMUTABLE sets the mutability that newer Android versions require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nID, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The big-text style shows the full message when the notification is expanded;
        // setContentText supplies the collapsed single line.
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.setBigContentTitle(title);
        textStyle.bigText(msg);

        // This channel id must match the one registered above, or on Oreo and later the
        // notification has no channel to post to.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(nID));

        builder.setContentTitle(title).setContentText(msg)

                .setSmallIcon(R.drawable.icon_64)

                .setColor(Color.WHITE).setContentIntent(pendingIntent)

                .setAutoCancel(true).setStyle(textStyle);

        Notification notification = builder.build();
        notificationManager.notify(nID, notification);
    }
}
