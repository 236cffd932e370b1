/*
 * Draws the children with standard alpha blending. It ends the batch to flush earlier sprites,
 * enables blending, draws the children, flushes them, disables blending and begins the batch
 * again, so the caller still gets a begun batch.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Group to draw animation effects.
 *
 */
public class EffectsGroup extends Group {

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.begin();
        drawChildren(batch, parentAlpha);
        batch.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        batch.begin();
    }
}
