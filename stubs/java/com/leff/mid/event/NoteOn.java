// Stand-in for the NoteOn event of the android-midi-lib fork the code was written for: besides the
// note and velocity it holds the note's position and length in milliseconds, which MidiSong sets.
// A velocity of 0 stays a NoteOn.
package com.leff.mid.event;

public class NoteOn extends ChannelEvent {

    private int noteValue;
    private int velocity;
    private long notePosition;
    private int noteLength;

    public NoteOn(long tick, int channel, int noteValue, int velocity) {
        super(tick, channel);
        this.noteValue = noteValue;
        this.velocity = velocity;
    }

    public int getNoteValue() {
        return noteValue;
    }

    public int getVelocity() {
        return velocity;
    }

    public long getNotePosition() {
        return notePosition;
    }

    public void setNotePosition(long notePosition) {
        this.notePosition = notePosition;
    }

    public int getNoteLength() {
        return noteLength;
    }

    public void setNoteLengthInMs(int noteLength) {
        this.noteLength = noteLength;
    }
}
