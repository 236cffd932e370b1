/*
 * Countdown that fills the hit-rate bar toward hitRatePercentage with the same formula as the
 * timing countdown, then starts nextTimer when it finishes, so the two bars fill one after the
 * other.
 */
package com.callavex.guitar.player.aftersong;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

class ProgressThenStartTimer extends CountDownTimer {
    final AfterSongStatisticFragment fragment;
    final CountDownTimer nextTimer;
    final ProgressBar progressBarHitrate;
    final int total;

    ProgressThenStartTimer(AfterSongStatisticFragment afterSongStatisticFragment, long millisInFuture, long countDownInterval, int total, ProgressBar progressBar, CountDownTimer countDownTimer) {
        super(millisInFuture, countDownInterval);
        this.fragment = afterSongStatisticFragment;
        this.total = total;
        this.progressBarHitrate = progressBar;
        this.nextTimer = countDownTimer;
    }

    public void onFinish() {
        this.nextTimer.start();
    }

    public void onTick(long millisUntilFinished) {
        // Example: total 2000 gives a divisor of 20, so 500 ms left gives percentLeft 25; with
        // hitRatePercentage 60 the bar shows 60 - 15 = 45. total below 100 makes the divisor zero.
        long percentLeft = millisUntilFinished / ((long) (this.total / 100));
        this.progressBarHitrate.setProgress((int) (((double) this.fragment.hitRatePercentage) - ((((double) percentLeft) / 100.0d) * ((double) this.fragment.hitRatePercentage))));
    }
}
