/*
 * Starts the prepared logo and circle animations on their views; the activity builds both
 * animations and posts this runnable with runOnUiThread, so the startAnimation calls happen on the
 * UI thread.
 */
package com.callavex.guitar.splashscreen;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

class StartAnimationsRunnable implements Runnable {

    final View logoView, circleView;
    final TranslateAnimation logoAnimation;
    final ScaleAnimation circleAnimation;

    StartAnimationsRunnable(SplashActivity splashActivity, View logoView, TranslateAnimation logoAnimation, View splashScreenCircle, ScaleAnimation circleAnimation) {

        this.logoView = logoView;
        this.logoAnimation=logoAnimation;
        this.circleView=splashScreenCircle;
        this.circleAnimation = circleAnimation;

    }

    @Override
    public void run() {
        // The logo starts first, but both animations last 1500 ms, so they finish together.
        logoView.startAnimation(logoAnimation);
        circleView.startAnimation(circleAnimation);
    }

}
