/*
 * A pooled falling note that carries the chord notes it stands for and reports play, score and
 * misses to a GameInterface. After init and addMoveAction, it eases down to below the screen while
 * growing from scale 0.05 to 1, with a NoteMiddle inner image scaling in behind it. It ends either
 * in handleTouchEvent (a touch, string auto-play or the learn/preview auto-hit) or, if the move
 * completes, in onMoveFinished. Both paths remove it from the stage, dequeue it for its channel
 * and free it to the pool, whose reset clears it for reuse.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Pool;
import com.callavex.guitar.ApplicationSettings;
import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.GameInterface;
import com.leff.mid.event.NoteOn;

import java.util.ArrayList;

public class NoteView extends Actor implements Pool.Poolable, NotesActor {

    /**
     * True from init until the note is played, missed or reset; it guards handleTouchEvent so a
     * note is scored only once.
     */
    boolean available;
    GameInterface gameInterface;
    private float autoPlayLine;
    private int channel;
    private DifficultyLevel difficulty;
    private MoveToAction moveAction;
    SequenceAction sequence;
    private ParallelAction parallelAction;
    private Runnable moveEndCallback = new NoteMissedRunnable(this);
    private float noteHeight;
    private TextureRegion noteTexture;
    private float noteWidth;
    private boolean learnMode;
    /**
     * Fixed array reused across pool cycles; only the first noteCount entries belong to the
     * current chord.
     */
    NoteOn notes[] = new NoteOn[35];
    private int noteCount = 0;
    private RunnableAction runnableAction;
    private ScaleToAction scaleAction;
    private float startX;
    private NoteMiddle middleNote;
    private boolean stopAtPosition;
    private boolean previewMode;
    private float stopPosition;
    /**
     * Set once this note has paused play at stopPosition, so the pause fires only once and
     * handleTouchEvent knows to resume play.
     */
    private boolean pausedForStop;

    public NoteView() {

        noteTexture = ApplicationSettings.getInstance().getSingleNoteTexture();
        middleNote = new NoteMiddle(ApplicationSettings.getInstance().getMiddleNoteTexture());

        noteWidth = noteTexture.getRegionWidth();
        noteHeight = noteTexture.getRegionHeight();

        moveAction = new MoveToAction();
        scaleAction = new ScaleToAction();
        runnableAction = new RunnableAction();
        sequence = new SequenceAction();
        parallelAction = new ParallelAction();

    }

    // Called when the note finishes its move without being played.
    static void onMoveFinished(NoteView view) {
        // Mirrors the cleanup in handleTouchEvent, but it scores nothing and does not resume
        // paused notes.
        view.available = false;
        view.remove();
        view.removeAction(view.sequence);
        view.gameInterface.releaseNoteActorFromQueue(view, view.notes[0].getChannel());
        view.gameInterface.getObjectPool().releaseNoteView(view);
    }

    @Override
    public void act(float delta) {
        // Both the move and the inner scale stop while notes are paused or after the note is
        // spent. middleNote is not on the stage, so it is advanced here.
        if (available && !gameInterface.isNotesPaused()) {
            super.act(delta);
            middleNote.act(delta);
        }
    }

    public void addMoveAction(float interval) {

        // startX was set by init, and the note ends one note height below zero. Move and scale
        // share the interval and exp5In easing, so the note grows as it falls.
        moveAction.setPosition(startX, -ApplicationSettings.getInstance().getNoteHeight());
        moveAction.setDuration(interval);
        moveAction.setInterpolation(Interpolation.exp5In);

        scaleAction.setScale(1, 1);
        scaleAction.setDuration(interval);
        scaleAction.setInterpolation(Interpolation.exp5In);

        parallelAction.addAction(moveAction);
        parallelAction.addAction(scaleAction);


        // This runnable runs only after the parallel move and scale finish, which is the miss
        // path.
        runnableAction.setRunnable(moveEndCallback);
        sequence.addAction(parallelAction);
        sequence.addAction(runnableAction);

        addAction(sequence);
        // For an interval of 2 seconds, the inner image waits 0.5 s and scales over 1.34 s, so it
        // is done before the 2 s move ends.
        middleNote.addScaleAction(interval, interval / 4);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(noteTexture, getX(), getY(), getOriginX(), getOriginY(),
                noteWidth, noteHeight, getScaleX(), getScaleY(), 0);

        middleNote.draw(batch, getX(), getY(), getScaleX(), getScaleY());

        // These checks run while the note is being drawn, so they happen only when it is drawn.
        // The else branch still auto-hits a note already paused at its stop position.
        if(stopAtPosition && !pausedForStop && getY() <= stopPosition) {
            pausedForStop = true;
            gameInterface.onPauseNotes(false, getX(), getY(), getHeight());
        } else if(learnMode || previewMode) {
            // Auto hit a note
            if(getY() <= autoPlayLine)
                handleTouchEvent();
        }
    }

    @Override
    public void handleTouchEvent() {
        if (available) {
            // available is cleared first, so a second call from a touch, the string or auto-play
            // does nothing.
            available = false;
            gameInterface.onNotePlayed(notes, noteCount);
            // Clearing the actions cancels the pending miss runnable, so a played note is not also
            // reported as missed.
            getActions().clear();
            remove();

            if(pausedForStop) {
                gameInterface.onResumeNotes();
            }

            // Timing uses the texture center, not the 1.4x bounds. With a threshold of 40, a
            // deltaY of 15 scores 3, 4 or 6 for other levels, intermediate and advanced (4.5
            // truncates to 4). A deltaY of 30 scores 2, 3 or 4, and a deltaY of 50 scores 1, 1 or
            // 2 and reports bad timing.
            float centerY = getY() + noteHeight / 2;
            float deltaY = Math.abs(centerY - ApplicationSettings.getInstance().getLinePosition());
            float timingHitThreshold = ApplicationSettings.getInstance().getTimingHitThreshold();
            float difficultyMultiplier = 1;

            if (difficulty == DifficultyLevel.INTERMEDIATE)
                difficultyMultiplier = 1 * 1.5f;
            else if (difficulty == DifficultyLevel.ADVANCED)
                difficultyMultiplier = 2;

            if (deltaY < timingHitThreshold / 2) {
                gameInterface.onNoteHit((int) (3 * difficultyMultiplier), true);
            } else if (deltaY < timingHitThreshold) {
                gameInterface.onNoteHit((int) (2 * difficultyMultiplier), true);
            } else {
                gameInterface.onNoteHit((int) difficultyMultiplier, false);
            }
            // These calls must come after the callbacks above, because freeing to the pool runs
            // reset, which nulls gameInterface and the notes.
            gameInterface.releaseNoteActorFromQueue(this, channel);
            gameInterface.getObjectPool().releaseNoteView(this);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {

        // Any touch inside the 1.4x bounds plays the note.
        Actor actor = super.hit(x, y, touchable);

        if (actor != null) {
            handleTouchEvent();
        }

        return actor;
    }

    public void init(float x, float originX, float y, ArrayList<NoteOn> notesInChord,
                     GameInterface gameInterface) {

        startX = originX;
        noteCount = 0;
        difficulty = ApplicationSettings.getInstance().getDifficultyLevel();
        // notesInChord must hold at least one note, because the channel is read from the first
        // one.
        for (int i = 0; i < notesInChord.size(); i++) {
            notes[i] = notesInChord.get(i);
            noteCount++;
        }
        channel = notes[0].getChannel();
        // The channel sets the horizontal offsets: x shifts left, and the end point startX lands
        // left of originX by a share of noteWidth. Channel 0 starts 0.85 widths left of x and ends
        // 0.15 widths left of originX. Channel 5 keeps x and ends a full width left. Any other
        // channel keeps both values.
        switch (channel) {

            case 0:
                x = (float) (x - noteWidth * 0.85);
                startX = originX - noteWidth * 0.15f;
                break;
            case 1:
                x = (float) (x - noteWidth * 0.75);
                startX = originX - noteWidth * 0.25f;
                break;
            case 2:
                x = (float) (x - noteWidth * 0.6);
                startX = originX - noteWidth / 2;
                break;
            case 3:
                x = (float) (x - noteWidth * 0.4);
                startX = originX - noteWidth / 2;
                break;
            case 4:
                x = x - (noteWidth * 0.25f);
                startX = originX - noteWidth * 0.75f;
                break;
            case 5:
                startX = originX - noteWidth;
                break;
        }

        learnMode = ApplicationSettings.getInstance().isLearnThisSongMode();
        stopAtPosition = ApplicationSettings.getInstance().needToStopNotes();

        if(stopAtPosition) {
            stopPosition = ApplicationSettings.getInstance().getStopPosition();
        }

        previewMode = ApplicationSettings.getInstance().isPreviewMode();

        if(learnMode || previewMode) {
            autoPlayLine = ApplicationSettings.getInstance().getLinePosition();
        }

        // Bounds are 1.4 times the texture size to give a larger touch area, while drawing uses
        // the texture size. The origin sits at the texture center, so scaling grows around it.
        setBounds(x, y, noteWidth * 1.4f, noteHeight * 1.4f);
        setOriginX(noteWidth / 2);
        setOriginY(noteHeight / 2);
        setScale(0.05f);
        this.gameInterface = gameInterface;
        available = true;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isReadyToDie() {
        // Ready once the note is below the middle of the screen.
        return getY() < Gdx.graphics.getHeight() / 2;
    }

    @Override
    public void reset() {

        // Called by the pool on free. It clears the reused actions and the inner image so the next
        // init and addMoveAction start from scratch, and it drops the chord and interface
        // references.
        removeAction(sequence);
        moveAction.reset();
        runnableAction.reset();
        sequence.reset();
        parallelAction.reset();

        middleNote.reset();

        for (int i = 0; i < notes.length; i++) {
            notes[i] = null;
        }
        available = false;
        noteCount = 0;
        gameInterface = null;
        pausedForStop = false;
    }

    @Override
    public boolean isChordActor() {
        return false;
    }

    @Override
    public boolean swipeRequired() {
        return false;
    }

    @Override
    public boolean tryToSwipe(float mouseX, float mouseY, float mousePrevX) {
        return false;
    }
}
