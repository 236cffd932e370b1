/*
 * A touchable guitar string actor that keeps a first-in, first-out queue of falling note actors
 * and plays a short vibration effect. Notes are queued with addNoteActor and leave the head only
 * through playFirstAvailableNote (called directly or from hit in auto-play) or
 * swipeFirstAvailableChord; removeNoteActor and reset drop them without playing. doAnimateString
 * places two helper actors a few pixels to either side of the string and eases them back, and
 * while animating is set, draw paints blurred copies at their x positions around the sharp
 * texture.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.callavex.guitar.ApplicationSettings;

import java.util.ArrayDeque;
import java.util.Queue;

public class GuitarString extends Actor {

    /**
     * Set by doAnimateString; while true, draw adds the two blurred copies. It is package-visible,
     * so code outside this class can change it.
     */
    boolean animating;

    /**
     * When true, any hit on the string plays the note at the head of the queue.
     */
    private boolean autoPlay;

    /**
     * Resting left x of the texture, computed once in the constructor; the helpers start offset
     * from it and move back to it.
     */
    private float basePosition;

    private MoveToAction leftMoveAction;

    private RunnableAction leftRunnableAction;

    private SequenceAction leftSequence;

    /**
     * Invisible helper whose x drives the left blurred copy; it is never added to a stage, so act
     * advances it by hand.
     */
    private Actor leftActor;

    private TextureRegion blurredTexture;

    private StringNumber number;

    /**
     * Notes waiting on this string in arrival order; only the head is ever checked for playing or
     * swiping.
     */
    private Queue<NotesActor> noteQueue;

    private MoveToAction rightMoveAction;

    private RunnableAction rightRunnableAction;
    private SequenceAction rightSequence;
    private Actor rightActor;
    private TextureRegion stringTexture;
    private float textureHeight;
    private float textureWidth;
    /**
     * Shared by both sides' sequences, so it runs once as each helper finishes its move, which is
     * twice per animation.
     */
    private Runnable animationEndCallback = new StringUnmuteRunnable(this);

    public GuitarString(StringNumber number, boolean autoPlay) {
        this.autoPlay = autoPlay;
        this.number = number;
        // Each string number selects its own sharp and blurred textures; the sharp one must be set
        // because the width and height below read it.
        switch (number) {
            case FIRST:
                stringTexture = ApplicationSettings.getInstance().getFirstStringTexture();
                blurredTexture = ApplicationSettings.getInstance().getFirstBlurredStringTexture();
                break;
            case SECOND:
                stringTexture = ApplicationSettings.getInstance().getSecondStringTexture();
                blurredTexture = ApplicationSettings.getInstance().getSecondBlurredStringTexture();
                break;
            case THIRD:
                stringTexture = ApplicationSettings.getInstance().getThirdStringTexture();
                blurredTexture = ApplicationSettings.getInstance().getThirdBlurredStringTexture();
                break;
            case FOURTH:
                stringTexture = ApplicationSettings.getInstance().getFourthStringTexture();
                blurredTexture = ApplicationSettings.getInstance().getFourthBlurredStringTexture();
                break;
            case FIFTH:
                stringTexture = ApplicationSettings.getInstance().getFifthStringTexture();
                blurredTexture = ApplicationSettings.getInstance().getFifthBlurredStringTexture();
                break;
            case SIXTH:
                stringTexture = ApplicationSettings.getInstance().getSixthStringTexture();
                blurredTexture = ApplicationSettings.getInstance().getSixthBlurredStringTexture();
                break;
        }

        noteQueue = new ArrayDeque<>();
        rightActor = new Actor();
        leftActor = new Actor();

        rightMoveAction = new MoveToAction();
        leftMoveAction = new MoveToAction();

        rightRunnableAction = new RunnableAction();
        leftRunnableAction = new RunnableAction();

        rightSequence = new SequenceAction();
        leftSequence = new SequenceAction();


        textureWidth = stringTexture.getRegionWidth();
        textureHeight = stringTexture.getRegionHeight();

        // The first three strings are placed from STRING_END_POSITION and the rest from
        // STRING_START_POSITION, stepping STRING_DISTANCE per ordinal. For example, FIRST ends
        // exactly at STRING_END_POSITION, FOURTH (ordinal 3) starts at STRING_START_POSITION + 2 *
        // STRING_DISTANCE, and SIXTH starts at STRING_START_POSITION.
        if (number.ordinal() < 3) {
            basePosition = ApplicationSettings.STRING_END_POSITION
                    - number.ordinal() * ApplicationSettings.STRING_DISTANCE
                    - stringTexture.getRegionWidth();
        }else{
            basePosition = ApplicationSettings.STRING_START_POSITION
                    + (5 - number.ordinal()) * ApplicationSettings.STRING_DISTANCE;
        }
        setX(basePosition);
        setY(0);
        setWidth(textureWidth);
        setHeight(textureHeight);
    }

    @Override
    public void act(float delta) {
        // super.act is not called, so actions added to the string itself do not run; only the two
        // helpers advance here.
        rightActor.act(delta);
        leftActor.act(delta);
    }

    public void addNoteActor(NotesActor actor) {
        // ArrayDeque rejects null, so adding null throws NullPointerException.
        noteQueue.add(actor);
    }

    public void doAnimateString() {
        // Clearing the helpers and resetting the reused sequences drops any animation still
        // running, so a new pluck restarts the effect instead of stacking actions.
        rightActor.clear();
        leftActor.clear();

        leftSequence.reset();
        rightSequence.reset();
        animating = true;

        // Gdx.graphics.getWidth() / 170 is integer division: a 1080-pixel-wide screen gives a
        // 6-pixel offset, and a screen narrower than 170 pixels gives none.
        leftActor.setPosition(basePosition - Gdx.graphics.getWidth() / 170, 0);

        leftMoveAction.setPosition(basePosition, 0);
        // Both sides ease back with pow2 over 0.7 seconds, so the blurred copies converge on the
        // sharp string.
        leftMoveAction.setDuration(0.7f);
        leftMoveAction.setInterpolation(Interpolation.pow2);

        leftRunnableAction.setRunnable(animationEndCallback);

        leftSequence.addAction(leftMoveAction);
        leftSequence.addAction(leftRunnableAction);
        leftActor.addAction(leftSequence);

        rightActor.setPosition(basePosition + Gdx.graphics.getWidth() / 170, 0);

        rightMoveAction.setPosition(basePosition, 0);
        rightMoveAction.setDuration(0.7f);
        rightMoveAction.setInterpolation(Interpolation.pow2);

        rightRunnableAction.setRunnable(animationEndCallback);

        rightSequence.addAction(rightMoveAction);
        rightSequence.addAction(rightRunnableAction);

        rightActor.addAction(rightSequence);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The right blurred copy is drawn first, then the sharp string, then the left copy. Only
        // the x comes from the helpers; y, origin, size and scale come from this actor.
        if (animating) {
            batch.draw(blurredTexture, rightActor.getX(), getY(), getOriginX(),
                    getOriginY(), textureWidth, textureHeight, getScaleX(), getScaleY(), 0);
            batch.draw(stringTexture, getX(), getY(), getOriginX(),
                    getOriginY(), textureWidth, textureHeight, getScaleX(), getScaleY(), 0);
            batch.draw(blurredTexture, leftActor.getX(), getY(), getOriginX(),
                    getOriginY(), textureWidth, textureHeight, getScaleX(), getScaleY(), 0);
        } else {
            batch.draw(stringTexture, getX(), getY(), getOriginX(),
                    getOriginY(), textureWidth, textureHeight, getScaleX(), getScaleY(), 0);
        }
    }

    /**
     * For the first three strings the end is the right edge and the start is basePosition; for the
     * others the two are swapped, so getStartPosition returns the right edge.
     */
    public int getEndPosition() {
        return (int) (number.ordinal() < 3 ? basePosition + stringTexture.getRegionWidth() : basePosition);
    }

    public int getStartPosition() {
        return (int) (number.ordinal() < 3 ? basePosition : (basePosition + stringTexture.getRegionWidth()));
    }

    public int getStringNumber() {
        return number.ordinal();
    }

    public boolean hasNotes() {
        return noteQueue.size() > 0;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Uses the default bounds test. In auto-play, a touch inside the string also plays its
        // head note, and the hit actor is returned unchanged either way.
        Actor actor = super.hit(x, y, touchable);
        if (actor != null && autoPlay) {
            playFirstAvailableNote();
        }
        return actor;
    }

    public void playFirstAvailableNote() {
        NotesActor notesActor = noteQueue.peek();
        if (notesActor != null) {
            // The head note is played only if it needs no swipe, is still available and is ready
            // to die. Otherwise it stays at the head and nothing behind it is checked. A played
            // note is dequeued before its touch handler runs, then the string vibrates.
            if (!notesActor.swipeRequired() && notesActor.isAvailable() && notesActor.isReadyToDie()) {
                noteQueue.poll();
                notesActor.handleTouchEvent();
                doAnimateString();
            }
        }
    }

    public void removeNoteActor(NotesActor actor) {
        // Removes the first matching entry wherever it sits in the queue; an actor that is not
        // queued is ignored.
        noteQueue.remove(actor);
    }

    public void reset() {
    	// Drops all queued notes without playing them or touching the animation.
    	noteQueue.clear();
    }

    public void swipeFirstAvailableChord(float mouseX, float mouseY, float mousePrevX) {
        NotesActor notesActor = noteQueue.peek();
        if (notesActor != null) {
            // Because && stops early, tryToSwipe is reached only for a ready chord at the head.
            // The chord leaves the queue only when the swipe succeeds, and the string is not
            // animated here.
            if (notesActor.isChordActor() && notesActor.isReadyToDie() && notesActor.tryToSwipe(mouseX, mouseY, mousePrevX)) {
                noteQueue.poll();
            }
        }
    }

}
