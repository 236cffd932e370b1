/*
 * Timer task that tells the game to stop the player; the gameplay screen schedules it two seconds
 * after the song finishes.
 */
package com.callavex.guitar.gdxscreens;

import com.badlogic.gdx.utils.Timer;

class StopPlayerTask extends Timer.Task {
    final GuitarPlayerScreen screen;

    StopPlayerTask(GuitarPlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.game.onStopPlayer();
    }
}
