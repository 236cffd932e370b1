/*
 * Opens a photo picker when the avatar thumbnail is clicked, so the user can choose a new picture.
 */
package com.callavex.guitar.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.callavex.guitar.ui.uiutils.GalleryHelper;
import com.callavex.guitar.utils.YokeeLog;

class ThumbnailClickListener implements View.OnClickListener {

    final AccountUpdateFragment accountUpdateFragment;

    ThumbnailClickListener(AccountUpdateFragment accountUpdateFragment) {
        this.accountUpdateFragment = accountUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        YokeeLog.verbose(AccountUpdateFragment.TAG,
                "mOnThumbnailClickListener, onClick");
        Intent photoPickerIntent = GalleryHelper.getPhotoPickerIntent();
        // Started from the parent fragment with request code 10, so the chosen image comes back to
        // the parent's onActivityResult and not to this fragment.
        accountUpdateFragment.getParentFragment().startActivityForResult(photoPickerIntent, 10);
    }
}
