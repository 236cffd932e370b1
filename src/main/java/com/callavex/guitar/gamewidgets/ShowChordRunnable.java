/*
 * Makes the owner's chord image fully opaque by setting its alpha to one.
 */
package com.callavex.guitar.gamewidgets;

class ShowChordRunnable implements Runnable {
    final AnimatedChordView owner;

    ShowChordRunnable(AnimatedChordView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.chordImage.getColor().a = 1.0f;
    }
}
