/*
 * Shows the running score as text right-aligned to the actor's x, rebuilding a cached glyph run
 * whenever the score changes.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ScoreView extends Actor {
    private BitmapFontCache fontCache;
    private GlyphLayout layout;
    private int score = 0;
    private String text;
    private float textX;
    private BitmapFont font;

    public ScoreView(AssetManager manager) {
        layout = new GlyphLayout();

        // The font must already be loaded in the AssetManager under this name.
        font = manager.get("Roboto-Medium.ttf", BitmapFont.class);
        text = "0";

        fontCache = new BitmapFontCache(font);

        layout.setText(font, text);

        // The position reserves room for twice the width of "0", and the text is laid out to end
        // at x. On a 1080-wide screen with "0" 20 wide, x is 1040 and "0" starts at 1020.
        float width = layout.width * 2;
        float height = layout.height;

        int x = (int) (Gdx.graphics.getWidth() - width);
        int y = (int) (Gdx.graphics.getHeight() - height);

        setPosition(x, y);

        fontCache.addText(text, x - layout.width, y);
    }


    public void addScore(int scoreToAdd) {

        score += scoreToAdd;

        text = String.valueOf(score);

        layout.setText(font, text);

        // The text grows leftward: if "150" is 60 wide, it starts at 980 and still ends at x.
        textX = getX() - layout.width;

        fontCache.clear();

        fontCache.addText(text, textX, getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        fontCache.draw(batch, parentAlpha);
    }


    /**
     * Returns the score to zero using the same right alignment.
     */
    public void reset() {
        score = 0;

        text = "0";

        layout.setText(font, text);

        textX = getX() - layout.width;

        fontCache.clear();

        fontCache.addText(text, textX, getY());
    }
}
