/*
 * Bridges the splash circle's scale animation to navigation: when the animation ends it calls the
 * activity's startNextActivity, while start and repeat events do nothing.
 */
package com.callavex.guitar.splashscreen;

import android.view.animation.Animation;

class NextActivityAnimationListener implements Animation.AnimationListener {

    final SplashActivity activity;

    NextActivityAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animation animation) {}

    @Override
    public void onAnimationEnd(final Animation animation) {
        activity.startNextActivity();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {}
}
