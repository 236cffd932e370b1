/*
 * Progress bar across the top of the world. act adds each frame's delta to the elapsed seconds and
 * divides by the duration. draw stretches the texture to that fraction of the world width.
 * Progress is not capped, so time past the duration draws wider than the world, and resetProgress
 * restarts from zero.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.callavex.guitar.ApplicationSettings;
import com.callavex.guitar.gdxscreens.GuitarPlayerScreen;

public class GameProgress extends Actor {

    private float duration;

    private TextureRegion progressTexture;
    private float textureHeight;

    private float elapsed;
    private float progress;

    /**
     * Creates new instance of progress-bar.
     * @param msDuration available audio duration in ms
     */
    public GameProgress(final long msDuration) {
        elapsed = 0;
        // Converts milliseconds to seconds, for example 180000 to 180; a duration of 0 makes
        // progress infinite or NaN in float arithmetic.
        duration = msDuration / 1000.0f;
        progressTexture = ApplicationSettings.getInstance().getProgressTexture();
        textureHeight = progressTexture.getRegionHeight();

        // Places the bar flush with the top edge of the world, spanning the full world width.
        setBounds(0, GuitarPlayerScreen.WORLD_HEIGHT - textureHeight,
                GuitarPlayerScreen.WORLD_WIDTH, textureHeight);
    }

    @Override
    public void act(final float delta) {
        elapsed += delta;
        progress = elapsed / duration;
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        batch.draw(progressTexture, getX(), this.getY(), getWidth() * progress, textureHeight);
    }

    public void resetProgress() {
        elapsed = 0;
        progress = 0;
    }
}
