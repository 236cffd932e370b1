package com.callavex.guitar.audio;

/**
 * Receives MidiPlayer's position when the song has no notes left.
 */
public interface OnSongFinishedListener {
	void onFinished(long currentPosition);
}
