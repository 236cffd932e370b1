/*
 * Defers one chord-view setup on the owning animated view and then tints the given image, so the
 * tint is applied after the setup call and overrides any color that call sets.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class ChordSetupRunnable implements Runnable {
    final AnimatedChordView owner;
    final ChordView chordView;
    final Image image;
    final Color color;

    ChordSetupRunnable(AnimatedChordView owner, ChordView chordView, Image image, Color color) {
        this.owner = owner;
        this.chordView = chordView;
        this.image = image;
        this.color = color;
    }

    @Override
    public void run() {
        owner.setupChordView(chordView, image);
        image.setColor(color);
    }
}
