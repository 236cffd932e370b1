/*
 * Runs the gameplay screen: initUI builds a stage holding a background, a ray, a progress bar, an
 * optional score, six string actors and a notes group, and render steps and draws them each frame.
 * Notes arrive through onAddNotes, which picks a string by MIDI channel, takes a pooled NoteView
 * or ChordView, and registers it in the notes group, the pending queue and on the string. Note
 * widgets report hits, misses and plays back through the GameInterface callbacks, which forward
 * them to the game. Two flags gate each frame: paused stops all acting and drawing, while
 * notesPaused only freezes strings and progress. initUI must run before render, restart or any
 * note callback.
 */
package com.callavex.guitar.gdxscreens;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.callavex.guitar.ApplicationSettings;
import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.GameInterface;
import com.callavex.guitar.GuitarStage;
import com.callavex.guitar.YokeeGuitarGame;
import com.callavex.guitar.gamewidgets.ChordView;
import com.callavex.guitar.gamewidgets.GameProgress;
import com.callavex.guitar.gamewidgets.GuitarString;
import com.callavex.guitar.gamewidgets.NoteView;
import com.callavex.guitar.gamewidgets.NotesActor;
import com.callavex.guitar.gamewidgets.ObjectPool;
import com.callavex.guitar.gamewidgets.RayWidget;
import com.callavex.guitar.gamewidgets.ScoreView;
import com.callavex.guitar.gamewidgets.StringNumber;
import com.leff.mid.event.NoteOn;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

public class GuitarPlayerScreen implements Screen, GameInterface{

	private static final String TAG = GuitarPlayerScreen.class.getSimpleName();
	/**
	 * The real screen size replaces both values in initUI, so these defaults hold only until then.
	 */
	public static int WORLD_HEIGHT = 720;
	public static int WORLD_WIDTH = 1280;
	
	/**
	 * When true, render neither acts nor draws the stage; it is set by initUI and pause and
	 * cleared by onResumeClicked or onResumeNotes.
	 */
	private volatile boolean paused = false;
	
	private GuitarStage stage;
	private GameProgress progress;
	private ObjectPool objectPool;
	private ScoreView scoreView;
	private Group notesGroup;
	Group stringsGroup;
	
	/**
	 * Set by onNotePlayed and onChordPlayed; PlayerTouchListener clears it and skips string
	 * hit-testing for that touch.
	 */
	boolean notePlayed;
	
	private GuitarString firstString;
	private GuitarString secondString;
	private GuitarString thirdString;
	private GuitarString fourthString;
	private GuitarString fifthString;
	private GuitarString sixthString;

	 /**
	  * Notes and chords in the order they were added; beginner taps poll the head, releases remove
	  * any entry, and an empty queue lets the end-of-song check pass.
	  */
	 Queue<NotesActor> pendingNotes;
	protected YokeeGuitarGame game;
	private boolean songFinished;
	/**
	 * Starts true, so strings and progress stay idle until onResumeNotes; TutorialPlayerScreen
	 * draws its overlay while it is set.
	 */
	private boolean notesPaused;
	
	public GuitarPlayerScreen(YokeeGuitarGame guitarGame) {
		
		this.game = guitarGame;
		notesPaused = true;
	}
	
