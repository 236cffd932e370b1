/*
 * Builds and posts the app's local notifications and keeps the new-songs preference in step with
 * the Parse user. Grant-coins notifications are built inline with a custom expanded layout and
 * posted under a fixed id, while play-song notifications are handed to PlaySongNotificationTask.
 * The preference moves both ways: update writes the local setting into a user object, and
 * updateNotifications does that when the user has no value yet or otherwise copies the stored
 * value into YokeeSettings. setIfNewSongsEnabled writes the setting and saves the user in the
 * background.
 */
package com.callavex.guitar.wrappers.pushnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseObject;
import com.parse.ParseUser;

public class NotificationsHelper {

    public static final String TAG = NotificationsHelper.class.getSimpleName();

    /**
     * Intent extra keys; the grant-coins key carries the coin amount as an int, as set in
     * createAndPushGrantCoinsNotification.
     */
    public static final String EXTRA_NOTIFICATION = "extra_notification";
    public static final String EXTRA_NOTIFICATION_GRANT_COINS = "extra_notification_grant_coins";
    public static final String EXTRA_NOTIFICATION_SONG_UID = "EXTRA_NOTIFICATION_SONG_UID";

    /**
     * The ids are fixed, so a newer notification of the same kind replaces the one already shown.
     */
    public static final int GRANT_COINS_NOTIFICATION_ID = 1014;
    public static final int PLAY_SONG_NOTIFICATION_ID = 1015;

    /**
     * Field names on the Parse user object; only NEW_SONGS_NOTIFICATION_KEY is used in this class.
     */
    public static final String SENT_SHARE_NOTIFICATIONS_KEY = "sentShareNotifications";
    public static final String NEW_SONGS_NOTIFICATION_KEY = "newSongsNotification";
    public static final String SHARED_SONGS_NOTIFICATION_KEY = "sharedSongsNotification";

    /**
     * GuitarPushNotificationReceiver turns the value of this extra into the action of the intent
     * that opens MainActivity.
     */
    public static final String NOTIFICATION_ACTION_INTENT = "notification_action_intnet";

    /**
     * PRIORITY_MAX is applied only from API 16 (Jelly Bean) up, and older releases keep the
     * default priority.
     */
    static void setMaxPriority(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }
    }

    public static void createAndPushGrantCoinsNotification(Context context, GrantCoinsNotification notificationData) {
        if (null != notificationData) {
            try {

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setStyle(new NotificationCompat.BigPictureStyle())
                        .setAutoCancel(true);

                // This placeholder text and the app-name title are replaced further down, once the
                // coin message has been built.
                builder.setContentText("text");
                builder.setContentTitle(context.getString(R.string.app_name));

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    builder.setPriority(Notification.PRIORITY_MAX);
                }

                // Expanded layout whose three text views show the message, the button label and a
                // "+amount" badge, so 25 coins shows "+25".
                RemoteViews contentView = new RemoteViews(context.getPackageName(),
                        R.layout.grant_coins_notification);

                // The coin amount fills the format argument of the string resource, and the button
                // label is filled the same way.
                String messageText = context.getString(R.string.notification_coins_message,
                        notificationData.getCoinsAmount());
                contentView.setCharSequence(R.id.grant_coins_message, "setText", messageText);
                contentView.setCharSequence(R.id.get_coins_button, "setText",
                        context.getString(R.string.notification_coins_button_title,
                        notificationData.getCoinsAmount()));
                contentView.setCharSequence(R.id.coin_image, "setText", "+" + notificationData.getCoinsAmount());

                builder.setContentText(messageText);
                builder.setContentTitle(context.getString(R.string.notification_coins_title));

                Intent resultIntent = new Intent(context, MainActivity.class);
                resultIntent.putExtra(EXTRA_NOTIFICATION_GRANT_COINS, notificationData.getCoinsAmount());

                // The back stack is built from MainActivity's declared parents, so pressing Back
                // from the opened activity moves up that chain.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
                // replaces its extras, so the latest coin amount wins.
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                builder.setContentIntent(resultPendingIntent);
                builder.setAutoCancel(true);
                // The button and the notification body both fire the same intent.
                contentView.setOnClickPendingIntent(R.id.get_coins_button, resultPendingIntent);
                Notification notification = builder.build();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    // bigContentView exists only from API 16 up, and below that only the standard
                    // collapsed view is shown.
                    notification.bigContentView = contentView;
                }
                // These fields are set on the built Notification after build(), so they overwrite
                // whatever the builder produced for them.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
                notification.contentIntent = resultPendingIntent;
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.notify(GRANT_COINS_NOTIFICATION_ID, notification);

            } catch (Exception e) {
                // Any failure while building or posting is logged, and no notification is shown.
                YokeeLog.error(TAG, e.getMessage());
            }
        }
    }

    public static void createAndPushPlaySongNotification (Context context, PlaySongNotification notificationData) {
        if (null != notificationData) {
            // The task does the remaining work. Null data, such as a payload that failed to parse,
            // posts nothing.
            new PlaySongNotificationTask(notificationData, context).execute();
        }
    }

    public static void setIfNewSongsEnabled() {

        // The local setting is written onto the current user, and UserUpdateCallback receives the
        // result of the background save.
        ParseObject currentUser = YokeeUser.getCurrentUser();
        update(currentUser);
        currentUser.saveInBackground(new UserUpdateCallback());
    }

    public static void update(ParseObject currentUserObject) {
        YokeeLog.debug(TAG, ">> update(ParseObject)");

        if (null != currentUserObject) {
            currentUserObject.put(NEW_SONGS_NOTIFICATION_KEY, YokeeSettings.getInstance().isNotificationNewSongsEnabled());
        }
        YokeeLog.debug(TAG, "<< update(ParseObject)");
    }

    public static void updateNotifications(ParseUser currentUser) {
        // If the user has no stored value, the local setting is written to the object, which is
        // not saved here. Otherwise the stored value overrides the local setting.
        if (!currentUser.containsKey(NEW_SONGS_NOTIFICATION_KEY)) {
            NotificationsHelper.update(currentUser);
        } else {
            YokeeSettings.getInstance().setNotificationNewSongs(currentUser.getBoolean(NEW_SONGS_NOTIFICATION_KEY));
        }
    }

    /**
     * This is the same API 16 guard that the grant-coins builder applies inline.
     */
    static void setBigContentView(Notification notification, RemoteViews bigContentView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = bigContentView;
        }
    }

}
