/*
 * Runs on the UI thread, posted by GenerateNotesCallback near the song's end; it sets the
 * fragment's fading-out flag and then fades out the video.
 */
package com.callavex.guitar.player;

class FadeoutRunnable implements Runnable {
    final GenerateNotesCallback generator;
    
    FadeoutRunnable(GenerateNotesCallback generator) {
        this.generator = generator;
    }

    @Override
    public void run() {
        // The flag is set here, on the UI thread, so later note batches see it and stop posting
        // this runnable.
        generator.fragment.fadingOut = true;
        generator.fragment.videoAudioSupport.fadeoutVideo();
    }
}
