package com.callavex.guitar;

import com.leff.mid.event.NoteOn;

/**
 * Events the game reports to its host while a song is played.
 */
public interface GameEventsInterface {

    void onAddScore(int score, boolean onTime);

    void onGameCreated();

    void onMissedNote();

    void onNotePlayed(NoteOn noteOn);

    void onStopPlayer();

    void pausePlayer(boolean isSlide, float centerX, float anchorY, float scale);

    void resumePlayer();
}
