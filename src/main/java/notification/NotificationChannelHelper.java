package notification;

import android.app.NotificationChannel;

/**
 * Builds notification channels (API 26 and later); the caller configures and registers them.
 */
public class NotificationChannelHelper {
    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
