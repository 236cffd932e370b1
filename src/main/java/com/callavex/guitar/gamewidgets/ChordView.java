/*
 * Pooled actor for a chord: a chord texture, a middle note and a bar that stretches across the
 * strings the chord spans. init reads string geometry and settings, and addMoveAction, which needs
 * init's endPosition and endOffset, starts the fall to below the screen. During the fall the chord
 * grows from scale 0.05 to 1, and pathActor's x slides from the start offset to the end offset to
 * carry the bar length. draw renders the chord and also drives its states: pausing at the stop
 * line, auto-playing in learn or preview mode, and after play a shrinking animation lasting
 * frameCount draws before release to the pool. A chord is played by a tap (non-advanced), a swipe
 * (advanced) or auto-play; if the fall ends unplayed, chordMissedRunnable runs.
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

/**
 * Chord made of several notes spanning neighbouring strings, played once.<br>
 * Instances are reused through the object pool.
 *
 */
public class ChordView extends Actor implements Pool.Poolable, NotesActor {

    /**
     * The actions are allocated once in the constructor and reset in reset, so each pooled
     * instance reuses them.
     */
    private MoveToAction moveAction;
    private MoveToAction offsetAction;
    private ParallelAction parallel;
    /**
     * Never drawn; its x is the current bar length, read by draw each frame.
     */
    private Actor pathActor;
    private ScaleToAction scaleAction;
    private SequenceAction sequence;
    private RunnableAction runAction;

    /**
     * Counts draw calls since the chord was played; reaching frameCount triggers the release to
     * the pool.
     */
    private int animationSteps;

    private DifficultyLevel difficulty;
    private float endOffset;


    GameInterface gameInterface;
    private boolean initialized;
    private float linePosition;
    private boolean learnMode;
    private boolean needToStop;
    private boolean pausedForStop;
    private boolean previewMode;
    private float stopPosition;

    private Runnable chordMissedRunnable = new ChordMissedRunnable(this);
    /**
     * Fixed capacity of 15; init copies the notes in, so a chord with more than 15 notes would
     * overflow the array.
     */
    private NoteOn[] notes;
    private NoteMiddle middleNote;

    private TextureRegion chordTexture;
    private float textureWidth;
    float textureHeight;
    private TextureRegion rightBarTexture;
    private TextureRegion leftBarTexture;
    private float endPosition;

    /**
     * These three values are set by init from how many strings the chord spans.
     */
    private float spacingRatio;
    private float widthRatio;
    private int frameCount;

    private boolean played;
    private boolean leftChord;

    private int noteCount;

    boolean advancedMode;

    /**
     * Creates new instance of chord.
     */
    public ChordView() {
        chordTexture = ApplicationSettings.getInstance().getChordTexture();
        textureWidth = chordTexture.getRegionWidth();
        textureHeight = chordTexture.getRegionHeight();
        rightBarTexture = ApplicationSettings.getInstance().getRightBarTexture();
        leftBarTexture = ApplicationSettings.getInstance().getLeftBarTexture();

        pathActor = new Actor();
        middleNote = new NoteMiddle(ApplicationSettings.getInstance().getMiddleChordTexture());
        notes = new NoteOn[15];

        moveAction = new MoveToAction();
        scaleAction = new ScaleToAction();
        runAction = new RunnableAction();
        sequence = new SequenceAction();
        parallel = new ParallelAction();

        offsetAction = new MoveToAction();

        // Read once at construction, so a pooled instance keeps the difficulty level it was
        // created under.
        advancedMode = ApplicationSettings.getInstance().getDifficultyLevel() == DifficultyLevel.ADVANCED;

        if (advancedMode) {
            addListener(new ChordDragListener(this));
        }
    }

    /**
     * While paused (or before init), only a played chord keeps running its own actions; the middle
     * note and bar offset stay frozen.
     */
    @Override
    public void act(final float delta) {
        if(initialized && !gameInterface.isNotesPaused()) {
            super.act(delta);
            middleNote.act(delta);
            pathActor.act(delta);
        } else if (played) {
            super.act(delta);
        }
    }

