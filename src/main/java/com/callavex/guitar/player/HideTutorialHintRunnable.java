/*
 * Hides the fragment's tutorial hint text. GameEventsListener posts it when the player resumes in
 * tutorial mode.
 */
package com.callavex.guitar.player;

import android.view.View;

class HideTutorialHintRunnable implements Runnable {
    final GameEventsListener owner;

    HideTutorialHintRunnable(GameEventsListener gameEventsListener) {
        owner = gameEventsListener;
    }

    @Override
    public void run() {
        owner.fragment.tutorialText.setVisibility(View.GONE);
    }
}
