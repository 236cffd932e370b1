/*
 * Draws a texture-sized image at a fixed spot, using the actor's scale.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RayWidget extends Actor {

    private TextureRegion texture;
    private float width, height;

    public RayWidget(TextureRegion rayTexture) {
        texture = rayTexture;
        width = rayTexture.getRegionWidth();
        height = rayTexture.getRegionHeight();

        setWidth(width);
        setHeight(height);

        // Centered horizontally and a quarter of the screen height up; on a 1080-wide screen, a
        // 200-wide ray sits at x 440.
        setX(Gdx.graphics.getWidth()/2 - width/2);
        setY(Gdx.graphics.getHeight() * 0.25f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(),
                width, height, getScaleX(), getScaleY(), 0);
    }
}
