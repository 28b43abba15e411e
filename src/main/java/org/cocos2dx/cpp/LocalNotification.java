/*
 * Schedules, cancels and tracks timed notifications keyed by an integer tag, using AlarmManager
 * alarms that fire a broadcast to LocalNotificationReceiver. setLocalNotification cancels any
 * alarm with the same tag, schedules a new one, and records the tag in private SharedPreferences
 * named after TAG. cancelLocalNotificationAll reads those recorded tags back to cancel each alarm.
 * Every method except the channel setup takes its context from Cocos2dxActivity.getContext(), cast
 * to Activity.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

import bramelin.valkyrie.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalNotification {

	public static void cancelLocalNotification(int tagInt) {

		Log.d(TAG,"cancelLocalNotification tag=[" + tagInt + "]");

		Activity activity = (Activity) Cocos2dxActivity.getContext();
		// A null message is enough to find the alarm, because AlarmManager matches PendingIntents
		// by component and request code, not by extras.
		PendingIntent pendingIntent = getPendingIntent(null,tagInt);

		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		// Dropping the tag keeps the preferences in step with the alarms that are actually
		// scheduled.
		activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().remove(String.valueOf(tagInt)).apply();

	}

	/**
	 * Cancels every tag that setLocalNotification recorded in the preferences, which outlive the
	 * process as the alarms do.
	 */
	public static void cancelLocalNotificationAll() {

		Activity activity = (Activity) Cocos2dxActivity.getContext();
		for (String tag : activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).getAll().keySet()) {
			// Keys were written as String.valueOf(tag), so parseInt restores the original int.
			cancelLocalNotification(Integer.parseInt(tag));
		}
	}

	private static PendingIntent getPendingIntent(String message, int tagInt) {

		Activity activity = (Activity) Cocos2dxActivity.getContext();

		Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationReceiver.class);
		intent.putExtra("notification_id", tagInt);
		intent.putExtra("message", message);

		// The tag as request code gives each tag its own alarm slot, and FLAG_UPDATE_CURRENT
		// replaces the stored message when the slot already exists.
		return PendingIntent.getBroadcast(activity, tagInt, intent, PendingIntent.FLAG_UPDATE_CURRENT);

	}
	public static void setLocalNotification(String message, int intervalSec, int tagInt) {

		Log.d(TAG,"setLocalNotification message=[" + message + "] interval=[" + intervalSec + "] tag=[" + tagInt + "]");

		//重複しないようにまずキャンセルする
		cancelLocalNotification(tagInt);

		PendingIntent pendingIntent = getPendingIntent(message,tagInt);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Wall-clock time, for example intervalSec 3600 means one hour from now.
		calendar.add(Calendar.SECOND, intervalSec);

		Activity activity = (Activity) Cocos2dxActivity.getContext();
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

		// From M, the alarm fires exactly even in Doze, and from KitKat it is still exact. Before
		// KitKat, plain set was already exact.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    Log.d(TAG,"setExactAndAllowWhileIdle");
		    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG,"setExact");
		    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		} else {
		    Log.d(TAG,"set");
		    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		// The tag is its own key and value, which is what cancelLocalNotificationAll iterates.
		activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putInt(String.valueOf(tagInt), tagInt).apply();
	}
	private static final String TAG = "LocalNotification";

	public static void setLocalNotificationChannelId(Context context) {

		Log.d(TAG,"setLocalNotificationChannelId");

		//Android8.0からチャンネルIDが必須/通知関連で個別に設定可能に変更されている
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// The channel ID comes from resources, so notifications built elsewhere can use the
			// same one.
			String NOTIFICATION_CHANNEL_ID = context.getString(R.string.notif_channel_id);
			String NOTIFICATION_CHANNEL_NAME = context.getString(R.string.app_name);

			NotificationChannel notificationChannel = new NotificationChannel(
					NOTIFICATION_CHANNEL_ID,
					NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

			//通知マネージャー取得
			NotificationManager notificationManager =
					context.getSystemService(NotificationManager.class);

			//通知チャンネルを登録
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}


}
