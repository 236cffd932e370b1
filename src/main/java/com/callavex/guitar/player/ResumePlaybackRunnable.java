/*
 * Leaves the paused screen: it hides the pause overlay, clears the overlay background and shows
 * the pause button, then restarts MIDI playback, video audio and the game's notes, in that order.
 */
package com.callavex.guitar.player;

import android.annotation.SuppressLint;
import android.view.View;

class ResumePlaybackRunnable implements Runnable {
    final GuitarGameFragment fragment;

    ResumePlaybackRunnable(GuitarGameFragment guitarGameFragment) {
        fragment = guitarGameFragment;
    }

    @SuppressLint({"NewApi"})
    @Override
    public void run() {
        fragment.pauseOverlay.setVisibility(View.GONE);
        fragment.overlayView.setBackgroundResource(0);
        fragment.pauseView.setVisibility(View.VISIBLE);
        fragment.midiPlayer.play();
        fragment.videoAudioSupport.play();
        fragment.game.onResumeNotes();
    }
}
