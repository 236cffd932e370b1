/*
 * Starts the fragment's video audio once the media player reports that it has started, by
 * forwarding that callback to videoAudioSupport.
 */
package com.callavex.guitar.player;

import com.callavex.guitar.audio.OnMediaPlayerStartCallback;

class MediaStartListener implements OnMediaPlayerStartCallback {
    final GuitarGameFragment fragment;

    MediaStartListener(GuitarGameFragment guitarGameFragment) {
        fragment = guitarGameFragment;
    }

    @Override
    public void onStartMediaPlayer() {
        fragment.videoAudioSupport.play();
    }
}
