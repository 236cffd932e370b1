/*
 * Cross-app install-offer flow. sendSongPlayedAction broadcasts, at most once, an action carrying
 * this app's package name. onReceive, in whichever app receives that broadcast, records the
 * package's install offer as completed in YokeeSettings. checkExternalSongPlayed later scans the
 * configured install offers and starts a CoinRewardTask for each one that is completed but not yet
 * rewarded.
 */
package com.callavex.guitar.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.YokeeLog;

import java.util.List;

public class ExternalDataReceiver extends BroadcastReceiver {

    protected static final String TAG = "ExternalDataReceiver";

    public final static String YOKEE_REFERRAL_ACTION_SONGPLAYED = "com.callavex.yokee.referral.SONGPLAYED";

    public static void checkExternalSongPlayed(FragmentActivity activity) {
        YokeeLog.debug(TAG, ">> checkExternalSongPlayed");
        List<InstallIOfferItem> iOffers = IapManager.getInstallOffers(activity);
        for (InstallIOfferItem offer : iOffers) {
            final String packageName = offer.getPackageName();
            YokeeLog.debug(TAG, ">> checkExternalSongPlayed:" + packageName);
            // Both flags are needed: the completion flag comes from onReceive and the received
            // flag from OfferRewardTask, so each offer pays once.
            if (YokeeSettings.getInstance().isInstallOfferCompleted(packageName) &&
                !YokeeSettings.getInstance().isOfferRewardReceived(packageName)) {
                YokeeLog.debug(TAG, ">> checkExternalSongPlayed, reward:" + packageName);
                OfferRewardTask rewardAction = new OfferRewardTask(packageName);
                // SERIAL_EXECUTOR runs these tasks one after another rather than in parallel.
                new CoinRewardTask(activity, packageName, rewardAction, offer.getRewardMessage()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
        YokeeLog.debug(TAG, "<< checkExternalSongPlayed");
    }

    public static void sendSongPlayedAction() {
        if (!YokeeSettings.getInstance().songPlayedActionSent()) {
            YokeeLog.debug(TAG, ">> sendSongPlayedAction SENDING");
            Intent sendIntent = new Intent();
            sendIntent.setAction(YOKEE_REFERRAL_ACTION_SONGPLAYED);
            sendIntent.putExtra("packageName", YokeeApplication.getInstance().getPackageName());
            // The sent flag is stored before broadcasting, so a later call skips sending even if
            // nothing received the broadcast.
            YokeeSettings.getInstance().setSongPlayedActionSent();
            YokeeApplication.getInstance().sendBroadcast(sendIntent);
        } else {
            YokeeLog.debug(TAG, ">> sendSongPlayedAction ALREADY SENT");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        YokeeLog.debug(TAG, ">> onReceive");
        if (intent != null) {
            YokeeLog.debug(TAG, ">> onReceive action:" + intent.getAction());

            switch (intent.getAction()) {
                case YOKEE_REFERRAL_ACTION_SONGPLAYED:
                    // Without the extra there is no package to mark, so the intent is ignored.
                    if (intent.hasExtra("packageName")) {
                        Bundle extras = intent.getExtras();
                        final String packageName = extras.getString("packageName");
                        // The guard keeps an already completed package from being written again.
                        if (!YokeeSettings.getInstance().isInstallOfferCompleted(packageName)) {
                            YokeeSettings.getInstance().setInstallOfferCompleted(packageName);
                        }

                    }
                    break;
            }
        }
        YokeeLog.debug(TAG, "<< onReceive");
    }

}
