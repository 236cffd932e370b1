// Stand-in for android-midi-lib's ChannelEvent: a MIDI event on one of the 16 channels.
package com.leff.mid.event;

public abstract class ChannelEvent extends MidiEvent {

    private int channel;

    protected ChannelEvent(long tick, int channel) {
        super(tick);
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