    /**
     * Calculates moving end point and duration.
     * @param duration time that it takes for notes to travel till end of their trajectory
     */
    public void addMoveAction(final float duration) {

        moveAction.setPosition(endPosition, -ApplicationSettings.getInstance().getNoteHeight());
        moveAction.setDuration(duration);
        moveAction.setInterpolation(Interpolation.exp5In);

        scaleAction.setScale(1, 1);
        scaleAction.setDuration(duration);
        scaleAction.setInterpolation(Interpolation.exp5In);

        offsetAction.setPosition(endOffset, 0);
        offsetAction.setDuration(duration);
        offsetAction.setInterpolation(Interpolation.exp5In);

        parallel.addAction(moveAction);
        parallel.addAction(scaleAction);

        runAction.setRunnable(chordMissedRunnable);
        sequence.addAction(parallel);
        sequence.addAction(runAction);

        addAction(sequence);
        pathActor.addAction(offsetAction);
        middleNote.addScaleAction(duration, duration / 4);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        // Current bar length, taken from pathActor's animated x.
        float offset = pathActor.getX();
        float localOffset = 0;

        float xSize;

        float currentScaleX = getScaleX();
        // After play, each draw advances one step and the bar shrinks linearly; for example,
        // offset 200, frameCount 10 and step 3 give localOffset 60 and a drawn width of 140. The
        // chord texture moves by localOffset, to the left for a left chord.
        if (played) {
            animationSteps++;
            localOffset = offset / frameCount * animationSteps;
            if (leftChord) {
                xSize = (offset - localOffset) / currentScaleX;
                localOffset *= (-1.0f);
            } else {
                xSize = (offset - localOffset) / currentScaleX;
            }
        } else {
            // Width is divided by scaleX because batch.draw multiplies it back by the same scale.
            xSize = offset / currentScaleX;
        }


        batch.draw(chordTexture, this.getX() + localOffset, this.getY(), this.getOriginX(),
                this.getOriginY(), textureWidth, textureHeight, currentScaleX, this.getScaleY(), 0);

        middleNote.draw(batch, this.getX() + localOffset, this.getY(), currentScaleX,
                this.getScaleY());

        TextureRegion barSide;
        float barX;
        if (leftChord) {
            barSide = leftBarTexture;
            // The left bar's start does not use localOffset, so it stays fixed while the bar's
            // right end shrinks toward it.
            barX = getX() - offset * spacingRatio;
        } else {
            barSide = rightBarTexture;
            barX = getX() + chordTexture.getRegionWidth() * widthRatio * this.getScaleX()
                    + localOffset;
        }
        // Centers the bar vertically on the chord texture at the current scale.
        float barY = getY() + chordTexture.getRegionHeight() * this.getScaleY() / 2
                - barSide.getRegionHeight() * this.getScaleY() / 2;
        batch.draw(barSide, barX, barY, getOriginX(), getOriginY(), xSize,
                barSide.getRegionHeight(), currentScaleX, this.getScaleY(), 0);

        // stopping notes before end
        if (needToStop && !played && !pausedForStop && this.getY() <= stopPosition) {
            pausedForStop = true;
            gameInterface.onPauseNotes(true, this.getX(), this.getY(), this.getHeight());
        } else if ((learnMode || previewMode) && this.getY() <= linePosition && !played) {
            playChord();
        } else if (played && animationSteps >= frameCount) {
            releaseToPool();
        }
    }

    /**
     * Taps count only outside advanced mode; advanced chords are played by swipe through
     * checkSwipeHit.
     */
    @Override
    public void handleTouchEvent() {
        if(!advancedMode && isAvailable()){
            playChord();
        }
    }

