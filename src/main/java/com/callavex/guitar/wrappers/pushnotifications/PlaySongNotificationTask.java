/*
 * Builds and posts a rich push notification for a song. Off the main thread it downloads an
 * optional background picture and sound from the notification's URLs into a PlaySongData holder.
 * On the main thread it then lays out a custom view with that picture and the message, wires two
 * broadcast actions and posts the result. Failures in downloading and composing are logged and
 * swallowed.
 */
package com.callavex.guitar.wrappers.pushnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.uiutils.BitmapUtils;
import com.callavex.guitar.utils.HttpUtils;
import com.callavex.guitar.utils.YokeeLog;

final class PlaySongNotificationTask extends AsyncTask<Void, Void, PlaySongNotification.PlaySongData> {

    final PlaySongNotification notification;
    final Context context;

    PlaySongNotificationTask(PlaySongNotification notification, Context context){
        this.notification = notification;
        this.context = context;
    }

    @Override
    protected PlaySongNotification.PlaySongData doInBackground(Void... params) {
        YokeeLog.debug(NotificationsHelper.TAG, ">> createAndPushPlaySongNotification");

        PlaySongNotification.PlaySongData data = new PlaySongNotification.PlaySongData();

        // Both downloads share one try, so an exception while fetching the image also skips the
        // sound.
        try {

            if(URLUtil.isValidUrl(notification.backgroundUrl)) {
                YokeeLog.debug(NotificationsHelper.TAG, "<> createAndPushPlaySongNotification download background");
                data.image = BitmapUtils.downloadBitmap(notification.backgroundUrl);
                YokeeLog.debug(NotificationsHelper.TAG, "<> createAndPushPlaySongNotification download background " + data.image);
            }

            if(URLUtil.isValidUrl(notification.soundUrl)) {
                YokeeLog.debug(NotificationsHelper.TAG, "<> createAndPushPlaySongNotification download sound");
                // The sound is saved to a local file named notificationSound.mp3 and referenced by
                // a file URI.
                data.uri = Uri.fromFile(HttpUtils.downloadFile(notification.soundUrl, "notificationSound.mp3"));
                YokeeLog.debug(NotificationsHelper.TAG, "<> createAndPushPlaySongNotification download sound " + data.uri);
            }

        }catch(Exception e) {
            YokeeLog.error(NotificationsHelper.TAG, e.getMessage());
        }

        return data;
    }

    @Override
    protected void onPostExecute(PlaySongNotification.PlaySongData data) {
        try {

            YokeeLog.debug(NotificationsHelper.TAG, "<> createAndPushPlaySongNotification >> composing");

            // The custom layout is added later as the big content view, so the builder's own title
            // and text serve the standard form.
            NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder(context, null)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setStyle(new NotificationCompat.BigPictureStyle())
                    .setAutoCancel(true);

            NotificationsHelper.setMaxPriority(mBuilder);

            RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                    R.layout.play_song_notification);

            String buttonAction = "com.parse.push.intent.OPEN";
            Intent intent = new Intent(buttonAction);

            // songuid
            intent.putExtra("notification_action_intnet", "com.callavex.guitar.PARSE_PUSH_PLAY_SONG");
            intent.putExtra("EXTRA_NOTIFICATION_SONG_UID", notification.uid);

            // Request codes 0 and 1 keep the two PendingIntents apart: both intents share an
            // action and differ only in extras, which intent matching ignores.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            notificationView.setOnClickPendingIntent(R.id.sing_button, pIntent);

            // start guitar
            Intent launchAppIntent = new Intent(buttonAction);
            launchAppIntent.putExtra("notification_action_intnet", "com.callavex.guitar.PARSE_PUSH_PLAY_SONG");
            launchAppIntent.putExtra("EXTRA_NOTIFICATION_SONG_UID", "nouid");
            PendingIntent pLaunchAppIntent = PendingIntent.getBroadcast(context, 1, launchAppIntent, 0);

            mBuilder.setContentIntent(pLaunchAppIntent);
            notificationView.setOnClickPendingIntent(R.id.share_button, pLaunchAppIntent);

            if(data.image != null) {
                notificationView.setBitmap(R.id.background_image, "setImageBitmap", data.image);
            }

            notificationView.setCharSequence(R.id.title, "setText", notification.message );
            mBuilder.setContentText(notification.message)
                    .setContentTitle(context.getString(R.string.app_name));

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if(data.uri != null) {
                mBuilder.setSound(data.uri);
            }

            Notification notification = mBuilder.build();
            // The custom layout is attached through the helper to the built Notification, after
            // build.
            NotificationsHelper.setBigContentView(notification, notificationView);

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The downloaded sound is also written directly onto the notification; without one,
            // the system default sound is used.
            if(data.uri != null) {
                notification.sound = data.uri;
            } else {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            // Vibration and lights always use the system defaults.
            notification.defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            // The id is fixed, so a newer play-song notification replaces an earlier one that is
            // still showing.
            mNotificationManager.notify(1015, notification);

            YokeeLog.debug(NotificationsHelper.TAG, "<> createAndPushPlaySongNotification << composing");

        } catch (Throwable e) {
            // Any failure here means no notification is posted; only the message is logged.
            YokeeLog.error(NotificationsHelper.TAG, e.getMessage());
        }
    }
}
