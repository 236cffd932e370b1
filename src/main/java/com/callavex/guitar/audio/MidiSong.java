package com.callavex.guitar.audio;

import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import com.leff.mid.MidiFile;
import com.leff.mid.MidiTrack;
import com.leff.mid.event.Controller;
import com.leff.mid.event.MidiEvent;
import com.leff.mid.event.NoteOff;
import com.leff.mid.event.NoteOn;
import com.leff.mid.event.meta.Marker;
import com.leff.mid.event.meta.Tempo;
import com.leff.mid.util.MidiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Splits a MIDI file into user and background notes, each sorted, with positions and lengths in
 * ms. Walks them forward by time through stateful iterators.
 */
public class MidiSong {

	private ArrayList<NoteOn> userNotes;
	private ArrayList<NoteOn> backgroundNotes;
	private ArrayList<ChordMarker> chordMarkers;
	private Iterator<NoteOn> userNoteIterator;
	private Iterator<NoteOn> backgroundNoteIterator;
	private int[] channelIndices;
	private NoteOn currentUserNote;
	private NoteOn currentBackgroundNote;
	private ChordMarker currentChordMarker;
	private Iterator<ChordMarker> chordMarkerIterator;
	private ChordMarker openChordMarker;
	private boolean sustainActive = false;
	// The Tempo events of track 0, in tick order: the tempo map of every track.
	private ArrayList<Tempo> tempoChanges = new ArrayList<>();
	private Comparator<NoteOn> noteComparator = new NoteOnComparator(this);
	// pendingNotesByPitch hold all notes until they detect the note off event or
	// a note with same pitch is coming. In latter case previous note is finalized
	private SparseArray<NoteOn> pendingNotesByPitch = new SparseArray<NoteOn>();
	// sustainedNotes holds all notes when sustain is true, until
	// sustain stops. The notes are held despite receiving note off event because 
	// in that case we will just skip them
	private LongSparseArray<NoteOn> sustainedNotes = new LongSparseArray<NoteOn>(10);
	
	// A reference to the notesBuffer is returned by a couple of different methods.
	private ArrayList<NoteOn> notesBuffer;

	/**
	 * midi must have at least one track, because track 0 supplies the tempo map.
	 */
	public MidiSong(MidiFile midi, int[] channels) {
		channelIndices = channels;
		userNotes = new ArrayList<>();
		backgroundNotes = new ArrayList<>();
		
		notesBuffer = new ArrayList<>();
		chordMarkers = new ArrayList<>();
		
		ArrayList<MidiTrack> tracks = midi.getTracks();
		int resolution = midi.getResolution();
		
		// Each Tempo event in track 0 sets the tempo of every track from its tick on.
		for (MidiEvent event: midi.getTracks().get(0).getEvents()) {
			// This is an exact class-name match, so subclasses of Tempo are not counted here.
			if (event.getClass().getName().equals(Tempo.class.getName())) {
				tempoChanges.add((Tempo) event);
	    	}
		}

		for (MidiTrack track : tracks) {
			// Sustain state and pending notes start fresh for each track.
			sustainActive = false;
			pendingNotesByPitch.clear();
			sustainedNotes.clear();
			
            for (MidiEvent event : track.getEvents()) {                
        
            	if (event instanceof Marker) {
            		Marker marker = (Marker)event;
            		// "s" opens a chord span. A second "s" before an "e" replaces the open span.
            		if (marker.getMarkerName().equals("s")){
            			openChordMarker = new ChordMarker();
            			openChordMarker.setStartMarker(marker);
            			long ms = ticksToMs(marker.getTick(), resolution);
            			openChordMarker.setStartPosition(ms);
            		}
            		else if (marker.getMarkerName().equals("e")) {
            			// An "e" with no open span is ignored.
            			if (openChordMarker != null) {
            				openChordMarker.setEndMarker(marker);
                			long ms = ticksToMs(marker.getTick(), resolution);
                			openChordMarker.setEndPosition(ms);
                			chordMarkers.add(openChordMarker);
                			openChordMarker = null;
            			}
            		}
            	} else if (event instanceof Controller && 
            			((Controller) event).getControllerType() == 64) {
            		Controller pedal = ((Controller) event);
            		// Controller 64 is the sustain pedal: values 64..127 mean down and 0..63 mean
            		// up. A repeated down or a repeated up changes nothing.
            		if (pedal.getValue() >= 64 && !sustainActive) {
            			// sustain begins
                		sustainActive = true;
                		
                		// all notes that wait for noteOff are suspected as sustained notes
                		// thus they must not be added yet when detected
                		for (int i = 0; i < pendingNotesByPitch.size(); i++) {
                			NoteOn note = pendingNotesByPitch.valueAt(i);
                			// Keys are running indices 0..n-1, so the values keep their insertion
                			// order.
                			sustainedNotes.put(sustainedNotes.size(), note);
                		}
                		pendingNotesByPitch.clear();
            		} else if (pedal.getValue() < 64 && sustainActive) {
            			// means 'sustain finishes'
            			long endTick = pedal.getTick();
            			// all sustained notes were put into list on detecting corresponding noteOn events
            			// their noteOff is not detected thus we assign endTick as the end of sustained key
            			for (int i = 0; i < sustainedNotes.size(); i++) {
            				NoteOn note = sustainedNotes.valueAt(i);
            				// Each sustained note ends at the pedal-up tick.
            				addNote(endTick, note, resolution);
            			}
                		sustainedNotes.clear();
                		sustainActive = false;
            		}
            	} else if (event instanceof NoteOn) {
            		NoteOn note = ((NoteOn) event);
            		int key = note.getNoteValue();
            		if (pendingNotesByPitch.indexOfKey(key) >= 0) {
            			// a note with same pitch is already in pendingNotesByPitch
            			// meaning this is a discontinuity: note off event was dropped
            			// we use this event tick as the end tick of the previous note with same pitch
            			NoteOn incompleteNote = pendingNotesByPitch.get(key);
            			// discontinuity is a normalized thing, even if sustain is active for corresponding
            			// note, we just apply its endTick as the current noteOn tick.
            			addNote(note.getTick(), incompleteNote, resolution);
            		}
            		// This replaces any earlier pending note of the same pitch.
            		pendingNotesByPitch.put(key, note);
            	} else if (event instanceof NoteOff) {
            		NoteOff noteOff = (NoteOff) event;
            		// we check that we have NoteOn event for this noteOff and it is not in sustainedNotes
            		NoteOn note = pendingNotesByPitch.get(noteOff.getNoteValue());
            		// A note-off for a sustained or unknown pitch finds nothing here and is
            		// dropped. Sustained notes end at pedal-up instead.
            		if (note != null) {
            			pendingNotesByPitch.remove(noteOff.getNoteValue());
            			// using end tick we can add this note to NoteOnArray already
            			addNote(noteOff.getTick(), note, resolution);
            		}
            	}
            }
		}
		// sort the notes first
		Collections.sort(backgroundNotes, noteComparator);
		Collections.sort(userNotes, noteComparator);
		
		// Iterators are created after sorting. reset() rebuilds them the same way.
		chordMarkerIterator = chordMarkers.iterator();
		userNoteIterator = userNotes.iterator();
		backgroundNoteIterator = backgroundNotes.iterator();
	}
	
