package com.callavex.guitar.audio;

/**
 * Invoked by MidiPlayer's playback thread once the position passes -70 ms.
 */
public interface OnMediaPlayerStartCallback {
	void onStartMediaPlayer();
}
