/*
 * Runnable that reports a missed chord through the chord's game interface, then returns the chord
 * view to its pool.
 */
package com.callavex.guitar.gamewidgets;

class ChordMissedRunnable implements Runnable {
    final ChordView chordView;

    ChordMissedRunnable(ChordView view) {
        chordView = view;
    }

    @Override
    public void run() {
        chordView.gameInterface.onNoteMissed();
        chordView.releaseToPool();
    }
}
