package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * Special actor that contains animations for 3 root views and always matches position of {@link com.callavex.guitar.gamewidgets.ChordView}.
 *
 */
public class AnimatedChordView extends AnimatedActorView<ChordView> {

    /**
     * Default animation duration for all the actions applied to animated Actors.
     */
    public static final float ANIMATION_DURATION = 0.85f;
    private Image arrowImage;
    private ChordView chordView;
    private Image middleImage;
    private Image outerImage;
    Image chordImage;

    /**
     * Creates new instance of animated actor for chord.
     * @param arrowTemplate template region for arrow actor. Arrow actor image can be set only once - on creation.
     * @param chordTemplate template region for chord image. All 3 images for chord have identical template.
     */
    public AnimatedChordView(final TextureRegion arrowTemplate, final TextureRegion chordTemplate) {
        arrowImage = new Image(arrowTemplate);
        chordImage = new Image(chordTemplate);
        middleImage = new Image(chordTemplate);
        outerImage = new Image(chordTemplate);
    }

    /**
     * The images are not children of this actor, so their actions advance only through these
     * calls, and only while active.
     */
    @Override
    public void act(final float delta) {
        super.act(delta);
        if(isActive) {
            outerImage.act(delta);
            middleImage.act(delta);
            chordImage.act(delta);
        }
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        // Later draws cover earlier ones: the chord first, then the fading duplicates and the main
        // chord image, with the arrow on top.
        if(isActive) {
            chordView.draw(batch, parentAlpha);
            outerImage.draw(batch, parentAlpha);
            middleImage.draw(batch, parentAlpha);
            chordImage.draw(batch, parentAlpha);
            arrowImage.draw(batch, parentAlpha);
        }
    }

    /**
     * Position and scale are copied from parentView once, at the time of this call. This must run
     * before the view is drawn, because draw uses chordView.
     */
    public void init(final ChordView parentView) {
        chordView = parentView;
        setupChordView(parentView, chordImage);
        setupChordView(parentView, middleImage);
        setupChordView(parentView, outerImage);

        // Left chords turn the arrow 180 degrees so it points the other way.
        if (parentView.isLeftChord()) {
            arrowImage.setRotation(180);
        } else {
            arrowImage.setRotation(0);
        }
        setupArrowView(parentView, arrowImage);

        // Initializing animations and applying them to view objects
        // Duplicate "blinking" images running behind the main one
        middleImage.getColor().a = 0.5f;
        // These alphas must be set before animateImage, which captures the current colour as the
        // one to restore after every fade.
        outerImage.getColor().a = 0.2f;

        animateImage(parentView, middleImage, 0.5f);
        animateImage(parentView, outerImage, 0.9f);

        // Animation for chord itself
        // Color change
        ColorAction colorAction = new ColorAction();
        colorAction.setInterpolation(Interpolation.sine);
        colorAction.setDuration(0.95000005f);
        Color animationColor = new Color(chordImage.getColor());
        animationColor.a = 0.5f;
        colorAction.setEndColor(animationColor);

        // Setting action to show it back
        RunnableAction showChord = new RunnableAction();
        showChord.setRunnable(new ShowChordRunnable(this));

        // The instance is a SequenceAction, so the colour change finishes before showChord runs,
        // even though the declared type is ParallelAction.
        ParallelAction chordAction = new SequenceAction();
        chordAction.addAction(colorAction);
        chordAction.addAction(showChord);

        RepeatAction chordActionRepeat = new RepeatAction();
        chordActionRepeat.setCount(RepeatAction.FOREVER);
        chordActionRepeat.setAction(chordAction);

        chordImage.addAction(chordActionRepeat);

        isActive = true;
    }

    @Override
    public void reset() {
        // Clearing isActive first stops act and draw from touching the null chordView. The arrow
        // has no actions, so it needs no reset.
        isActive = false;
        AnimatedNoteView.resetActor(chordImage);
        AnimatedNoteView.resetActor(middleImage);
        AnimatedNoteView.resetActor(outerImage);

        chordView = null;
    }

    /**
     * Sets initial position for actor frame, that is used for chord left or right arrow.
     * @param mainImage - chord
     * @param arrow - arrow
     */
    public void setupArrowView(final Actor mainImage, final Actor arrow) {

        // Offsets the arrow by 24% of the chord's scaled size. For example, width 100 at scale 0.5
        // moves it 12 units right.
        arrow.setX(mainImage.getX() + mainImage.getWidth() * mainImage.getScaleX() * 0.24f);
        arrow.setY(mainImage.getY() + mainImage.getHeight() * mainImage.getScaleY() * 0.24f);
        arrow.setScale(mainImage.getScaleX(), mainImage.getScaleY());
        arrow.setOrigin(Align.center);
    }

    /**
     * Sets initial position for chord image frames.
     *
     * @param mainImage - chord
     * @param chordImage - decorative image for chord animation
     */
    public void setupChordView(final Actor mainImage, final Actor chordImage) {

        // Shifts the frame back by 42% of the chord's scaled size. For example, width 100 at scale
        // 0.5 places it 21 units left of the chord.
        float x = mainImage.getX() - mainImage.getWidth() * mainImage.getScaleX() * 0.42f;
        chordImage.setX(x);
        float y = mainImage.getY() - mainImage.getHeight() * mainImage.getScaleY() * 0.42f;
        chordImage.setY(y);
        chordImage.setScale(mainImage.getScaleX(), mainImage.getScaleY());
        chordImage.setOrigin(Align.center);
    }

    /**
     * Each cycle moves the image by alpha times the chord's scaled width. For example, width 100,
     * scale 1 and alpha 0.5 give 50 units, or -50 for a left chord. It then fades to transparent
     * in 0.1 s, a runnable restores its setup, and the cycle repeats forever.
     */
    private void animateImage(final ChordView parentView, final Image image, final float alpha) {
        // Create move action for the chord image
        int multiplier = parentView.isLeftChord() ? -1 : 1;
        MoveByAction moveAction = new MoveByAction();
        moveAction.setAmountX(parentView.getWidth() * parentView.getScaleX() * alpha * multiplier);
        moveAction.setDuration(0.75f);
        moveAction.setInterpolation(Interpolation.sine);

        // Color change action
        ColorAction colorAction = new ColorAction();
        colorAction.setDuration(0.1f);
        // Captured before any fade, so the runnable can put back the original alpha.
        Color startColor = new Color(image.getColor());
        Color endColor = new Color(image.getColor());
        endColor.a = 0;
        colorAction.setEndColor(endColor);

        // Color setup action
        RunnableAction changeColor = new RunnableAction();
        changeColor.setRunnable(new ChordSetupRunnable(this, parentView, image, startColor));

        // Running the actions one after another
        ParallelAction effectAction = new SequenceAction();
        effectAction.addAction(moveAction);
        effectAction.addAction(colorAction);
        effectAction.addAction(changeColor);

        // Repeating the action forever
        RepeatAction repeatAction = new RepeatAction();
        repeatAction.setCount(RepeatAction.FOREVER);
        repeatAction.setAction(effectAction);

        // Add action to image
        image.addAction(repeatAction);
    }
}
