/*
 * Starts the statistic fragment's score animation with the given score, but only while the
 * fragment is visible, not being removed, has a listener and has an activity that is not
 * finishing.
 */
package com.callavex.guitar.player.aftersong;

class StatisticUpdateRunnable implements Runnable {
    final AfterSongStatisticFragment fragment;
    final int score;

    StatisticUpdateRunnable(AfterSongStatisticFragment afterSongStatisticFragment, int i) {
        this.fragment = afterSongStatisticFragment;
        this.score = i;
    }

    public void run() {
        if (this.fragment.isVisible() && !this.fragment.isRemoving() && this.fragment.afterSongListener != null && this.fragment.activity != null && !this.fragment.activity.isFinishing()) {
            this.fragment.animateScore(this.score);
        }
    }
}
