/*
 * Holds two reusable pools, one for falling note views and one for chord views, each preallocated
 * with 30 instances and unbounded. Views taken with getNote or getChord go back through the
 * matching release method, which frees them to their pool.
 */
package com.callavex.guitar.gamewidgets;

public class ObjectPool {


    static {
        ObjectPool.class.getSimpleName();
    }

    private PredefinedCapacityPool<NoteView> notePool =
            new PredefinedCapacityPool<>(NoteView.class, 30, Integer.MAX_VALUE);

    private PredefinedCapacityPool<ChordView> chordPool =
            new PredefinedCapacityPool<>(ChordView.class, 30, Integer.MAX_VALUE);

    public ChordView getChord() {
        return chordPool.obtain();
    }

    public NoteView getNote() {

        return notePool.obtain();

    }

    public void releaseChordView(ChordView chordView) {
        chordPool.free(chordView);
    }

    public void releaseNoteView(NoteView note) {
        notePool.free(note);
    }


}
