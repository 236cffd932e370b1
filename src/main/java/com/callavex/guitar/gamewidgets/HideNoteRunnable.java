/*
 * Makes the owner's fade image fully transparent by setting its alpha to zero.
 */
package com.callavex.guitar.gamewidgets;

class HideNoteRunnable implements Runnable {
    final AnimatedNoteView owner;

    HideNoteRunnable(AnimatedNoteView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fadeImage.getColor().a = 0.0f;
    }
}
