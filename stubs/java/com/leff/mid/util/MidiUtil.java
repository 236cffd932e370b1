// Stand-in for android-midi-lib's MidiUtil: tick to millisecond conversion.
package com.leff.mid.util;

public class MidiUtil {

    public static long ticksToMs(long ticks, int mpqn, int resolution) {
        return ((ticks * mpqn) / resolution) / 1000;
    }
}
