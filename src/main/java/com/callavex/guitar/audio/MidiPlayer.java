/*
 * Loads a MIDI file and plays it in real time on a background thread, splitting its notes through
 * MidiSong into user notes and background notes. createMidiPlayer parses the file, builds MidiSong
 * and SoundPoolPlayer, and starts a PlaybackThread that does nothing until play() sets it playing.
 * While playing, the thread moves currentPosition forward by wall-clock time about every 10 ms. It
 * sounds due background notes through SoundPoolPlayer and passes user notes that fall
 * timeDistanceBetweenChannels ms ahead to the notes callback. currentPosition is a plain field
 * shared by callers and the thread; reset() sets it back to a negative lead-in and rewinds
 * MidiSong.
 */
package com.callavex.guitar.audio;

import com.callavex.guitar.utils.OnGenerateNotesCallback;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.tasks.PrepareGameFieldTask;
import com.leff.mid.MidiFile;
import com.leff.mid.MidiTrack;
import com.leff.mid.event.MidiEvent;
import com.leff.mid.event.NoteOn;
import com.leff.mid.event.meta.Tempo;
import com.leff.mid.util.MidiUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MidiPlayer {
 
	private static final String logTag = MidiPlayer.class.getSimpleName();
	
	private MidiSong midiSong;
	private MidiFile midiFile;
	private PlaybackThread playbackThread;
	private SoundPoolPlayer soundPoolPlayer;
	private long currentPosition = 0;
	private OnGenerateNotesCallback userNotesCallback;
	private File songFile;
	private OnSongFinishedListener songFinishedListener;
	private int timeDistanceBetweenChannels;
	private boolean twoChannelMode;
	private OnMediaPlayerStartCallback startMediaCallback;
	private int[] channelIndices;
	private boolean startNotified;
	

	/**
	 * scaleVolume also sets twoChannelMode, which picks the lead-in used by
	 * onSetTimeDistanceBetweenChannels and reset. The method returns false and deletes the song
	 * file when the file has no tracks or when any Throwable is raised while loading.
	 */
	public boolean createMidiPlayer(String midiFilePath, 
			PrepareGameFieldTask progressTask, 
			boolean scaleVolume) {
		 
		try {
			twoChannelMode = scaleVolume;
			songFile = new File(midiFilePath);
			// The stream is closed in the finally block even when parsing throws, and songFile is
			// kept so the catch blocks can delete the file.
			final FileInputStream inputStream = new FileInputStream(new File(midiFilePath));
			try {
            midiFile = new MidiFile(inputStream);    
			} finally {
			inputStream.close();
			}

			ArrayList<MidiTrack> tracks = midiFile.getTracks();
			
			if (tracks == null || tracks.isEmpty()) {
				midiFile = null;
				deleteSongFile();
				return false;
			}
			else {
				// MidiSong treats notes on channels 0 to 5 with nonzero velocity as user notes and
				// every other note as background.
				channelIndices = new int[] {0,1,2,3,4,5};
				
				midiSong = new MidiSong(midiFile, channelIndices);
				soundPoolPlayer = new SoundPoolPlayer(midiSong, progressTask, scaleVolume);
				
				// The thread starts now but only loops idle until play() sets playing.
				playbackThread = new PlaybackThread();
				playbackThread.start();
			}
		} catch (FileNotFoundException e) {

			midiFile = null;
			deleteSongFile();
			YokeeLog.error(logTag, "Midi file not found", e);
			e.printStackTrace();
			return false;
		} catch (Throwable e) {

			midiFile = null;
			deleteSongFile();
			YokeeLog.error(logTag, e.getMessage(), e);
			e.printStackTrace();
			return false;
		}

		// A null path makes new File throw, which the catch blocks turn into false, so this line
		// is reached only with a non-null path and returns true.
		return midiFilePath != null;
	}
	
	/**
	 * The method waits for the thread to end before it releases the SoundPool, so playNote cannot
	 * run on a released pool. It needs a successful createMidiPlayer first, because playbackThread
	 * and soundPoolPlayer must be non-null.
	 */
	public void destroyPlayer() {
		playbackThread.setPlaying(false);
		playbackThread.interrupt();
		try {
			playbackThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		soundPoolPlayer.release();
		playbackThread = null;
		midiSong = null;
		songFile = null;
	}
	
	public long getCurrentPosition() {
		return currentPosition;
	}
	
	/**
	 * The method adds up the tempo segments of track 0 up to the start tick of the song's last
	 * note, converting each segment with the tempo in force and starting from 500000 µs per
	 * quarter note. For example, with resolution 480, no Tempo events and a last note at tick 960,
	 * it gets 2 quarter notes, which is 1000 ms, plus 1000 ms, so 2000 ms. It returns 0 when no
	 * file is loaded and -1 when the file has no tracks.
	 */
	public long getSongLength() {
		if (midiFile == null)
			return 0L;
		ArrayList<MidiTrack> tracks = midiFile.getTracks();
		long songLengthInMillis = 0;
		if (tracks == null || tracks.isEmpty()) {
			deleteSongFile();
			return -1L;
		} else {
			int microSecondsPerQuarterNote = 500000;
			long positionInTicks = 0;
			for (MidiEvent event: midiFile.getTracks().get(0).getEvents()) {
				if (event instanceof Tempo) {
					// calculate the time between this tempo event and the last one
					long durationInTicks = event.getTick() - positionInTicks;
					songLengthInMillis += MidiUtil.ticksToMs(durationInTicks, microSecondsPerQuarterNote, midiFile.getResolution());
					microSecondsPerQuarterNote = ((Tempo)event).getMpqn();
					positionInTicks = event.getTick();
				}
			}
			long durationInTicks = midiSong.getSongDurationInTicks()-positionInTicks;
			
			songLengthInMillis += MidiUtil.ticksToMs(durationInTicks, microSecondsPerQuarterNote, midiFile.getResolution());
			songLengthInMillis += 1000; // add an additional second.
		}
		return songLengthInMillis;
	}
	
	public void onSetSongFinishedCallback(OnSongFinishedListener listener){
		songFinishedListener = listener;
	}
	
	/**
	 * Setting the distance also sets the lead-in. In two-channel mode a distance of 1000 puts the
	 * position at -500 ms; otherwise the position is -280 ms. Call this before play.
	 */
	public void onSetTimeDistanceBetweenChannels(int timeDistance){
		timeDistanceBetweenChannels = timeDistance;
		
		if (twoChannelMode) {
			currentPosition = -timeDistance/2;
		}
		else {
			currentPosition = -280;
		}
	}
	
	public void onSetUserNotesCallback(OnGenerateNotesCallback callback){
		userNotesCallback = callback;
	}
	
	public void pause() {
		playbackThread.setPlaying(false);
	}
	
	/**
	 * A thread that has ended, either because the song finished or because it was interrupted, is
	 * replaced. setPlaying(true) stamps a fresh baseline time, so time spent paused is not
	 * counted.
	 */
	public void play() {
		if(playbackThread == null || !playbackThread.isAlive()) {
			playbackThread = new PlaybackThread();
			playbackThread.start();
		}
		playbackThread.setPlaying(true);
	}
	
	public void playNote(NoteOn midiEvent) {
		soundPoolPlayer.playNoteSound(midiEvent);
	}
	
	
	/**
	 * The lead-in here must stay the same as in onSetTimeDistanceBetweenChannels. Clearing
	 * startNotified lets the start callback fire again.
	 */
	public void reset() {
		playbackThread.setPlaying(false);
		
		if (twoChannelMode) {
			currentPosition = -timeDistanceBetweenChannels/2;
		}
		else {
			currentPosition = -280;
		}
		startNotified = false;
		midiSong.reset();
	}
	
	public void setOnStartMediaPlayerCallback(OnMediaPlayerStartCallback mediaPlayerStart){
		startMediaCallback = mediaPlayerStart;
	}
	
	/**
	 * Setting songFile to null makes later calls delete nothing.
	 */
	private boolean deleteSongFile(){
		boolean deletedSongFile = false;
		if (songFile != null) {
    		deletedSongFile = songFile.delete();
    		songFile = null;
    	}
		return deletedSongFile; 
	}
	
	private class PlaybackThread extends Thread{
		private volatile boolean playing = false;
		private volatile long lastUpdateTime = 0;
		
		/**
		 * A lastUpdateTime of 0 means there is no baseline. The run loop skips advancing while it
		 * is 0, so paused time never adds to the position.
		 */
		public void setPlaying(boolean playing){
			if (playing) {
				lastUpdateTime  = System.currentTimeMillis();
			}
			else{
				lastUpdateTime = 0;
			}
			this.playing = playing;
		}
		
		@Override
		public void run() {

			
			while (!this.isInterrupted()){
				while(playing){
					if (this.isInterrupted()) {
						return;
					}
					// Advance the playback position by the elapsed time
					long lastUpdate = lastUpdateTime;
					long now = System.currentTimeMillis();
					if (lastUpdate != 0) {
						currentPosition += now - lastUpdate;
						lastUpdateTime = now;
					}
						
					// This fires once per reset, when the position passes -70 ms. Starting from
					// -280 ms, that is about 210 ms into playback.
					if (startNotified == false && currentPosition>-70) {
						startNotified = true;
						if (startMediaCallback != null){
							startMediaCallback.onStartMediaPlayer();
						}
					}
							
							// Play the appropriate musical notes.
					ArrayList<NoteOn> events = midiSong.getNextBackgroundEventsUpTimeWithPossibleChord(currentPosition, 10);
					for (int i=0; i<events.size(); i++) {
						playNote(events.get(i));
					}
							
						
							
							
					// The list returned here is MidiSong's shared buffer, which the next lookup
					// clears. The callback must copy it if it keeps the notes.
					events = midiSong.getNextUserEventsUpTimeWithPossibleChord(currentPosition + timeDistanceBetweenChannels);

							// Pass playable notes to game field
					if (userNotesCallback != null) {
						if (events.size()>0) {

							userNotesCallback.generateNotes(events, currentPosition);
						}
					}
							
				
					try {
						// An interrupt during sleep ends the thread.
						sleep(10);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
						return;
					}
					// songFinishedListener must be set before the song ends. After this return,
					// play() creates a new thread.
					if (midiSong.isFinished()) {
						songFinishedListener.onFinished(currentPosition);
						return;
					}
						
					if (this.isInterrupted()) {
						return;
					}
				}
			}

		}
		
	}
		
}
