// Stand-in for android-midi-lib's NoteOff event.
package com.leff.mid.event;

public class NoteOff extends ChannelEvent {

    private int noteValue;

    /**
     * The velocity is dropped here, unlike the library's NoteOff.
     */
    public NoteOff(long tick, int channel, int noteValue, int velocity) {
        super(tick, channel);
        this.noteValue = noteValue;
    }

    public int getNoteValue() {
        return noteValue;
    }
}
