package com.callavex.guitar.audio.oggdecoder;

/**
 * Single-method callback interface, taking no arguments and returning nothing, for signalling that
 * a media player has started.
 */
public interface OnMediaPlayerStartCallback {
    void onStartMediaPlayer();
}
