/*
 * Customises the Parse push receiver. Incoming pushes are shown only when new-song notifications
 * are enabled and the app is in the background, and opening one starts MainActivity with the push
 * extras.
 */
package com.callavex.guitar.wrappers.pushnotifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

public class GuitarPushNotificationReceiver extends ParsePushBroadcastReceiver {
    @Override
    protected void onPushOpen(Context context, Intent intent) {
        Intent i = new Intent(context, MainActivity.class);
        Bundle extras = intent.getExtras();
        // The value stored under NOTIFICATION_ACTION_INTENT becomes the intent action and is then
        // removed from the extras, so it is not also passed on as data.
        i.setAction(extras.getString(NotificationsHelper.NOTIFICATION_ACTION_INTENT));
        extras.remove(NotificationsHelper.NOTIFICATION_ACTION_INTENT);
        i.putExtras(extras);
        // NEW_TASK is required because the activity is started from a receiver context rather than
        // from an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        ParseAnalytics.trackAppOpenedInBackground(i);
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        YokeeSettings settings = YokeeSettings.getInstance();
        YokeeApplication app = YokeeApplication.getInstance();
        if(settings.isNotificationNewSongsEnabled() && app.isOnBackground()) {
            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Every notification this app is showing is cleared before the new one is posted, so
            // only the latest remains.
            mNotifyMgr.cancelAll();

            // When either condition fails this call is skipped, and the push is dropped without
            // any notification.
            super.onPushReceive(context, intent);
        }
    }

    @Override
    protected int getSmallIconId(Context context, Intent intent) {
        return R.drawable.notification_icon;
    }
}
