/*
 * When a preview finishes, resets the list fragment's play buttons and then pauses its preview
 * player if one exists.
 */
package com.callavex.guitar.ui.fragments;

import com.callavex.guitar.audio.PreviewMediaPlayer;

class SongFinishedListener implements PreviewMediaPlayer.IPreviewMediaPlayerListener {
    final ListFragment fragment;

    SongFinishedListener(ListFragment listFragment) {
        this.fragment = listFragment;
    }

    @Override
    public void onSongFinished() {
        this.fragment.resetPlayButtons();
        if (this.fragment.previewPlayer!=null) {
            this.fragment.previewPlayer.onPause();
        }
    }
}
