/*
 * Listens to the timing progress animation. It plays the coin sound while the animation runs. When
 * the animation ends, it stops and releases the player and sets the timing bar to the fragment's
 * timingPercentage.
 */
package com.callavex.guitar.player.aftersong;

import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.widget.ProgressBar;

class ProgressAnimationListener implements Animation.AnimationListener {
    final AfterSongStatisticFragment fragment;
    final MediaPlayer mediaPlayerCoin;
    final ProgressBar progressBarTiming;

    ProgressAnimationListener(AfterSongStatisticFragment afterSongStatisticFragment, MediaPlayer mediaPlayer, ProgressBar progressBar) {
        this.fragment = afterSongStatisticFragment;
        this.mediaPlayerCoin = mediaPlayer;
        this.progressBarTiming = progressBar;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.mediaPlayerCoin.stop();
        // A released player cannot be started again, so this listener must own a player that
        // nothing else reuses.
        this.mediaPlayerCoin.release();
        this.progressBarTiming.setProgress(this.fragment.timingPercentage);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.mediaPlayerCoin.start();
    }
}
