/*
 * Callbacks for a song preparation task: start, percent progress, and the finished player.
 */
package com.callavex.guitar.utils.tasks;

import com.callavex.guitar.audio.MidiPlayer;

public interface OnProgressChangedInterface {
	void updateProgress(int progressPercent);

	void onStarted();

	void onFinished(MidiPlayer midiPlayer);
}
