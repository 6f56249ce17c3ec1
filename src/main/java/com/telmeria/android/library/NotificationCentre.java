/*
 * Wraps LocalBroadcastManager so that in-process observers subscribe to a NotificationType and
 * posters send a string map. The enum constant's name() is the intent action, and the map entries
 * become intent extras. An observer must be removed with the same receiver object it registered.
 */
package com.telmeria.android.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public class NotificationCentre
{

	public static void addObserver(Context context, NotificationType notification, BroadcastReceiver receiver) {
		// Register the receiver for intents whose action is the notification type's name.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(notification.name()));
	}

	/**
	 * LocalBroadcastManager drops every filter registered for this receiver, not only one
	 * notification type.
	 */
	public static void removeObserver(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	/**
	 * The caller's map is changed in place and gains the name entry; a null map is replaced with a
	 * new empty one.
	 */
	public static void postNotification(Context context, NotificationType notification, HashMap<String, String> message) {
		Intent intent = new Intent(notification.name());

        // Add the notification name to the payload shared with all receivers.
        if (message==null)
            message=new HashMap<>();

        // This overwrites any caller value under that key. Posting TabSelectionChange with
        // {"tab":"2"} delivers the extras tab=2 and notification_name=TabSelectionChange.
        message.put(JockeyEvents.NotificationKey_Name, notification.name());

        for (Map.Entry<String, String>next: message.entrySet()) {
            intent.putExtra(next.getKey(), next.getValue());
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