    /**
     * Any successful hit test also counts as a touch, so a hit query alone can play the chord.
     */
    @Override
    public Actor hit(final float x, final float y, final boolean touchable) {
        Actor hit = super.hit(x, y, touchable);
        if (hit != null) {
            this.handleTouchEvent();
        }
        return hit;
    }

    /**
     * Initializes new chord (clarifies chord position and sets up its notes).
     * @param up  string that defines the start of chord
     * @param down  string that defines the other end of chord
     * @param listNotes list of notes that chord consists of
     * @param gm game interface
     */
    public void init(final GuitarString up, final GuitarString down,
            final ArrayList<NoteOn> listNotes, final GameInterface gm) {


        for (int i = 0; i < listNotes.size(); i++) {
            notes[i] = listNotes.get(i);
        }
        noteCount = listNotes.size();
        difficulty = ApplicationSettings.getInstance().getDifficultyLevel();

        float startPosition = up.getStartPosition();
        endPosition = up.getEndPosition();
        // A chord is a left chord when its first note's channel is lower than its last note's
        // channel.
        leftChord = notes[0].getChannel() < listNotes.get(listNotes.size() - 1).getChannel();

        // Horizontal distances between the two strings at the top and bottom of the path; these
        // become the start and end bar lengths.
        float startOffset = Math.abs(up.getStartPosition() - down.getStartPosition());
        endOffset = Math.abs(up.getEndPosition() - down.getEndPosition());

        pathActor.setPosition(startOffset, 0);

        switch (Math.abs(up.getStringNumber() - down.getStringNumber())) {
        case 1:
            widthRatio = 0.8f;
            spacingRatio = 0.95f;
            frameCount = 10;
            break;
        case 2:
            widthRatio = 0.75f;
            spacingRatio = 0.95f;
            frameCount = 11;
            break;
        case 3:
            widthRatio = 0.6f;
            spacingRatio = 0.93f;
            frameCount = 12;
            break;
        case 4:
            widthRatio = 0.45f;
            spacingRatio = 0.935f;
            frameCount = 13;
            break;
        case 5:
            widthRatio = 0.3f;
            spacingRatio = 0.95f;
            frameCount = 14;
            break;
        default:
            break;
        }

        switch (notes[0].getChannel()) {
        case 0:
            startPosition -= textureWidth * 0.85;
            endPosition -= textureWidth * 0.15f;
            break;
        case 1:
            startPosition -= textureWidth * 0.75;
            endPosition -= textureWidth * 0.25f;
            break;
        case 2:
            startPosition -= textureWidth * 0.6;
            endPosition -= textureWidth * 0.5f;
            break;
        case 3:
            startPosition -= textureWidth * 0.4;
            endPosition -= textureWidth * 0.5f;
            break;
        case 4:
            startPosition -= textureWidth * 0.25f;
            endPosition -= textureWidth * 0.75f;
            break;
        case 5:
            endPosition -= textureWidth;
            break;
        default:
            break;
        }


        learnMode = ApplicationSettings.getInstance().isLearnThisSongMode();
        needToStop = ApplicationSettings.getInstance().needToStopNotes();
        if (needToStop) {
            stopPosition = ApplicationSettings.getInstance().getStopPosition();
        }
        previewMode = ApplicationSettings.getInstance().isPreviewMode();
        if (learnMode || previewMode) {
            linePosition = ApplicationSettings.getInstance().getLinePosition();
        }

        // The bounds are 1.6 times the texture size, with the origin at the texture's center.
        // Scale starts at 0.05, and addMoveAction grows it to 1.
        setBounds(startPosition, up.getHeight(), textureWidth * 1.6f, textureHeight * 1.6f);
        setOriginX(textureWidth / 2);
        setOriginY(textureHeight / 2);
        setScale(0.05f);
        this.gameInterface = gm;
        animationSteps = 0;
        initialized = true;
    }

    @Override
    public boolean isAvailable() {
        return initialized && !played;
    }

    public boolean isLeftChord() {
        return leftChord;
    }

