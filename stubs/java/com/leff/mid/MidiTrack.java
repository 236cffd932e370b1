// Stand-in for android-midi-lib's MidiTrack: reads one track chunk (delta times, running status,
// channel, meta and sysex events) into events ordered by tick, file order kept for equal ticks.
package com.leff.mid;

import com.leff.mid.event.Controller;
import com.leff.mid.event.MidiEvent;
import com.leff.mid.event.NoteOff;
import com.leff.mid.event.NoteOn;
import com.leff.mid.event.meta.Marker;
import com.leff.mid.event.meta.Tempo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;

public class MidiTrack {

    private TreeSet<MidiEvent> events = new TreeSet<>();
    private byte[] data;
    private int pos;

    MidiTrack(byte[] chunk) throws IOException {
        data = chunk;
        long tick = 0;
        int status = 0;
        try {
            while (pos < data.length) {
                tick += readVariable();
                int b = next();
                if (b >= 0x80) {
                    status = b;
                } else {
                    pos--; // running status: b is the first data byte
                }
                int type = status & 0xF0;
                int channel = status & 0x0F;
                if (status == 0xFF) {
                    int metaType = next();
                    int length = (int) readVariable();
                    if (metaType == 0x51) {
                        add(new Tempo(tick, ((next() << 16) | (next() << 8) | next())));
                        pos += length - 3;
                    } else if (metaType == 0x06) {
                        add(new Marker(tick, new String(data, pos, length, StandardCharsets.ISO_8859_1)));
                        pos += length;
                    } else if (metaType == 0x2F) {
                        break;
                    } else {
                        // Other meta events, such as track names, are skipped rather than parsed.
                        pos += length;
                    }
                } else if (status == 0xF0 || status == 0xF7) {
                    pos += (int) readVariable();
                } else if (type == 0x80) {
                    add(new NoteOff(tick, channel, next(), next()));
                } else if (type == 0x90) {
                    add(new NoteOn(tick, channel, next(), next()));
                } else if (type == 0xB0) {
                    add(new Controller(tick, channel, next(), next()));
                } else if (type == 0xA0 || type == 0xE0) {
                    // Key pressure and pitch bend are skipped here, while android-midi-lib keeps
                    // them as events.
                    pos += 2;
                } else if (type == 0xC0 || type == 0xD0) {
                    // Program change and channel pressure are likewise dropped instead of becoming
                    // events as in the library.
                    pos += 1;
                } else {
                    throw new IOException("Bad MIDI status " + status);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("Truncated MIDI track", e);
        }
        data = null;
    }

    public TreeSet<MidiEvent> getEvents() {
        return events;
    }

    private void add(MidiEvent event) {
        event.setOrder(events.size());
        events.add(event);
    }

    private int next() {
        return data[pos++] & 0xFF;
    }

    private long readVariable() {
        long value = 0;
        int b;
        do {
            b = next();
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }
}
