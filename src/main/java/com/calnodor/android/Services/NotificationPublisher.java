/*
 * Receiver for a fired alarm. It pulls a Notification and an int id out of the intent extras and
 * posts them through NotificationManager.
 */
package com.calnodor.android.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification that a scheduled alarm carries.
 */
public class NotificationPublisher extends BroadcastReceiver {

    /**
     * The scheduler must put the id and the notification under exactly these keys. A missing id
     * falls back to 0.
     */
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // Posting with an id already on screen replaces that notification. All notifications
        // posted without an id share 0 and overwrite one another.
        notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
