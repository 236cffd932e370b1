/*
 * Runs on the UI thread: it records how long the song played on the fragment's score and then
 * tells the game that the song has finished.
 */
package com.callavex.guitar.player;

class SongFinishedRunnable implements Runnable {
    final SongFinishedListener listener;
    final long timeMs;
    
    SongFinishedRunnable(SongFinishedListener listener, long timeMs) {
        this.listener = listener;
        this.timeMs = timeMs;
    }

    @Override
    public void run() {
        // The time is truncated to whole seconds, e.g. 183750 ms becomes 183.75f and then 183.
        listener.fragment.playScore.setPlayedLength((int) (timeMs/1000f));
        listener.fragment.game.onSongFinished();
    }
}
