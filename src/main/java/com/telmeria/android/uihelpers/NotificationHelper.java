/*
 * Posts notifications that open a URL when tapped, on a single high-importance channel. On API 26
 * and later, createNotificationChannels must run before createNotificationToUrl, because both use
 * the same channel id and a notification posted to a channel that does not exist is not shown.
 */
package com.telmeria.android.uihelpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telmeria.android.tabtouch.R;

public class NotificationHelper{
    /**
     * This id both registers the channel and posts to it, so the two methods stay matched through
     * this one field.
     */
    private static String UPDATE_AVAILABLE_CHANNEL_ID = "UpdateAvailable";
    public static void createNotificationChannels(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            CharSequence name = "Update Available";
            String description = "Update Available";
            NotificationChannel channel = new NotificationChannel(UPDATE_AVAILABLE_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    public static void createNotificationToUrl(Context context, String title, String text, String url, int notificationId){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, UPDATE_AVAILABLE_CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(text);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The URL's scheme decides which app receives the view action, such as a browser for an
        // http link.
        intent.setData(Uri.parse(url));
        PendingIntent p=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(p);
        // The tag is the current time in milliseconds, so each call pairs a fresh tag with the id
        // and posts a separate notification instead of replacing the previous one.
        notificationManager.notify(String.valueOf(System.currentTimeMillis()), notificationId, builder.build());
    }

}
