/*
 * Routes custom push broadcasts by intent action. A play-song push is parsed from the
 * com.parse.Data extra and shown only when new-song notifications are enabled, while a grant-coins
 * push is always parsed and shown. Any other action is ignored.
 */
package com.callavex.guitar.wrappers.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.YokeeLog;

public class ParsePushReceiver extends BroadcastReceiver {

    public static final String PLAY_SONG_NOTIFICATION_ACTION = "com.callavex.guitar.PARSE_PUSH_PLAY_SONG";
    public static final String GRANT_COINS_NOTIFICATION_ACTION = "com.callavex.guitar.PARSE_PUSH_GRANT_COINS";

    @Override
    public void onReceive(Context context, Intent intent) {
        YokeeLog.debug("PUSH", "received");
        // Everything runs inside a catch-all. A null action (a switch on a null String throws),
        // missing extras or a notification failure is logged instead of escaping the receiver.
        try {
            String action = intent.getAction();

            switch (action) {
                case PLAY_SONG_NOTIFICATION_ACTION:
                    if(YokeeSettings.getInstance().isNotificationNewSongsEnabled()) {
                        String data = intent.getExtras().getString("com.parse.Data");
                        PlaySongNotification itemData = NotificationsParser.parse(data,
                                PlaySongNotification.class);
                        NotificationsHelper.createAndPushPlaySongNotification(context, itemData);
                    }
                    break;
                case GRANT_COINS_NOTIFICATION_ACTION:
                    // A payload that fails to parse yields null, and
                    // createAndPushGrantCoinsNotification then does nothing.
                    String data = intent.getExtras().getString("com.parse.Data");
                    GrantCoinsNotification itemData = NotificationsParser.parse(data,
                            GrantCoinsNotification.class);
                    NotificationsHelper.createAndPushGrantCoinsNotification(context, itemData);
                    break;
            }
        } catch (Throwable e) {
            YokeeLog.error("PUSH", e.getMessage());
        }
    }
}