	/**
	 * Notes still pending when a track ends never reach this method and stay out of both lists.
	 * Example: ticks 480..960 at resolution 480 and 500000 µs per quarter note give position 500
	 * ms and length 500 ms.
	 */
	private void addNote(long endTick, NoteOn noteOn, int resolution) {
		long startTick = noteOn.getTick();
		long startMs = ticksToMs(startTick, resolution);
		noteOn.setNoteLengthInMs((int) (ticksToMs(endTick, resolution) - startMs));
		noteOn.setNotePosition(startMs);
		boolean hardcodedUserChannelDetected = false;
		for (int j=0; j<channelIndices.length; j++){
			// Velocity 0 note-ons on user channels go to the background list.
			if(noteOn.getChannel() == channelIndices[j] && noteOn.getVelocity() != 0){
				hardcodedUserChannelDetected = true;
				break;
			}
		}
		if (hardcodedUserChannelDetected) {
			userNotes.add(noteOn);
		}
		else {
			backgroundNotes.add(noteOn);
		}
	}
	
	/**
	 * Adds up the tempo segments before tick, from 500000 µs per quarter note until the first
	 * Tempo event, as MidiPlayer.getSongLength does.
	 */
	private long ticksToMs(long tick, int resolution) {
		long ms = 0;
		long segmentStart = 0;
		int microSecondsPerQuarterNote = 500000;
		for (Tempo tempo : tempoChanges) {
			if (tempo.getTick() >= tick) {
				break;
			}
			ms += MidiUtil.ticksToMs(tempo.getTick() - segmentStart, microSecondsPerQuarterNote, resolution);
			segmentStart = tempo.getTick();
			microSecondsPerQuarterNote = tempo.getMpqn();
		}
		return ms + MidiUtil.ticksToMs(tick - segmentStart, microSecondsPerQuarterNote, resolution);
	}

	public ArrayList<NoteOn> getBackgroundNotes(){
		return backgroundNotes;
	}
	
