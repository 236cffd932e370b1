/*
 * Draws two animated images over a NoteView. A pulse image scales up and fades out, and a halo
 * image fades in; each effect repeats forever. init places both images from the note's position
 * and scale, attaches the repeating actions and then turns on the local isActive flag. act and
 * draw drive the images only while that flag is set. reset clears the flag and strips every
 * action, and AnimatedChordView reuses the static resetActor helper for the same purpose.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * Special actor that contains animations for 2 root views and always matches position of {@link com.callavex.guitar.gamewidgets.NoteView}.
 *
 */
public class AnimatedNoteView extends AnimatedActorView<NoteView> {

    /**
     * Color animation duration.
     */
    public static final float COLOR_ANIMATION_DURTATION = 0.8f;
    /**
     * Scaling animation duration.
     */
    public static final float SCALE_ANIMATION_DURATION = 0.8f;
    /**
     * How much to scale the circle around note.
     */
    public static final float SCALE_CIRCLE_AMOUNT = 0.2f;
    Image fadeImage;
    boolean isActive;
    Image scaleImage;

    /**
     * Creates new instance of animation view for note.
     * @param noteRegion template region for note.
     * @param glowRegion template region for note outer circle.
     */
    public AnimatedNoteView(final TextureRegion noteRegion, final TextureRegion glowRegion) {
        scaleImage = new Image(noteRegion);
        fadeImage = new Image(glowRegion);
    }

    /**
     * Removes every action from the actor, walking from the last index down so each removal never
     * shifts an entry that is still to be visited; an actor with no action array is left alone.
     */
    public static void resetActor(final Actor actor) {

        if(actor.getActions() != null) {
            for (int i = actor.getActions().size - 1; i >= 0; i--) {
                actor.removeAction(actor.getActions().get(i));
            }
        }
    }

    /**
     * The images are not children of this actor, so they only advance through this call, and only
     * between init and reset.
     */
    @Override
    public void act(final float delta) {
        super.act(delta);
        if(isActive) {
            scaleImage.act(delta);
            fadeImage.act(delta);
        }
    }

    /**
     * The pulse is drawn first and the halo second, so the halo appears on top of the pulse.
     */
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        if(isActive) {
            scaleImage.draw(batch, parentAlpha);
            fadeImage.draw(batch, parentAlpha);
        }
    }

    public void init(final NoteView note) {
        // Creating "pulsating" effect on the note itself
        Actor animationActor = scaleImage;
        animationActor.setOrigin(Align.center);
        animationActor.setX(note.getX());
        animationActor.setY(note.getY());
        animationActor.setScale(note.getScaleX(), note.getScaleY());

        // Create animations
        ScaleByAction increaseSize = new ScaleByAction();
        increaseSize.setInterpolation(Interpolation.pow2);
        increaseSize.setAmount(SCALE_CIRCLE_AMOUNT);
        increaseSize.setDuration(SCALE_ANIMATION_DURATION);
        // Clears any leftover progress so the scale action starts from time zero.
        increaseSize.restart();

        ColorAction colorDisappearance = new ColorAction();
        colorDisappearance.setInterpolation(Interpolation.sine);
        colorDisappearance.setDuration(COLOR_ANIMATION_DURTATION);
        // Copies the actor's current color and changes only alpha to 0, so the pulse keeps its
        // tint while it fades out.
        Color animationColor = new Color(animationActor.getColor());
        animationColor.a = 0.0f;
        colorDisappearance.setEndColor(animationColor);

        ParallelAction effectSequence = new ParallelAction();
        effectSequence.addAction(increaseSize);
        effectSequence.addAction(colorDisappearance);

        // Runs after each finished pulse inside the sequence and is handed the pulse action and
        // the note.
        NoteRestartAction restartAction = new NoteRestartAction(this, effectSequence, note);
        SequenceAction sequence = new SequenceAction();
        sequence.addAction(effectSequence);
        sequence.addAction(restartAction);

        RepeatAction scaleRepeat = new RepeatAction();
        scaleRepeat.setAction(sequence);
        scaleRepeat.setCount(RepeatAction.FOREVER);

        scaleImage.addAction(scaleRepeat);


        // Creating "halo" effect behind the note
        animationActor = fadeImage;
        // Shifts the halo left and down by 49% of the note's scaled size; for example, a note 100
        // wide at scale 0.5 moves the halo 24.5 to the left.
        animationActor.setX(note.getX() - note.getWidth() * note.getScaleX() * 0.49f);
        animationActor.setY(note.getY() - note.getHeight() * note.getScaleY() * 0.49f);
        animationActor.setScale(note.getScaleX(), note.getScaleY());
        animationActor.setOrigin(Align.center);
        // The halo starts fully transparent, so the first pass of the repeat is a fade-in.
        animationActor.getColor().a = 0;

        // 1) Appear action
        Color finalColor = new Color(animationActor.getColor());
        // finalColor was copied after alpha was set to 0, so only alpha changes here and the
        // target is the same color, fully opaque.
        finalColor.a = 1.0f;

        ColorAction secondAppearance = new ColorAction();
        secondAppearance.setInterpolation(Interpolation.sine);
        secondAppearance.setDuration(COLOR_ANIMATION_DURTATION);
        secondAppearance.setEndColor(finalColor);

        // 2) Runnable executed after each appearance
        RunnableAction hide = new RunnableAction();
        hide.setRunnable(new HideNoteRunnable(this));

        // SequenceAction extends ParallelAction in libGDX, so the fade-in finishes before the hide
        // runnable runs.
        ParallelAction borderSequence = new SequenceAction();
        borderSequence.addAction(secondAppearance);
        borderSequence.addAction(hide);

        RepeatAction animateBorder = new RepeatAction();
        animateBorder.setAction(borderSequence);
        animateBorder.setCount(RepeatAction.FOREVER);

        fadeImage.addAction(animateBorder);

        // Set only after both repeat actions exist, so act and draw never run on half-built
        // animations.
        isActive = true;
    }

    @Override
    public void reset() {
        isActive = false;
        resetActor(fadeImage);
        resetActor(scaleImage);
    }
}
