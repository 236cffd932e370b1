/*
 * When run, shows the rate-us prompt only if the main activity exists, is not paused and is in the
 * song book. Exceptions are logged, not thrown.
 */
package com.callavex.guitar.utils;

import com.callavex.guitar.mainscreen.MainActivity;

final class RateUsRunnable implements Runnable {
    final MainActivity activity;

    RateUsRunnable(MainActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        try {
            if (activity != null && !activity.isPaused()) {
                if (activity.inSongBook()) {
                    RateUsHelper.rateUs(activity);
                }
            }
        } catch (Exception ex) {
            YokeeLog.error(RateUsHelper.TAG, ex.getMessage());
        }
    }
}
