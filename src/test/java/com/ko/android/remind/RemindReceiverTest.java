/*
 * Calls RemindReceiver.onReceive directly with an id, a title and a message as extras. It then
 * reads the posted notification back through Robolectric's NotificationManager shadow. The id 7
 * must reappear as the notification id, as the channel id "7" and as an extra on the intent that
 * opens the home screen.
 */
package com.ko.android.remind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ko.toeic.enword.cn.root.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reminder broadcast posts its notification, which opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RemindReceiverTest {
    @Test
    public void postsTheReminderNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra keys must match the ones the receiver reads. The id extra is used three ways:
        // to look the notification up, as the channel id string and inside the content intent.
        Intent intent = new Intent(app, RemindReceiver.class)
                .putExtra("Remind.kNotification.id", 7)
                .putExtra("Remind.kNotification.title", "今天还没背单词")
                .putExtra("Remind.kNotification.msg", "花五分钟复习错题吧");
        new RemindReceiver().onReceive(app, intent);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(7) finds the notification only if the receiver posted it under the id
        // taken from the extra.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("今天还没背单词", shadowOf(notification).getContentTitle().toString());
        assertEquals("花五分钟复习错题吧", shadowOf(notification).getContentText().toString());
        assertEquals("7", notification.getChannelId());
        // getSavedIntent unwraps the PendingIntent. This shows that tapping the notification
        // starts RootActivity and passes the same id along.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RootActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("Remind.kNotification.id", 0));
    }
}
