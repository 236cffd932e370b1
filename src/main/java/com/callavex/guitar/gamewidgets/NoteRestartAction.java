/*
 * Runnable action for an animated note view that restarts a parallel action when it runs. It also
 * resets the view's scale image to the given actor's current scale and to full opacity, so each
 * restart begins visible and at matching size.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

class NoteRestartAction extends RunnableAction {
    final AnimatedNoteView noteView;
    final ParallelAction parallelAction;
    final Actor actor;

    NoteRestartAction(AnimatedNoteView view, ParallelAction action, Actor actor1) {
        noteView = view;
        parallelAction = action;
        actor = actor1;
    }

    @Override
    public void run() {
        parallelAction.restart();
        noteView.scaleImage.setScale(actor.getScaleX(), actor.getScaleY());
        noteView.scaleImage.getColor().a = 1.0F;
    }
}
