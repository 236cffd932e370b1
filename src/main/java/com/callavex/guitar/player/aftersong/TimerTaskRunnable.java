/*
 * UI-thread step that starts the statistic fragment's result animation, reaching the fragment
 * through the timer task and its countdown.
 */
package com.callavex.guitar.player.aftersong;

class TimerTaskRunnable implements Runnable {
    final StatisticTimerTask timerTask;

    TimerTaskRunnable(StatisticTimerTask statisticTimerTask) {
        this.timerTask = statisticTimerTask;
    }

    public void run() {
        this.timerTask.countDownTimer.fragment.runResultAnimation();
    }
}
