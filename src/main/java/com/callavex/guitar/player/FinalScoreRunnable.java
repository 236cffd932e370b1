/*
 * GameEventsListener posts this when the player stops. It passes the fragment's play score to the
 * activity interface, if one is set.
 */
package com.callavex.guitar.player;

class FinalScoreRunnable implements Runnable {
    final GameEventsListener owner;

    FinalScoreRunnable(GameEventsListener gameEventsListener) {
        owner = gameEventsListener;
    }

    @Override
    public void run() {
        if (owner.fragment.activityInterface != null) {
            owner.fragment.activityInterface.onSongFinished(owner.fragment.playScore);
        }
    }
}
