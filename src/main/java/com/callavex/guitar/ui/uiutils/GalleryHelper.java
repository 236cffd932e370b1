package com.callavex.guitar.ui.uiutils;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Builds the intent that lets the user pick a photo from the gallery.
 */
public class GalleryHelper {

    /**
     * The picked image comes back as a MediaStore content Uri, which
     * AccountUpdateBaseFragment.getBitmapFromIntent resolves to a file.
     */
    public static Intent getPhotoPickerIntent() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        return photoPickerIntent;
    }
}
