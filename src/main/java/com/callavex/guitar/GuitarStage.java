package com.callavex.guitar;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.callavex.guitar.gamewidgets.GuitarString;

/**
 * The player screens' stage. Besides the usual touch handling, a drag strums the strings: it is
 * offered to the first chord waiting on each string.
 */
public class GuitarStage extends Stage {

    private final Vector2 touch = new Vector2();
    private float touchDownX;

    public GuitarStage(Viewport viewport) {
        super(viewport);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        touchDownX = screenToStageCoordinates(touch.set(screenX, screenY)).x;
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        screenToStageCoordinates(touch.set(screenX, screenY));
        strum(getRoot());
        return super.touchDragged(screenX, screenY, pointer);
    }

    /**
     * A chord gets the drag as its distance from the touch-down point plus that point.
     */
    private void strum(Group group) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof GuitarString) {
                ((GuitarString) actor).swipeFirstAvailableChord(touch.x - touchDownX, touch.y, touchDownX);
            } else if (actor instanceof Group) {
                strum((Group) actor);
            }
        }
    }
}
