/*
 * Gameplay screen variant that draws a tutorial overlay on top of the normal stage whenever notes
 * are paused. The overlay shows a blurred background and an animated view of the pending note or
 * chord at the head of the queue, drawn with its own SpriteBatch. The view resets when notes
 * resume or the game restarts.
 */
package com.callavex.guitar.gdxscreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.callavex.guitar.ApplicationSettings;
import com.callavex.guitar.GuitarStage;
import com.callavex.guitar.YokeeGuitarGame;
import com.callavex.guitar.gamewidgets.AnimatedActorView;
import com.callavex.guitar.gamewidgets.AnimatedChordView;
import com.callavex.guitar.gamewidgets.AnimatedNoteView;
import com.callavex.guitar.gamewidgets.ChordView;
import com.callavex.guitar.gamewidgets.NoteView;

public class TutorialPlayerScreen extends GuitarPlayerScreen {

	private AnimatedActorView<? extends Actor> activeView;
	private Actor currentNote;
	private AnimatedNoteView noteView;
	private AnimatedChordView chordView;
	private SpriteBatch batch;
	private Image background;

	public TutorialPlayerScreen(YokeeGuitarGame guitarGame) {
		super(guitarGame);
	}

	@Override
	public void initUI(){
		super.initUI();
		batch = new SpriteBatch();
		noteView = new AnimatedNoteView(
				ApplicationSettings.getInstance().getSingleNoteTexture(),
				new TextureRegion(ApplicationSettings.getInstance().getTexture("note_glow.png")));
		chordView = new AnimatedChordView(
				new TextureRegion(ApplicationSettings.getInstance().getTexture("arrow_tutorial.png")),
				new TextureRegion(ApplicationSettings.getInstance().getTexture("chord_w_glow.png")));
		background = new Image(new TextureRegion(ApplicationSettings.getInstance().getTexture("tutorial_bg_blurred.png")));
		background.setHeight(WORLD_HEIGHT);
		background.setWidth(WORLD_WIDTH);
	}


	@Override
	public void render(float delta) {
		super.render(delta);
	}

	@Override
	public void dispose() {
		super.dispose();
		if(batch != null){
			batch.dispose();
			batch = null;
		}
	}

	@Override
	public void restart(){
		super.restart();
		noteView.reset();
		chordView.reset();
		// Clearing the cached note makes the overlay pick up the first note of the new run.
		currentNote = null;
	}

	@Override
	protected void render(GuitarStage stage, boolean notesPaused) {
		super.render(stage, notesPaused);
		if(notesPaused){
			if(currentNote == null){
				// peek leaves the note in the queue; it is read once per pause and then cached in
				// currentNote until notes resume.
				currentNote = (Actor) getNotes().peek();
				if(currentNote != null){
					if(currentNote instanceof NoteView){
						noteView.init((NoteView)currentNote);
						activeView = noteView;
					}else{
						// Any entry that is not a NoteView is cast to ChordView, since onAddNotes
						// fills the queue only with those two kinds.
						activeView = chordView;
						chordView.init((ChordView)currentNote);
					}
				}else{
					Gdx.app.error("Tutorial", "Paused note == NULL, overall notes = " + getNotes());
				}
			}
			if(currentNote != null){
				// This hook gets no frame delta, so the overlay view is stepped with Gdx's delta
				// time directly.
				activeView.act(Gdx.graphics.getDeltaTime());
				batch.enableBlending();
				batch.begin();
				background.draw(batch, 1f);
				activeView.draw(batch, 1f);
				batch.end();
			}
		}else{
			// Dropping the cached note on resume makes the next pause show the note that is then
			// at the head.
			if(currentNote != null){
				currentNote = null;
				activeView.reset();
			}
		}
	}
}
