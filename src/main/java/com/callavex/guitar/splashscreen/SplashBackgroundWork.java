package com.callavex.guitar.splashscreen;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.tasks.OnCompleteListener;
import com.callavex.guitar.utils.tasks.PrepareDefaultSoundfontTask;

/**
 * The splash's own background step: copies the bundled tutorial song into the app folder, so the
 * tutorial plays without a download.
 */
class SplashBackgroundWork implements Runnable, OnCompleteListener {

    final SplashActivity activity;

    SplashBackgroundWork(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            new PrepareDefaultSoundfontTask(this).execute().get();
        } catch (Exception e) {
            YokeeLog.error(SplashActivity.TAG, "Preparing the tutorial failed: " + e.getMessage());
        }
    }

    @Override
    public void onCompleted(boolean result) {
        YokeeLog.info(SplashActivity.TAG, "Tutorial prepared");
    }
}
