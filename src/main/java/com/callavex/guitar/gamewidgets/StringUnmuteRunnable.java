/*
 * Runnable that clears a guitar string's animating flag, so the string stops counting as animating
 * once it runs.
 */
package com.callavex.guitar.gamewidgets;

class StringUnmuteRunnable implements Runnable {
    final GuitarString guitarString;

    StringUnmuteRunnable(GuitarString string) {
        guitarString = string;
    }

    @Override
    public void run() {
        guitarString.animating = false;
    }
}
