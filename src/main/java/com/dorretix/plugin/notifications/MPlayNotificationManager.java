/*
 * Builds and posts a status-bar notification for an incoming Message, and manages the notification
 * tone saved under "notificationToneUri" in the "mPlayloginPrefFile" preferences.
 * createNotification picks the text by message type and picks the tap action by whether a game is
 * playing. On first use it saves the device's default tone, then sets sound and vibration and
 * posts the notification. getNotificationToneIntent builds a ringtone-picker intent that
 * preselects the saved or default tone, and setSelectedNotificationTone saves the URI that picker
 * returns, so the two are used as a pair around the picker activity.
 */
package com.dorretix.plugin.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.dorretix.plugin.R;
import com.dorretix.plugin.dto.Message;

public class MPlayNotificationManager {

	/**
	 * All system services, preferences and resources are reached through this context.
	 */
	Context context;

	public MPlayNotificationManager(Context context) {
		this.context = context;
	}

	public void createNotification(Message message, boolean isPlayingGame) {
		String notChallengeSubject = "";
		String notMessage = "";
		String msgType = message.getMsgType();
		// Challenges and game invites show the game name; every other type shows the message body.
		if (msgType.equals("CHALLENGE")
				|| msgType.equals("GAME_INVITE")) {
			notMessage = message.getGameName();
		} else {
			notMessage = message.getMessage();
		}

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// The stack holds this app's own launch intent, so tapping opens the app's launcher
		// activity.
		stackBuilder.addNextIntent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

		PendingIntent resultPendingIntent;
		// While a game is running, the tap action wraps an empty Intent instead of the launch
		// stack.
		if (isPlayingGame) {
			resultPendingIntent = PendingIntent.getActivity(context, 0,
					new Intent(),
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		Notification noti = new NotificationCompat.Builder(context)
				.setContentTitle(notChallengeSubject).setContentText(notMessage)
				.setSmallIcon(R.drawable.dorretix_notif_logo)
				.setContentIntent(resultPendingIntent).setAutoCancel(true)
				.build();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		SharedPreferences mPlayPrefs = context.getSharedPreferences(
				"mPlayloginPrefFile", Context.MODE_PRIVATE);
		String notificationToneUri = mPlayPrefs.getString("notificationToneUri",
				null);
		// When no tone is saved yet, the device default is saved; a device set to no sound returns
		// null, so nothing is written.
		if (notificationToneUri == null) {
			SharedPreferences.Editor editor = mPlayPrefs.edit();
			Uri defaultNotificitonTone = RingtoneManager.getActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_NOTIFICATION);
			// No default tone is set when the device's notification sound is "None"
			if (defaultNotificitonTone != null) {
				String notificationTone = defaultNotificitonTone.toString();
				editor.putString("notificationToneUri", notificationTone);
				editor.commit();
			}
		}

		// Challenges always use the bundled raw sound; other types read the saved tone again,
		// because the step above may have just written it, and null leaves the notification
		// silent.
		if (msgType.equals("CHALLENGE"))
			noti.sound = Uri.parse("android.resource://" + context.getPackageName()
					+ "/" + R.raw.chlng_recived);
		else {
			notificationToneUri = mPlayPrefs.getString("notificationToneUri",
					null);
			noti.sound = notificationToneUri == null ? null : Uri.parse(notificationToneUri);
		}

		// The OR adds vibration while keeping any default flags already set.
		noti.defaults |= Notification.DEFAULT_VIBRATE;

		// Every notification uses id 0, so each new one replaces the previous one.
		notificationManager.notify(0, noti);

	}

	public Intent getNotificationToneIntent() {
		SharedPreferences mPlayPrefs = context.getSharedPreferences(
				"mPlayloginPrefFile", Context.MODE_PRIVATE);
		// The picker preselects the saved tone when there is one, and the device default
		// otherwise.
		Uri defaultNotificitonTone = null;
		String notificationToneUri = mPlayPrefs.getString("notificationToneUri", null);
		if (notificationToneUri == null) {
			defaultNotificitonTone = RingtoneManager.getActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_NOTIFICATION);
		} else {
			defaultNotificitonTone = Uri.parse(notificationToneUri);
		}

		Intent notificationToneIntent = new Intent(
				RingtoneManager.ACTION_RINGTONE_PICKER);
		// TYPE_ALL lets the picker list ringtone, alarm and notification sounds.
		notificationToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_ALL);
		notificationToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				"Select Tone");
		notificationToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
				defaultNotificitonTone);
		return notificationToneIntent;
	}

	public void setSelectedNotificationTone(Intent data) {
		// data is the picker's result intent; a null pick leaves the saved tone unchanged.
		Uri pickedTone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		if (pickedTone != null) {
			SharedPreferences mPlayPrefs = context.getSharedPreferences(
					"mPlayloginPrefFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mPlayPrefs.edit();
			String notificationTone = pickedTone.toString();
			editor.putString("notificationToneUri", notificationTone);
			editor.commit();
		}
	}
}
