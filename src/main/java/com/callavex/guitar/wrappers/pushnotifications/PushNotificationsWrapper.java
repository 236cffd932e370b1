/*
 * Entry points for push setup. Enabling push runs InstallationUpdater on a new thread, and a
 * channel subscription goes ahead only when ParseHelper accepts the channel name.
 */
package com.callavex.guitar.wrappers.pushnotifications;

import android.content.Context;

import com.callavex.guitar.wrappers.parse.ParseHelper;
import com.parse.ParsePush;

public class PushNotificationsWrapper {

	static void subscribeToChannel(String channel, Context context) {
		if (ParseHelper.isPushChannelValid(channel)) {
			ParsePush.subscribeInBackground(channel);
		}
	}

	public static void enablePushNotifications(Context context) {
		new Thread(new InstallationUpdater(context)).start();
	}
}
