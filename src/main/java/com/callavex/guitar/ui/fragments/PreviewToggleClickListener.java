/*
 * Handles taps on a preview button for the list fragment. The tapped view's activated state serves
 * as the playing flag, and the fragment's shouldPlay, userScrolling and resumeFirstSongAfterStart
 * flags are kept in step with the icon.
 */
package com.callavex.guitar.ui.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.callavex.guitar.R;

class PreviewToggleClickListener implements View.OnClickListener {
    final ListFragment fragment;
    final View finalUi;
    final ImageView finalIcon;

    PreviewToggleClickListener(ListFragment listFragment, View finalUi, ImageView finalIcon) {
        this.fragment = listFragment;
        this.finalUi = finalUi;
        this.finalIcon = finalIcon;
    }

    @Override
    public void onClick(View view) {
        // The button's activated state tells whether the preview is playing
        if (view.isActivated()) {
            // Pausing restores the grey icon, sets shouldPlay and clears userScrolling.
            this.fragment.previewPlayer.onPause();
            this.finalUi.setActivated(false);
            this.finalIcon.setBackgroundResource(R.drawable.preview_animation_grey);
            this.fragment.shouldPlay = true;
            this.fragment.userScrolling = false;
            return;
        }

        // The flag is true only when both shouldPlay and userScrolling are set, or when
        // resumeFirstSongAfterStart is set. For example, after a pause through this listener
        // userScrolling is false, so the flag is false unless the first-song flag is still set.
        boolean startResumeSuccess = this.fragment.previewPlayer.onResume(
                (this.fragment.shouldPlay && this.fragment.userScrolling) || this.fragment.resumeFirstSongAfterStart);

        if (startResumeSuccess) {
            this.fragment.shouldPlay = false;
            this.fragment.resumeFirstSongAfterStart = false;
            this.finalUi.setActivated(true);
            this.finalIcon.setBackgroundResource(R.drawable.equalizer_animation);
            // The equalizer drawable must be the background before it can be read back as an
            // AnimationDrawable and started.
            final AnimationDrawable iconAnimation = (AnimationDrawable) this.finalIcon.getBackground();
            iconAnimation.start();
        } else {
            // When resuming fails, the button returns to its paused look and the player is
            // stopped.
            this.finalUi.setActivated(false);
            this.finalIcon.setBackgroundResource(R.drawable.preview_animation_grey);
            this.fragment.shouldPlay = true;
            this.fragment.userScrolling = false;
            this.fragment.previewPlayer.stop();
        }
    }
}
