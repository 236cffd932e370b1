// Stand-in for android-midi-lib's MidiEvent: an event at an absolute tick. Events sort by tick,
// then by their order in the track.
package com.leff.mid.event;

public abstract class MidiEvent implements Comparable<MidiEvent> {

    private long tick;
    private int order;

    protected MidiEvent(long tick) {
        this.tick = tick;
    }

    public long getTick() {
        return tick;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(MidiEvent other) {
        if (tick != other.tick) {
            return tick < other.tick ? -1 : 1;
        }
        return Integer.compare(order, other.order);
    }
}
