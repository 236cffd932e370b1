/*
 * Receives generated MIDI note-on events plus the milliseconds each tick lasts.
 */
package com.callavex.guitar.utils;

import com.leff.mid.event.NoteOn;

import java.util.ArrayList;

public interface OnGenerateNotesCallback {
    public void generateNotes(ArrayList<NoteOn> listNotes, long msPerTick);
}
