/*
 * Chains two progress animations of the statistic fragment. The coin sound plays while the first
 * animation runs. When that animation ends, the listener starts mAnim2 on the timing bar, sets
 * toAnimate to the fragment's hitRatePercentage, and stops and releases the player.
 */
package com.callavex.guitar.player.aftersong;

import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.widget.ProgressBar;

class AnimationChainListener implements Animation.AnimationListener {
    final AfterSongStatisticFragment fragment;
    final AfterSongStatisticFragment.ProgressAnimation mAnim2;
    final MediaPlayer mediaPlayerCoin;
    final ProgressBar progressBarTiming;
    final ProgressBar toAnimate;

    AnimationChainListener(AfterSongStatisticFragment afterSongStatisticFragment, MediaPlayer mediaPlayer, ProgressBar progressBar, AfterSongStatisticFragment.ProgressAnimation progressAnimation, ProgressBar progressBar2) {
        this.fragment = afterSongStatisticFragment;
        this.mediaPlayerCoin = mediaPlayer;
        this.progressBarTiming = progressBar;
        this.mAnim2 = progressAnimation;
        this.toAnimate = progressBar2;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.progressBarTiming.startAnimation(this.mAnim2);
        // The bar is set to its final value directly when the animation ends.
        this.toAnimate.setProgress(this.fragment.hitRatePercentage);
        this.mediaPlayerCoin.stop();
        // After release the player cannot be started again, so each chain needs its own
        // MediaPlayer.
        this.mediaPlayerCoin.release();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.mediaPlayerCoin.start();
    }
}