	/**
	 * Returns the shared notesBuffer, which the next call of either getNext method clears. A note
	 * is due once its position is below time. Then every note within noteLengthDelta ms of it is
	 * returned. Example: first note at 1000 with delta 10 returns notes at 1000..1010.
	 */
	public ArrayList<NoteOn> getNextBackgroundEventsUpTimeWithPossibleChord(double time, double noteLengthDelta) {
		// We will return this at the end
		notesBuffer.clear();
		
		if (null == currentBackgroundNote && backgroundNoteIterator.hasNext()) {
			currentBackgroundNote = backgroundNoteIterator.next();
		}

		// nothing to play now, so return
		if (null == currentBackgroundNote) {
			return notesBuffer;	
		}
		
		// Strictly less, so a note exactly at time waits for the next call.
		if (currentBackgroundNote.getNotePosition() < time) {
			double timeWithWindowTime = currentBackgroundNote.getNotePosition()+noteLengthDelta;
			while (null != currentBackgroundNote && 
					currentBackgroundNote.getNotePosition() <= timeWithWindowTime) {

				notesBuffer.add(currentBackgroundNote);
				
				if (backgroundNoteIterator.hasNext()) {
					currentBackgroundNote = backgroundNoteIterator.next();
				}
				else 
					currentBackgroundNote = null;
			}
		}
		return notesBuffer;	
	}
	
	/*
	 * Just return the next event, important only for user events
	 */
	public ArrayList<NoteOn> getNextUserEventsUpTimeWithPossibleChord(double time) {
		// We will return this at the end
		notesBuffer.clear();
		
		if (null == currentUserNote && userNoteIterator.hasNext()) {
			currentUserNote = userNoteIterator.next();
		}
		if (null == currentChordMarker && chordMarkerIterator.hasNext()) {
			currentChordMarker = chordMarkerIterator.next();
		}
		
		if (currentChordMarker!=null && currentUserNote!=null && currentChordMarker.getStartPosition() < currentUserNote.getNotePosition()) {
			if (null != currentUserNote) {
				long currentUserNotePosition = (long) currentUserNote.getNotePosition();
				long endPosition = currentChordMarker.getEndPosition();
				
				// nothing to play now, so return
				if (currentUserNotePosition > time) {
					return notesBuffer;	
				}
				
				while (currentUserNote != null && currentUserNote.getNotePosition() <= endPosition) {
					notesBuffer.add(currentUserNote);
					if (userNoteIterator.hasNext()) {
						while (currentUserNote!=null) {
							currentUserNote = userNoteIterator.next();
							break;
						}
					}
					else {
						currentUserNote = null;
						break;
					}
				}
				if (chordMarkerIterator.hasNext()) {
					currentChordMarker = chordMarkerIterator.next();
				}
				else {
					currentChordMarker = null;
				}
			}
		}
		else if (currentUserNote!=null) {
			// Check to see if we have any current notes.
			double currentUserNotePosition = currentUserNote.getNotePosition();
			
			// nothing to play now, so return
			if (currentUserNotePosition >= time) {
				return notesBuffer;	
			}

			
			// The window moves with each added note: notes at 0, 60 and 120 return together, but 0
			// and 80 do not.
			double maxDiffTime = 70;
			double timeWithWindow = currentUserNote.getNotePosition()+maxDiffTime;
			while (currentUserNote != null && currentUserNote.getNotePosition() <= timeWithWindow) {
				notesBuffer.add(currentUserNote);
				timeWithWindow = currentUserNote.getNotePosition()+maxDiffTime;
				if (userNoteIterator.hasNext()) {
					while (currentUserNote!=null) {
						currentUserNote = userNoteIterator.next();
						break;
					}
				}
				else {
					currentUserNote = null;
					break;
				}
			}
		}
		return notesBuffer;
	}
	
	
	/**
	 * Uses the last element of each list after sorting. Returns 0 when both lists are empty.
	 */
	public long getSongDurationInTicks() {
		long maxTicks = 0L;
		long maxTrackTicks = 0L;
		
		if (backgroundNotes.size() > 0) {
			maxTicks = backgroundNotes.get(backgroundNotes.size() - 1).getTick();
		}
		if (userNotes.size() > 0) {
			maxTrackTicks = userNotes.get(userNotes.size() - 1).getTick();
		}
		if (maxTicks > maxTrackTicks) {
			return maxTicks;
		}
		else {
			return maxTrackTicks;
		}
	}
	
	public ArrayList<NoteOn> getUserNotes(){
		return userNotes;
	}
	
	/**
	 * Finished once both iterators are drained and no note is held. Chord markers are not
	 * considered.
	 */
	public boolean isFinished() {
		if (!userNoteIterator.hasNext() && 
				!backgroundNoteIterator.hasNext() && 
				currentUserNote==null && 
				 currentBackgroundNote==null) {
			return true;
		}
		return false;
	}
	
	public boolean isTrackActive() {
		return userNoteIterator.hasNext() || backgroundNoteIterator.hasNext();
	}

	/**
	 * Rewinds all three walks. The note lists themselves are kept.
	 */
	public void reset () {
		userNoteIterator = userNotes.iterator();
		backgroundNoteIterator = backgroundNotes.iterator();
		chordMarkerIterator = chordMarkers.iterator();	
		currentUserNote = null;
		currentBackgroundNote = null;
		currentChordMarker = null;
	}

}
