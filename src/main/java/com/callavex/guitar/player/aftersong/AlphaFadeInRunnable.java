/*
 * Fades a view from fully transparent to opaque over 1.5 seconds, and setFillAfter keeps it opaque
 * afterwards; the fragment argument is not stored.
 */
package com.callavex.guitar.player.aftersong;

import android.view.View;
import android.view.animation.AlphaAnimation;

class AlphaFadeInRunnable implements Runnable {
    final View textView;

    AlphaFadeInRunnable(AfterSongStatisticFragment afterSongStatisticFragment, View view) {
        this.textView = view;
    }

    public void run() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setFillAfter(true);
        this.textView.startAnimation(alphaAnimation);
    }
}
