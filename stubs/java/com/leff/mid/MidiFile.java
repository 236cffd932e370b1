// Stand-in for the MIDI file reader of android-midi-lib (package com.leff.mid), which no registry
// serves: a small Standard MIDI File reader. It parses the header and every track into events.
package com.leff.mid;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MidiFile {

    private int resolution;
    private ArrayList<MidiTrack> tracks = new ArrayList<>();

    public MidiFile(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        if (data.readInt() != 0x4D546864) { // "MThd"
            throw new IOException("Not a MIDI file");
        }
        int headerLength = data.readInt();
        data.readUnsignedShort(); // format
        int trackCount = data.readUnsignedShort();
        resolution = data.readUnsignedShort() & 0x7FFF;
        data.skipBytes(headerLength - 6);
        for (int i = 0; i < trackCount; i++) {
            int id = data.readInt();
            byte[] chunk = new byte[data.readInt()];
            data.readFully(chunk);
            if (id == 0x4D54726B) { // "MTrk"
                tracks.add(new MidiTrack(chunk));
            }
        }
    }

    public int getResolution() {
        return resolution;
    }

    public ArrayList<MidiTrack> getTracks() {
        return tracks;
    }
}
