/*
 * Barrier action that starts the splash animations once every loading party has reached the
 * activity's barrier.
 */
package com.callavex.guitar.splashscreen;

class StartAnimationRunnable implements Runnable {

    final SplashActivity activity;

    StartAnimationRunnable(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startAnimations();
    }

}
