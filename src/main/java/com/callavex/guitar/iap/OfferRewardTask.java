/*
 * Marks the package's offer reward as received in settings, so checkExternalSongPlayed stops
 * rewarding it.
 */
package com.callavex.guitar.iap;

import com.callavex.guitar.YokeeSettings;

final class OfferRewardTask implements Runnable {

    final String packageName;
    OfferRewardTask(final String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void run() {
        YokeeSettings.getInstance().setOfferRewardReceived(packageName);
    }
}
