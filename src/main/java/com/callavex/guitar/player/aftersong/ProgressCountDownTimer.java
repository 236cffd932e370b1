/*
 * Countdown that fills the timing bar step by step toward the fragment's timingPercentage;
 * onFinish does nothing, so the bar keeps the value from the last tick.
 */
package com.callavex.guitar.player.aftersong;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

class ProgressCountDownTimer extends CountDownTimer {
    final AfterSongStatisticFragment fragment;
    final ProgressBar progressBarTiming;
    final int total;

    ProgressCountDownTimer(AfterSongStatisticFragment afterSongStatisticFragment, long millisInFuture, long countDownInterval, int total, ProgressBar progressBar) {
        super(millisInFuture, countDownInterval);
        this.fragment = afterSongStatisticFragment;
        this.total = total;
        this.progressBarTiming = progressBar;
    }

    public void onFinish() {
    }

    public void onTick(long millisUntilFinished) {
        // total must be at least 100, or the integer divisor is zero. Example: total 3000 gives
        // 30, so 1500 ms left gives percentLeft 50; with timingPercentage 80 the bar shows 80 - 40
        // = 40.
        long percentLeft = millisUntilFinished / ((long) (this.total / 100));
        this.progressBarTiming.setProgress((int) (((double) this.fragment.timingPercentage) - ((((double) percentLeft) / 100.0d) * ((double) this.fragment.timingPercentage))));
    }
}