    /**
     * Integer division: the chord counts as ready once its y drops below half the screen height in
     * pixels.
     */
    @Override
    public boolean isReadyToDie() {
        return this.getY() < (Gdx.graphics.getHeight() / 2);
    }
    @Override
    public void reset() {

        // The actions are removed and then reset so the instance can be re-initialized;
        // pathActor.clear drops offsetAction from it. animationSteps is zeroed again by init.
        this.removeAction(sequence);

        moveAction.reset();
        runAction.reset();
        sequence.reset();
        parallel.reset();

        middleNote.reset();
        pathActor.clear();

        offsetAction.reset();

        for (int i = 0; i < notes.length; i++) {
            notes[i] = null;
        }

        initialized = false;
        gameInterface = null;

        pausedForStop = false;
        played = false;
    }

    @Override
    public boolean swipeRequired() {
        return advancedMode;
    }

    /**
     * Checks whether a swipe at the given position hits this chord.
     *
     * @param touch_x x coordinate of touch
     * @param touch_y y coordinate of touch
     * @param offset X offset
     * @return true if the touch is close enough to the chord vertically, false if not
     */
    @Override
    public boolean tryToSwipe(final float touch_x, final float touch_y, final float offset) {
        if (Math.abs(touch_y - this.getY()) > textureHeight * 1.5f) {
            return false;
        }
        checkSwipeHit(touch_x + offset);
        return true;
    }

    /**
     * initialized is cleared first so act stops driving actions. notes[0] is read for the queue
     * channel before the chord is handed to the pool, because reset nulls the notes.
     */
    final void releaseToPool() {
        initialized = false;
        this.getActions().clear();
        this.remove();
        gameInterface.releaseNoteActorFromQueue(this, notes[0].getChannel());
        gameInterface.getObjectPool().releaseChordView(this);
        played = false;
    }

    /**
     * The played guard makes scoring happen only once. Score depends on the distance between the
     * chord's vertical center and the line position. The int compound assignment truncates the
     * intermediate bonus: 3 notes times 1.5 gives 4. With a threshold of 40 and a distance of 15,
     * that chord scores 4*4 = 16 as a timed hit.
     */
    private void playChord() {
        if (!played) {
            played = true;

            gameInterface.onChordPlayed(this, noteCount, notes);
            if (pausedForStop) {
                gameInterface.onResumeNotes();
            }

            float noteY = this.getY();
            float calibration = ApplicationSettings.getInstance().getLinePosition();
            float noteOffset  = noteY + textureHeight / 2;
            float distance = Math.abs(noteOffset - calibration);
            float timingThreshold = ApplicationSettings.getInstance().getTimingHitThreshold();
            int multiplier = noteCount;

            if (difficulty == DifficultyLevel.ADVANCED) {
                multiplier *= 2;
            } else if (difficulty == DifficultyLevel.INTERMEDIATE) {
                multiplier *= (1.5f);
            }

            if (distance < timingThreshold / 2) {
                gameInterface.onNoteHit(multiplier * 4, true);
            } else if (distance < timingThreshold) {
                gameInterface.onNoteHit(multiplier * 3, true);
            } else {
                gameInterface.onNoteHit(multiplier, false);
            }

        }
    }

    /**
     * hitBorder is the texture's center. A swipe must pass 0.75 texture widths beyond it in the
     * chord's direction; for example, x 100, origin 50 and width 100 need touchX above 225 for a
     * right chord.
     */
    final void checkSwipeHit(final float touchX) {
        if(isAvailable()) {
            float hitBorder = this.getX() + this.getOriginX();
            if (leftChord) {
                if (touchX < hitBorder - textureWidth * 0.75f) {
                    playChord();
                }
            } else {
                if (touchX > hitBorder + textureWidth * 0.75f) {
                    playChord();
                }
            }
        }
    }

    @Override
    public boolean isChordActor() {
        return true;
    }
}
