/*
 * Plays MIDI notes as short samples through a SoundPool with 16 streams. At construction every
 * note of the song, user notes first and then background notes, is mapped to a sample key from its
 * pitch and length. The raw resource for each distinct key is loaded once, and playNoteSound later
 * looks up a note's key and plays that sample at a volume taken from its velocity. Loading reports
 * progress from 50 to 100 to the task, and stream IDs are queued so the oldest are stopped once 16
 * are active.
 */
package com.callavex.guitar.audio;

import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.tasks.PrepareGameFieldTask;
import com.leff.mid.event.NoteOn;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class SoundPoolPlayer implements SoundPool.OnLoadCompleteListener {
    private SoundPool soundPool;
    private SparseIntArray sampleIdsByNote;
    /**
     * Keeps the "g" prefix; it is cut back to length 1 after each name is built.
     */
    private StringBuilder resourceNameBuilder = new StringBuilder("g");
    private Queue<Integer> activeStreams;
    private PrepareGameFieldTask progressTask;
    private boolean scaleVolume;
    
    /**
     * Builds the player with no progress task and with scaleVolume false.
     */
    public SoundPoolPlayer(MidiSong midiSong) {
        soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        activeStreams = new LinkedList<Integer>();

        loadSongSamples(midiSong);
    }
    
    SoundPoolPlayer (MidiSong midiSong, PrepareGameFieldTask prepareGameFieldTask, boolean scaleVolume) {
    	this.scaleVolume = scaleVolume;
    	progressTask = prepareGameFieldTask;
        soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        activeStreams = new LinkedList<Integer>();

        loadSongSamples(midiSong);
    }
    
    /**
     * The key is the pitch minus 12, clamped to 24..72, plus 72 for a length of 80 ms or less, 144
     * for up to 250, 216 for up to 500 and 288 above that. For example, note 60 lasting 300 ms
     * gives 48 + 216 = 264, so keys range over 96..360.
     */
    private int computeSampleKey(NoteOn midiEvent) {
        int midiNote = midiEvent.getNoteValue() - 12;
        if (midiNote >= 72) {
            midiNote = 72;
        }
        if (midiNote <= 24) {
            midiNote = 24;
        }

        // offset by note length, picks the sample variant
        int octave = 72;
        if (midiEvent.getNoteLength() > 500) {
            octave = 144 * 2;
        } else if (midiEvent.getNoteLength() > 250) {
            octave = 144 * 1 + 72;
        } else if (midiEvent.getNoteLength() > 80) {
            octave = 72 * 2;
        }

        return midiNote + octave;
    }
    
    /**
     * Called by MidiPlayer only after the playback thread has ended.
     */
    void release() {
    	soundPool.release();
    	activeStreams.clear();
    }

    private void loadSongSamples(MidiSong midiSong) {
        sampleIdsByNote = new SparseIntArray();
        ArrayList<NoteOn> userNotes = midiSong.getUserNotes();
        ArrayList<NoteOn> backgroundNotes = midiSong.getBackgroundNotes();
        int progress = 0;
        final int total = userNotes.size() + backgroundNotes.size(); 
        progress = loadNoteSamples(userNotes, progress, total);
        loadNoteSamples(backgroundNotes, progress, total);
    }

    private int loadNoteSamples(ArrayList<NoteOn> notes, int progress, final int total) {
        Resources resources = YokeeApplication.getInstance().getResources();
        String packageName = YokeeApplication.getInstance().getPackageName();
        // progress counts every note, skipped duplicates included, so the last report reaches 100,
        // for example 30 of 60 notes gives 75.
        for (final NoteOn midiEvent: notes) {
        	progress++;
            final int sampleKey = computeSampleKey(midiEvent);

            // sample for this key is already loaded
            if (sampleIdsByNote.indexOfKey(sampleKey) >= 0) {
            	continue;
            }
            
            // First we find the sample to play
            final int midiNote = (sampleKey - 1) % 72 + 1;
            resourceNameBuilder.append(midiNote);

            // Groups 1 to 4 come from the four length offsets, so a length of 80 ms or less gets
            // "_1_8", up to 500 ms gets "_1_4" and above that gets "_1_2".
            switch ((sampleKey - 1) / 72) {
                case 4:
                    resourceNameBuilder.append("_1_2");
                    break;
                case 3:
                    resourceNameBuilder.append("_1_4");
                    break;
                case 2:
                    resourceNameBuilder.append("_1_4");
                    break;
                case 1:
                    resourceNameBuilder.append("_1_8");
                    break;
            }
            
            // We append the resourceNameBuilder with what we need to search for, so just
            // copy it
            String resourceToLoadName = resourceNameBuilder.toString();
            // Truncate string size to 1, so it appends from right after the "g"
            resourceNameBuilder.setLength(1);
            // Search for resource
            int rawId = resources.getIdentifier("raw/" + resourceToLoadName, "raw", packageName);
 
            // SoundPool loads asynchronously and onLoadComplete does nothing, so the sample ID is
            // stored straight away.
            final int sampleId = soundPool.load(YokeeApplication.getInstance(),
                    rawId, 1);

            // Remember the loaded sample ID under its sample key.
            sampleIdsByNote.put(sampleKey, sampleId);
            if (progressTask != null) {
                progressTask.doProgress((int) ((float) progress / total * 50.0f + 50.0f));
            }
        }
        return progress;
    }

    @Override
    public void onLoadComplete(SoundPool sp, int sampleId, int status) {
    }

    void playNoteSound(NoteOn midiEvent) {
    	if (midiEvent == null) {
    		return;
    	}
        // Figure out which sample ID to play, given the note
        int sampleKey = computeSampleKey(midiEvent);
        Integer sampleId = sampleIdsByNote.get(sampleKey);
        if (sampleId == null) {
        	return;
        }

        // Compute the volume, scaling the velocity

        float volume = midiEvent.getVelocity() / 127.0f;
        if (scaleVolume) {
        	volume /= 1f;  
        }
        // Play the sound.
        
        int streamId = soundPool.play(sampleId, /* leftVolume= */ volume, volume, /* priority= */ 0,
                /* loop= */ 0, /* rate= */ 1.0f); 
        
        // play returns 0 on failure, so only real streams are queued.
        if (streamId != 0) {
            // Stop the oldest streams so that at most 16 stay active
            while (activeStreams.size() >= 16) {
                soundPool.stop(activeStreams.poll());
            }
            activeStreams.offer(streamId);
        }
    }
}
