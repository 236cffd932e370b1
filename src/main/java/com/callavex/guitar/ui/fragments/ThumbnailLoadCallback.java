/*
 * Receives the account thumbnail once it has loaded and stores it as the original image.
 */
package com.callavex.guitar.ui.fragments;

import android.graphics.Bitmap;

import com.callavex.guitar.utils.tasks.LoadThumbnailTask;

class ThumbnailLoadCallback implements LoadThumbnailTask.LoadThumbnailCallback {
    private final AccountUpdateFragment accountFragment;

    ThumbnailLoadCallback(AccountUpdateFragment accountUpdateFragment) {
        this.accountFragment = accountUpdateFragment;
    }

    @Override
    public void onLoadCompleted(Bitmap result) {
        accountFragment.originalThumbnail = result;
        // A thumbnail the user has already picked is kept; only an unset new thumbnail takes the
        // loaded one.
        if (accountFragment.newThumbnail == null) {
            accountFragment.newThumbnail = result;
        }
    }
}
