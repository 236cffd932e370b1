/*
 * Runnable that asks the activity's interstitial provider to show its interstitial. Any Throwable,
 * errors included, is caught and logged under the activity's tag, so none propagates out of run.
 */
package com.callavex.guitar.mainscreen;

import com.callavex.guitar.utils.YokeeLog;

class InterstitialRunnable implements Runnable {
    final MainActivity mainActivity;

    InterstitialRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        try {
            mainActivity.interstitialProvider.showInterstitial();
        } catch (Throwable throwable) {
            YokeeLog.error(MainActivity.TAG, throwable.getMessage(), throwable);
        }
    }
}
