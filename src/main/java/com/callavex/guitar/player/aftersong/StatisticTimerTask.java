/*
 * Timer task that, on the timer thread, checks that the statistic fragment is visible, not being
 * removed, has a listener and has an activity that is not finishing; only then does it post
 * TimerTaskRunnable to the UI thread.
 */
package com.callavex.guitar.player.aftersong;

import java.util.TimerTask;

class StatisticTimerTask extends TimerTask {
    final ScoreCountDownTimer countDownTimer;

    StatisticTimerTask(ScoreCountDownTimer scoreCountDownTimer) {
        this.countDownTimer = scoreCountDownTimer;
    }

    public void run() {
        if (this.countDownTimer.fragment.isVisible() && !this.countDownTimer.fragment.isRemoving() && this.countDownTimer.fragment.afterSongListener != null && this.countDownTimer.fragment.activity != null && !this.countDownTimer.fragment.activity.isFinishing()) {
            this.countDownTimer.fragment.activity.runOnUiThread(new TimerTaskRunnable(this));
        }
    }
}