	/**
	 * Initializes the UI components for this Screen
	 */
	public void initUI() {
		objectPool = new ObjectPool();
		//create a stage at which we will place our Actors
		stage = new GuitarStage(new ScreenViewport());
	    
	    // Preview mode never registers the stage for input, so the preview only displays.
	    if(!ApplicationSettings.getInstance().isPreviewMode()){
	    	//Set the libgdx's InputProcessor to this stage. This allows the stage to receive touch and key events.
			Gdx.input.setInputProcessor(stage);
	    }
	    
	    
	    // The static world size is overwritten with the real screen size before the background and
	    // notes group below are sized from it.
	    WORLD_WIDTH = Gdx.graphics.getWidth();
		WORLD_HEIGHT = Gdx.graphics.getHeight();
		
		ApplicationSettings.getInstance().calculateFirstStringXPosition();
		ApplicationSettings.getInstance().setLinePosition();
	   if(ApplicationSettings.getInstance().needToStopNotes()){
		   ApplicationSettings.getInstance().setStopPosition();
	   }
	    
	    // create the Actors we will use
	    // used for checking and enabling the touch listener of the note groups 
	    boolean beginnerMode = ApplicationSettings.getInstance().getDifficultyLevel() == DifficultyLevel.BEGINNER;

	    // put the NoteActors on this group
	    notesGroup = new Group();
	    
	    // A group with no size is only hit through its children, so in beginner mode the notes
	    // group covers the whole screen and any touch reaches PlayerTouchListener.
	    if(beginnerMode){
	    	notesGroup.setWidth(WORLD_WIDTH);
	    	notesGroup.setHeight(WORLD_HEIGHT);
	    }

	    
	    notesGroup.addListener(new PlayerTouchListener(this, beginnerMode));
	    
	    stringsGroup = new Group();
	    progress = new GameProgress(ApplicationSettings.getInstance().getSongLength());
		scoreView = new ScoreView(game.getAssetManager());
		
		firstString = new GuitarString(StringNumber.FIRST, !beginnerMode);
		secondString= new GuitarString(StringNumber.SECOND, !beginnerMode);
		thirdString= new GuitarString(StringNumber.THIRD, !beginnerMode);
		fourthString= new GuitarString(StringNumber.FOURTH, !beginnerMode);
		fifthString = new GuitarString(StringNumber.FIFTH, !beginnerMode);
		sixthString= new GuitarString(StringNumber.SIXTH, !beginnerMode);
		pendingNotes = new ArrayDeque<>();

		
		Image background = new Image(ApplicationSettings.getInstance().getBackgroundTexture());
		background.setWidth(WORLD_WIDTH);
		background.setHeight(WORLD_HEIGHT);	
		RayWidget ray= new RayWidget(ApplicationSettings.getInstance().getRayTexture());

		// The stage draws actors in the order added, so the background is drawn first and the
		// notes group last, above the strings.
		stage.addActor(background);
		stage.addActor(ray);
		stage.addActor(progress);
		
		if(!ApplicationSettings.getInstance().isPreviewMode() && !ApplicationSettings.getInstance().isLearnThisSongMode()){
			// if we are in preview/LTS mode, then score is not visible
			stage.addActor(scoreView);
		}
		
		// This order also sets the order PlayerTouchListener hit-tests strings in, starting with
		// the sixth string.
		stringsGroup.addActor(sixthString);
		stringsGroup.addActor(fifthString);
		stringsGroup.addActor(fourthString);
		stringsGroup.addActor(firstString);
		stringsGroup.addActor(secondString);
		stringsGroup.addActor(thirdString);
		stage.addActor(stringsGroup);
		stage.addActor(notesGroup);
	
		songFinished = false;
		
		// The screen stays paused until onResumeClicked or onResumeNotes, so the first frames only
		// clear the screen.
		paused = true;	
	}
	

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
	}

    @Override
    public void show() {
       game.onGameStarted();
    }
	
	@Override
	public void render(float delta) {
		try {
				// The notes group acts whenever the screen is not paused; notesPaused only holds
				// back strings and progress here.
				if(!paused){ 	
					//Update the actions of the notes
					if(notesGroup!=null){
						notesGroup.act(delta);
					}
					
					//update the string heighlight only if notes are playing
					if(!notesPaused){
						stringsGroup.act(delta);
						progress.act(delta);
					}
	
				}
				Gdx.graphics.getGL20().glClearColor(0f, 0f, 0f, 0f);
		        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		        
		        if(!paused){
		        	render(stage,notesPaused);
		        }
		        
		        // Once onSongFinished has set the flag, the stop is scheduled as soon as the
		        // pending queue is empty or no string holds notes; clearing songFinished keeps
		        // later frames from scheduling it again.
		        if(songFinished && (pendingNotes.size() == 0 ||
            	 !firstString.hasNotes() &&
 	     		 !secondString.hasNotes() &&
 	     		 !thirdString.hasNotes() &&
 	     		 !fourthString.hasNotes() &&
 	     		 !fifthString.hasNotes() &&
 	     		 !sixthString.hasNotes())){
		        	Timer.schedule(new StopPlayerTask(this), 2.f);
		        	songFinished = false;
		        }
		        
			} catch (Throwable e) {
				e.printStackTrace();
			}
	     
    }

    /**
     * Hook that draws the stage; both parameters go unused here, and TutorialPlayerScreen
     * overrides it to paint its overlay after the stage.
     */
    protected void render(GuitarStage stage, boolean notesPaused) {
 	   this.stage.draw();
	}

	/**
	 * Releases the resources when closing the app
	 */
	@Override
	public void dispose() {
		// Nulling the stage turns a second dispose call into a no-op.
		if(stage!=null){
			try {
				stage.dispose();
			} catch (Throwable e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
			stage = null;
		}
	}
		
	/**
	 * @return Queue of NotesActor, containing the yet-to-be-played notes
	 */
	protected Queue<NotesActor> getNotes(){
	  	return pendingNotes;
	}

	@Override
	public ObjectPool getObjectPool() {
		return objectPool;
	}
	
	/**
	 * Maps MIDI channels 1 to 5 to the second to sixth strings; channel 0 and any other value fall
	 * back to the first string, so channel 3 gives fourthString and channel 9 gives firstString.
	 */
	public GuitarString getStringForNote(int channel){
		switch (channel) {
		case 1:
			return secondString;
		case 2:
			return thirdString;
		case 3:
			return  fourthString;
		case 4:
			return fifthString;
		case 5:
			return sixthString;
		default:
			return firstString;
		}
	}

	
	@Override
	public void hide() {}
	@Override
	public void pause() {
	    // Input is detached as well, so touches are ignored until onResumeClicked attaches the
	    // stage again.
	    paused=true;
	    Gdx.input.setInputProcessor(null);
	}
	@Override
	public void resume() {	
	}

	public void onSongFinished(){
		songFinished = true;
	}
	
	@Override
	public boolean isNotesPaused() {
		return notesPaused;
	}

	/**
	 * restart calls this last to attach input again and unpause the new run.
	 */
	public void onResumeClicked(){
		if(!ApplicationSettings.getInstance().isPreviewMode()){
			Gdx.input.setInputProcessor(stage);
		}
		paused=false;
	}

	/**
	 * Takes a pooled NoteView, starts it moving along the string at the configured velocity, and
	 * registers it in all three places, so it can be drawn, tapped in beginner mode and counted by
	 * the end-of-song check.
	 */
	public void initializeNote(ArrayList<NoteOn> notes, GuitarString string) {
	   NoteView noteView = objectPool.getNote();
       noteView.init(string.getStartPosition(), string.getEndPosition(), string.getHeight(), notes, this);
       noteView.addMoveAction(ApplicationSettings.getInstance().getNoteVelocity());
       notesGroup.addActor(noteView);
       pendingNotes.add(noteView);// add this note to the group of pending notes
       string.addNoteActor(noteView);
		
	}
	
	public void initializeChord(ArrayList<NoteOn> notes, GuitarString string) {
		ChordView chord = objectPool.getChord();
		// A chord spans from the string given as the first note's string to the string of its last
		// note's channel.
		GuitarString lastString = getStringForNote(notes.get(notes.size() - 1).getChannel());
        chord.init(string, lastString, notes, this);
        chord.addMoveAction(ApplicationSettings.getInstance().getNoteVelocity());
        notesGroup.addActor(chord);
        pendingNotes.add(chord);
        string.addNoteActor(chord);
	}


	@Override
	public void onPauseNotes(boolean doAnimated, float title_text_size, float ratio, float yPosition) {
		game.onPausePlayer(doAnimated, title_text_size, ratio, yPosition);
		notesPaused = true;
	}



	/**
	 * notes must not be empty, since get(0) throws on an empty list. One note, or several whose
	 * first and last channels map to the same string, becomes a NoteView; otherwise it becomes a
	 * ChordView. For example, channels 0 and 7 both map to the first string and give a NoteView,
	 * while channels 1 and 4 give a chord from the second to the fifth string.
	 */
	public void onAddNotes(ArrayList<NoteOn> notes) {
		GuitarString currentString =  getStringForNote(notes.get(0).getChannel());
		 if(notes.size() == 1){
             initializeNote(notes, currentString);
         }else{
        	
        	 GuitarString otherString = getStringForNote(notes.get(notes.size() - 1).getChannel());
        	  if(otherString == currentString){
        		  initializeNote(notes, currentString);
             }else{
                 initializeChord(notes,currentString);
             }
         }
	}


	@Override
	public void onResumeNotes() {
		// Clearing paused here lets a resume from the note widgets restart rendering even if
		// onResumeClicked was never called.
		if(paused){
			paused=false;
		}
		game.onResumePlayer();
		notesPaused = false;	
	}

	@Override
	public void onNotePlayed(NoteOn[] note, int count) {
		notePlayed = true;
		
		// A count above 1 reports the whole array as a chord; otherwise only note[0] is reported.
		if(count > 1){
			game.onChordPlayed(note,count);
		}else{
			game.onNotePlayed(note[0]);
		}
		
		// The string to animate comes from note[0]'s channel and is skipped when that entry is
		// null.
		if(note[0] != null){
			GuitarString currentString =  getStringForNote(note[0].getChannel());
			currentString.doAnimateString();
		}
	}


	@Override
	public void onNoteHit(int score, boolean accurate) {
		scoreView.addScore(score);
		game.addScore(score, accurate);
	}


	@Override
	public void onNoteMissed() {
		game.onMissedNote();	
	}



	@Override
	public void onChordPlayed(NotesActor actor, int count, NoteOn[] notes) {
		notePlayed = true;
		game.onChordPlayed(notes,count);	
        // initializeChord registers a chord only on its first note's string, so only that string
        // drops it, while every one of the count strings is animated.
        getStringForNote(notes[0].getChannel()).removeNoteActor(actor);
		for(int i = 0; i < count; i++){
			getStringForNote(notes[i].getChannel()).doAnimateString();
		}
	}
	
	public void restart(){
	  	pause();
	    progress.resetProgress();

		SnapshotArray<Actor> children=notesGroup.getChildren();
		// begin and end iterate over a snapshot, so removing children inside the loop leaves the
		// iteration intact.
		Object[] items = children.begin();
		// items can be longer than the child count; trailing null slots fail both instanceof
		// checks and are skipped.
		for(int i = 0, n = items.length;i < n; i++){
			Actor child = (Actor)items[i];
			if(child instanceof NoteView){
				objectPool.releaseNoteView((NoteView)child);
				child.remove();
			}else if(child instanceof ChordView){
				objectPool.releaseChordView((ChordView)child);
				child.remove();
			}
		}
		songFinished=false;
		children.end();
		scoreView.reset();
		pendingNotes.clear();
		firstString.reset();
		secondString.reset();
		thirdString.reset();
		fourthString.reset();
		fifthString.reset();
		sixthString.reset();
		onResumeClicked();
	}
	

	@Override
	public void releaseNoteActorFromQueue(NotesActor actor ,int channel) {
		  pendingNotes.remove(actor);
		  getStringForNote(channel).removeNoteActor(actor);
	}
}
