/*
 * Leaves the paused screen: it shows the pause button, hides the pause overlay and clears its
 * background, then restarts MIDI playback and the game's notes. Video audio is not restarted here.
 */
package com.callavex.guitar.player;

import android.annotation.SuppressLint;
import android.view.View;

class ResumePlaybackNotesRunnable implements Runnable {
    final GuitarGameFragment fragment;

    ResumePlaybackNotesRunnable(GuitarGameFragment guitarGameFragment) {
        fragment = guitarGameFragment;
    }

    @SuppressLint({"NewApi"})
    @Override
    public void run() {
        fragment.pauseView.setVisibility(View.VISIBLE);
        fragment.pauseOverlay.setVisibility(View.GONE);
        fragment.overlayView.setBackgroundResource(0);
        fragment.midiPlayer.play();
        fragment.game.onResumeNotes();
    }
}
