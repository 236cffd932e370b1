/*
 * Handles a finished preview download for the list fragment. It plays or prepares the preview only
 * while the fragment is visible and not paused, and only if the map contains the UID of the song
 * at currentPosition.
 */
package com.callavex.guitar.ui.fragments;

import com.callavex.guitar.utils.tasks.PreviewSongDownloadTask;

import java.util.Map;

class PreviewLoadedListener implements PreviewSongDownloadTask.IPreviewLoadingListener {
    final ListFragment fragment;

    PreviewLoadedListener(ListFragment listFragment) {
        this.fragment = listFragment;
    }

    @Override
    public void previewSongLoaded(final Map<String, String> pathsMap) {
        if (this.fragment.isVisible() && !this.fragment.paused && pathsMap != null) {
            // Only play the preview if it belongs to the current song
            if (pathsMap.containsKey(this.fragment.getSongEntry(this.fragment.currentPosition).getUID()))   {
                // Only the first map entry's path is used. When shouldPlay is set the player only
                // prepares, otherwise it plays at once. On success the matching preview state is
                // shown, and on failure the animated views are hidden.
                boolean startSuccess = this.fragment.shouldPlay ? this.fragment.previewPlayer.prepareToPlay((String) ((Map.Entry) pathsMap.entrySet().iterator().next()).getValue()) : this.fragment.previewPlayer.play((String) ((Map.Entry) pathsMap.entrySet().iterator().next()).getValue());
                if (startSuccess) {
                    this.fragment.showPreviewState(this.fragment.shouldPlay);
                } else {
                    this.fragment.hideAnimatedViews();
                }
            }
        }
    }
}
