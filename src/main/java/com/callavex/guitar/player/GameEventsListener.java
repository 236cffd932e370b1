/*
 * Receives game engine events for the guitar fragment. Hits and misses update playScore, played
 * notes go to the MIDI player, and pause or resume drive playback. View work, such as the
 * end-of-song hand-off and tutorial hints, is posted to the fragment's handler as runnables.
 */
package com.callavex.guitar.player;

import com.callavex.guitar.GameEventsInterface;
import com.callavex.guitar.player.utils.MODE;
import com.leff.mid.event.NoteOn;

class GameEventsListener implements GameEventsInterface {
    final GuitarGameFragment fragment;

    GameEventsListener(GuitarGameFragment guitarGameFragment) {
        fragment = guitarGameFragment;
    }

    @Override
    public void onAddScore(int score, boolean onTime) {
        // Every hit adds score and a successful hit; onTime only decides whether the timing counts
        // as successful or failed.
        fragment.playScore.addScore(score);
        fragment.playScore.addSuccessfulHit();
        if (onTime) {
            fragment.playScore.addSuccessfulTiming();
        } else {
            fragment.playScore.addFailedTiming();
        }
    }

    @Override
    public void onGameCreated() {
        fragment.playbackStarted = true;
        fragment.tryResumeGame();
    }

    @Override
    public void onMissedNote() {
        fragment.playScore.addMissedHit();
        // A miss also counts as failed timing, so timing counts include missed notes.
        fragment.playScore.addFailedTiming();
    }

    @Override
    public void onNotePlayed(NoteOn noteOn) {
        fragment.midiPlayer.playNote(noteOn);
    }

    @Override
    public void onStopPlayer() {
        fragment.handler.post(new FinalScoreRunnable(this));
    }

    @Override
    public void pausePlayer(boolean isSlide, float centerX, float anchorY, float scale) {
        fragment.midiPlayer.pause();
        fragment.videoAudioSupport.pause();
        if (fragment.mode == MODE.TUTORIAL) {
            fragment.handler.post(new TutorialHintRunnable(this, isSlide, centerX, anchorY, scale));
        }
    }

    @Override
    public void resumePlayer() {
        fragment.midiPlayer.play();
        if (fragment.mode == MODE.TUTORIAL) {
            fragment.handler.post(new HideTutorialHintRunnable(this));
        }
    }
}
