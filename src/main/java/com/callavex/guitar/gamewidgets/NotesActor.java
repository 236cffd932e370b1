package com.callavex.guitar.gamewidgets;

/**
 * Common interface for notes and chords
 */
public interface NotesActor {

    void handleTouchEvent();

    /**
     * Returns true only when the swipe counted.
     */
    boolean tryToSwipe(float x, float y, float prevX);

    boolean isAvailable();

    boolean isChordActor();

    boolean isReadyToDie();

    boolean swipeRequired();
}
