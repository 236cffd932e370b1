/*
 * Treats a horizontal drag that reaches farther than the chord's texture height from the actor's
 * origin as a swipe, and asks the chord to check it at the matching stage x.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

class ChordDragListener extends DragListener {
    final ChordView chordView;

    ChordDragListener(ChordView view) {
        chordView = view;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (Math.abs(x) > chordView.textureHeight)
            chordView.checkSwipeHit(x + getStageTouchDownX());
    }
}
