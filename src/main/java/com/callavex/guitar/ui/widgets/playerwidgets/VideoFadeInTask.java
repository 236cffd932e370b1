package com.callavex.guitar.ui.widgets.playerwidgets;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Runs VideoFadeIn animation
 */
class VideoFadeInTask implements Runnable
{

    /**
     * Parent VideoAudioSupport class object reference
     */
    final VideoAudioSupport support;

    /**
     * Constructor. Saves parent class reference.
     * @param videoAudioSupport the parent VideoAudioSupport object
     */
    VideoFadeInTask(VideoAudioSupport videoAudioSupport) {
        this.support = videoAudioSupport;
    }

    @Override
    public void run() {
        // The flag stops repeated play() calls from restarting the fade. The overlay goes from
        // opaque to transparent over 4000 ms, revealing the video.
        if (!this.support.overlayShown && this.support.videoPlayer != null) {
            this.support.container.setVisibility(View.VISIBLE);
            AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);
            alphaOut.setDuration(4000);
            alphaOut.setFillAfter(true);
            this.support.alphaOverlay.startAnimation(alphaOut);
            this.support.overlayShown = true;

        }
    }

}
