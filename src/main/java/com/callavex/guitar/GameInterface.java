/*
 * Declares what a falling note or chord actor needs from the screen it is drawn on: a shared
 * object pool, the pause state, and ways to report hits, misses, played notes and chords, and to
 * release an actor from its queue.
 */
package com.callavex.guitar;

import com.callavex.guitar.gamewidgets.NotesActor;
import com.callavex.guitar.gamewidgets.ObjectPool;
import com.leff.mid.event.NoteOn;

/**
 * What notes and chords need from the screen they fall on.
 */
public interface GameInterface {

    ObjectPool getObjectPool();

    boolean isNotesPaused();

    void onPauseNotes(boolean doAnimated, float x, float y, float height);

    void onResumeNotes();

    void onNotePlayed(NoteOn[] notes, int count);

    void onNoteHit(int score, boolean accurate);

    void onNoteMissed();

    void onChordPlayed(NotesActor actor, int count, NoteOn[] notes);

    void releaseNoteActorFromQueue(NotesActor actor, int channel);
}
