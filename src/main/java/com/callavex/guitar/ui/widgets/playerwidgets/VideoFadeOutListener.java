package com.callavex.guitar.ui.widgets.playerwidgets;

import android.view.View;
import android.view.animation.Animation;

/**
 * Class implements Animation.AnimationListener and handles animation events.
 */
class VideoFadeOutListener implements Animation.AnimationListener
{
    /**
     * VideoAudioSupport class object reference
     */
    final VideoAudioSupport support;

    /**
     * Constructor
     * @param videoAudioSupport VideoAudioSupport class object reference
     */
    VideoFadeOutListener(VideoAudioSupport videoAudioSupport) {
        support = videoAudioSupport;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // This runs once the overlay is fully opaque. videoPlayer may already be cleared when the 4 s
        // fade ends.
        if (this.support.videoPlayer != null) {
            this.support.videoPlayer.setDisplay(null);
        }
        this.support.videoView.setVisibility(View.GONE);
        this.support.container.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
