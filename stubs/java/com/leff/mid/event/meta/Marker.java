// Stand-in for android-midi-lib's Marker meta event.
package com.leff.mid.event.meta;

import com.leff.mid.event.MidiEvent;

public class Marker extends MidiEvent {

    private String markerName;

    public Marker(long tick, String markerName) {
        super(tick);
        this.markerName = markerName;
    }

    public String getMarkerName() {
        return markerName;
    }
}
