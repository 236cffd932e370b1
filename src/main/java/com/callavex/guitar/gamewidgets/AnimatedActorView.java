package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Animation that can be applied to some view.
 *
 */
public abstract class AnimatedActorView<T extends Actor> extends Actor {

    /**
     * Flag that indicates that animation is running
     */
    protected boolean isActive;

    /**
     * Reset all the animation data.
     */
    public abstract void reset();
}
