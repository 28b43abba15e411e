/*
 * Reads the id and message from the alarm's extras and posts the message under the app name as its
 * title.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import bramelin.valkyrie.R;

/**
 * Receives the alarms that LocalNotification sets and posts their message as a notification
 * that opens the game.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// The id is both the notification id and the PendingIntent request code, so a later alarm
		// with the same id replaces that notification and its intent; a missing id gives 0.
		int notificationId = intent.getIntExtra("notification_id", 0);
		String message = intent.getStringExtra("message");

		Intent activityIntent = new Intent(context, AppActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder;
		// From API 26 a notification needs a channel; its id is read from the notif_channel_id
		// string resource.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(context, context.getString(R.string.notif_channel_id));
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, builder.build());
	}
}
