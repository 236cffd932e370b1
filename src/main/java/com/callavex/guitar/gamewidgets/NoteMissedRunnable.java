/*
 * Runnable that reports a missed note through the note's game interface, then finishes the note's
 * move through NoteView.onMoveFinished.
 */
package com.callavex.guitar.gamewidgets;

class NoteMissedRunnable implements Runnable {
    final NoteView noteView;

    NoteMissedRunnable(NoteView view) {
        noteView = view;
    }

    @Override
    public void run() {
        noteView.gameInterface.onNoteMissed();
        NoteView.onMoveFinished(noteView);
    }
}
