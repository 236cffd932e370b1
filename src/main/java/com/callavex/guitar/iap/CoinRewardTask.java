/*
 * Background task that pays the coin reward for one install offer and then shows a popup.
 * doInBackground looks the offer up by package name, credits its coins, broadcasts a balance
 * refresh, runs the supplied rewardAction and logs analytics. Its Integer result feeds
 * onPostExecute, which shows ApprovedCoinsPopup only for a positive amount.
 */
package com.callavex.guitar.iap;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.ui.activities.popups.ApprovedCoinsPopup;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

import java.util.Locale;

final class CoinRewardTask extends AsyncTask {

    final FragmentActivity activity;
    final String packageName;
    final Runnable rewardAction;
    final String rewardMessageFormat;

    CoinRewardTask(FragmentActivity activity, final String packageName, Runnable rewardAction, String rewardMessageFormat) {

        this.activity = activity;
        this.packageName = packageName;
        this.rewardAction = rewardAction;
        this.rewardMessageFormat = rewardMessageFormat;

    }

    @Override
    protected Object doInBackground(Object[] params) {

        Integer coinsToReward = 0;
        try {
            YokeeLog.debug(ExternalDataReceiver.TAG, ">> checkSongPlayed");
            // getInstallOffer returns null when no offer matches or the offers were never loaded;
            // the dereference below then throws, and the catch turns that into zero coins.
            InstallIOfferItem offer = IapManager.getInstallOffer(activity, packageName);
            coinsToReward = offer.getCoins();

            if (coinsToReward > 0) {
                YokeeLog.debug(ExternalDataReceiver.TAG, ">> checkSongPlayed add" + coinsToReward + "coins, " + packageName);
                final String offerId = offer.getIapOfferItem().offerId;
                BalanceHelper.addCoins(coinsToReward, offerId);
                // Send broadcast to update coins on TopBar
                YokeeApplication.getInstance().sendBroadcast(new Intent("updateCoinsIntentAction"));

                // Runs after the coins are credited; when started from ExternalDataReceiver this
                // is an OfferRewardTask, which records the reward so the offer is not paid again.
                rewardAction.run();

                // Log to Analytics
                String[] parts = TextUtils.split(offerId, "\\.");
                final String itemId = parts[parts.length - 1];
                AnalyticsWrapper.getAnalytics().trackEvent("Collect coins",
                    itemId.toLowerCase(Locale.US) + " coins received",
                    "",
                    coinsToReward);
            }

        } catch (Exception e) {
            YokeeLog.debug(ExternalDataReceiver.TAG, e.getMessage());
            // Any failure returns zero, so onPostExecute shows no popup.
            coinsToReward = 0;
        }
        return coinsToReward;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer coinsToReward = (Integer) result;
        // The isFinishing check keeps the popup from being shown on an activity that is closing.
        if (coinsToReward != null && coinsToReward > 0 && !activity.isFinishing()) {
            new ApprovedCoinsPopup.Builder(activity)
                .setDescription(String.format(activity.getResources().getConfiguration().locale, rewardMessageFormat, coinsToReward))
                .setCoinsCount(coinsToReward)
                .show();
            YokeeLog.debug(ExternalDataReceiver.TAG, "<> checkSongPlayed showPopup " + packageName);
        }
        YokeeLog.debug(ExternalDataReceiver.TAG, "<< checkSongPlayed " + packageName);
    }
}
