/*
 * Countdown that counts the score text up to score. When it finishes, it waits 1.5 seconds and
 * then runs StatisticTimerTask on a one-shot java.util.Timer.
 */
package com.callavex.guitar.player.aftersong;

import android.os.CountDownTimer;

import java.util.Timer;
import java.util.TimerTask;

class ScoreCountDownTimer extends CountDownTimer {
    final AfterSongStatisticFragment fragment;
    final int score;

    ScoreCountDownTimer(AfterSongStatisticFragment afterSongStatisticFragment, long millisInFuture, long countDownInterval, int score) {
        super(millisInFuture, countDownInterval);
        this.fragment = afterSongStatisticFragment;
        this.score = score;
    }

    public void onFinish() {
        // The exact score is written at the end because the last tick need not fall at zero.
        this.fragment.scoreValueStart.setText(String.valueOf(this.score));
        final Timer timer = new Timer();
        final StatisticTimerTask statisticTask = new StatisticTimerTask(this);
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    statisticTask.run();
                } finally {
                    // Cancelled in finally so the timer's thread ends even if the task throws.
                    timer.cancel();
                }
            }
        }, 1500);
    }

    public void onTick(long millisUntilFinished) {
        // Progress is measured against 3000 ms: with score 200 and 1500 ms left, it shows (100 -
        // 50) * 200 / 100 = 100.
        this.fragment.scoreValueStart.setText(String.valueOf(((100 - (millisUntilFinished / 30)) * ((long) this.score)) / 100));
    }
}
