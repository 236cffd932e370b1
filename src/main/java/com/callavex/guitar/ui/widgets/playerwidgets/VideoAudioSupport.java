/*
 * Drives a play screen's audio player and optional video player together, using an overlay view
 * faded over the video to reveal and hide it. play starts both players and posts VideoFadeInTask
 * to fade the overlay away; fadeoutVideo fades it back, and VideoFadeOutListener then hides the
 * video. overlayShown is shared with those two helpers and tells whether the video is currently
 * revealed.
 */
package com.callavex.guitar.ui.widgets.playerwidgets;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.callavex.guitar.R;

import java.io.IOException;

/*
 * Video + audio support for play activity
 */
public class VideoAudioSupport implements SurfaceHolder.Callback {

    /**
     * fadein & fadout effect
     */
    View alphaOverlay;

    /**
     * Holds the overlay and the surface; it is hidden when the video is faded out or finished.
     */
    ViewGroup container;

    /**
     * flag indicating if effect is on or off
     */
    boolean overlayShown;

    MediaPlayer videoPlayer;
    private MediaPlayer audioPlayer;

    SurfaceView videoView;
    private SurfaceHolder surfaceHolder;

    public VideoAudioSupport(ViewGroup container, MediaPlayer mediaPlayer, MediaPlayer videoPlayer) {
        this.container = container;
        this.audioPlayer = mediaPlayer;
        this.videoPlayer = videoPlayer;
        // set up the video surface
        if (videoPlayer != null) {
            alphaOverlay = this.container.findViewById(R.id.alpha_overlay);
            videoView = (SurfaceView) this.container.findViewById(R.id.video_view);
            // Layers the video surface above other surface views but beneath the window's own
            // views, so the overlay can still cover it.
            videoView.setZOrderMediaOverlay(true);
            surfaceHolder = videoView.getHolder();
            // The display is attached later in surfaceCreated, since the surface may not exist
            // yet.
            surfaceHolder.addCallback(this);
        }

        if (mediaPlayer != null) {
            try {
                // prepare blocks until the source is ready. A failure is only printed, and that
                // player is left unprepared.
                this.audioPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
        if (videoPlayer != null) {
            try {
                this.videoPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
        overlayShown = false;
    }

    /**
     * Fades out the video and detaches its display when the animation ends
     */
    public void fadeoutVideo() {
        if (overlayShown && videoPlayer != null) {

            // Fading the overlay from transparent to opaque covers the video, and fill-after keeps
            // it opaque once the 4 s end.
            AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
            alphaIn.setDuration(4000);
            alphaIn.setFillAfter(true);

            // Clearing the flag first makes a repeat call do nothing and lets a later play fade
            // the video in again.
            overlayShown = false;

            alphaIn.setAnimationListener(new VideoFadeOutListener(this));
            alphaOverlay.startAnimation(alphaIn);
        }
    }

    public void finish() {
        container.setVisibility(View.GONE);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    public void handleOnResume() {
        if (videoPlayer != null && container != null) {
            if (videoView != null) {
                container.removeView(videoView);
            }
            // Index 0 puts the surface first in the container's child order, behind the overlay.
            // Removing it first avoids adding a view that already has a parent.
            container.addView(videoView, 0);
        }
    }

    /**
     * Pauses media player sound and video
     */
    public void pause() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * Starts media player sound and video fadein if set so
     */
    public void play() {
        if (audioPlayer != null) {
            audioPlayer.start();
        }
        if (videoPlayer != null) {
            videoPlayer.start();
        }

        // The fade-in is posted to the main thread even when play is called from another thread,
        // and it only acts if the video is not already revealed.
        new Handler(Looper.getMainLooper()).post(new VideoFadeInTask(this));

    }

    /**
     * prepare media player for start fom the beginning
     */
    public void restart() {
        overlayShown = false;

        if (audioPlayer != null) {
            audioPlayer.seekTo(0);
            audioPlayer.stop();
            try {
                audioPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }

        if (videoPlayer != null) {
            videoView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            videoView.setZOrderMediaOverlay(true);
            // show the overlay again at once
            AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
            // A 1 ms fade with fill-after makes the overlay opaque almost at once, hiding the
            // video until play fades it in.
            alphaIn.setDuration(1);
            alphaIn.setFillAfter(true);
            alphaOverlay.startAnimation(alphaIn);

            videoPlayer.seekTo(0);
            videoPlayer.stop();
            try {
                videoPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //doing nothing
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        videoPlayer.setDisplay(videoView.getHolder());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // doing nothing
    }

    /**
     * clears resources and does not allow to use deprecated instances of objects
     */
    public void uninitialize() {
        if (audioPlayer != null) {
            // Stops without releasing and drops the references, so later calls skip these players;
            // the fade-out listener checks for this.
            audioPlayer.seekTo(0);
            audioPlayer.stop();
            audioPlayer = null;
        }

        if (videoPlayer != null) {
            videoPlayer.setDisplay(null);
            videoPlayer.seekTo(0);
            videoPlayer.stop();
            videoPlayer = null;
        }
    }

}
