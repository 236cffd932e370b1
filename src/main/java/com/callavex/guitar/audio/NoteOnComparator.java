/*
 * Compares NoteOn events by note position so that sorting puts earlier positions first; equal
 * positions compare as 0, and each argument is cast to NoteOn.
 */
package com.callavex.guitar.audio;

import com.leff.mid.event.NoteOn;

import java.util.Comparator;

/**
 * Orders {@link NoteOn} events by their note position.
 */
class NoteOnComparator implements Comparator {

    NoteOnComparator(final MidiSong song){
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        long a = ((NoteOn) o1).getNotePosition();
        long b = ((NoteOn) o2).getNotePosition();

        return a < b ? -1 : a > b ? 1 : 0;
    }
}
