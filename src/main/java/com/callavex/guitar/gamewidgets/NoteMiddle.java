/*
 * An inner note image drawn by its owning note rather than by the stage. It stays at scale 0 until
 * addScaleAction waits and then grows it to full size. The owner advances it, passes its own
 * position and scale to draw, and calls reset before reuse.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class NoteMiddle extends Actor {
    private float regionHeight;
    private float regionWidth;
    private ScaleToAction scaleAction;
    private DelayAction delayAction;
    private SequenceAction sequence;
    private TextureRegion texture;

    public NoteMiddle(TextureRegion singleNoteTexture) {
        texture = singleNoteTexture;
        scaleAction = new ScaleToAction();
        sequence = new SequenceAction();
        delayAction = new DelayAction();
        regionWidth = texture.getRegionWidth();
        regionHeight = texture.getRegionHeight();

        setWidth(texture.getRegionWidth());
        setHeight(texture.getRegionHeight());

        // Starts invisible; setOrigin(1) centers the origin on the size set above.
        setScale(0);
        setOrigin(1);
    }


    public void addScaleAction(float duration, float delay) {

        // The sequence and its actions are reused, so reset must run between calls or the actions
        // pile up on the sequence.
        delayAction.setDuration(delay);

        scaleAction.setScale(1, 1);
        scaleAction.setDuration(duration * 0.67f);
        scaleAction.setInterpolation(Interpolation.exp5In);

        sequence.addAction(delayAction);
        sequence.addAction(scaleAction);

        addAction(sequence);

    }


    public void draw (Batch batch, float x, float y, float scaleX, float scaleY) {
        // Takes the smaller scale on each axis, so the inner image never outgrows the note it sits
        // in; for an owner scale of 0.5 and its own scale of 0.8, it draws at 0.5.
        float xScale = getScaleX() < scaleX ? getScaleX() : scaleX;
        float yScale = getScaleY() < scaleY ? getScaleY() : scaleY;

        batch.draw(texture, x , y, getOriginX(), getOriginY(), regionWidth, regionHeight, xScale, yScale, 0);
    }

    public void reset() {
        removeAction(sequence);
        scaleAction.reset();
        sequence.reset();
        delayAction.reset();

        setScale(0);
    }
}
