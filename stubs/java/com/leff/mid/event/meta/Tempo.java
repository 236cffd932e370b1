// Stand-in for android-midi-lib's Tempo meta event (microseconds per quarter note).
package com.leff.mid.event.meta;

import com.leff.mid.event.MidiEvent;

public class Tempo extends MidiEvent {

    private int mpqn;

    public Tempo(long tick, int mpqn) {
        super(tick);
        this.mpqn = mpqn;
    }

    public int getMpqn() {
        return mpqn;
    }
}
