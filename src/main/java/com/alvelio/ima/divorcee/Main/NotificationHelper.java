/*
 * Wraps a context to build notifications on channel 1. The constructor registers the channel on
 * Android 8 and later, getManager fetches the system service once and caches it, and
 * getChannel1Notification returns a builder that the caller still has to build and post, for
 * example through getManager().
 */
package com.alvelio.ima.divorcee.Main;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alvelio.ima.divorcee.R;

/**
 * The app's notifications: channel 1 carries the match notifications.
 */
public class NotificationHelper extends ContextWrapper {
    public static final String CHANNEL_1_ID = "channel1";
    private NotificationManager mManager;

    public NotificationHelper(Context base) {
        super(base);
        // Channels exist only from API 26; building the helper again re-registers the same id,
        // which the system accepts without creating a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getManager().createNotificationChannel(new NotificationChannel(CHANNEL_1_ID,
                    getString(R.string.channel1_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public NotificationCompat.Builder getChannel1Notification(String title, String message) {
        return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_1_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_nav_zapping_active)
                .setAutoCancel(true);
    }
}
