package com.callavex.guitar.ui.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Base for account-update screens; decodes the image returned by an image-pick intent.
 */
public class AccountUpdateBaseFragment extends BaseFragment {

    /**
	 * Util method to return bitmap from pick image intent.
	 */
	protected Bitmap getBitmapFromIntent(Intent data) {
		// data must not be null. Returns null when the extras lack a "data" bitmap or the file
		// cannot be decoded.
		Bitmap bitmap;
		// Prefer the bitmap from the intent extras when they are present.
    	if (data.getExtras() != null){
    		bitmap = (Bitmap) data.getExtras().getParcelable("data");
    	} else {
    		// Otherwise fetch the image path from the media store and load it from local storage.
    		Uri imagePath = data.getData();
    		// The MediaStore DATA column holds the image's file path on local storage.
    		String[] filePathColumn = { MediaStore.Images.Media.DATA };
    		Cursor imageCursor = getActivity().getContentResolver().query(imagePath, filePathColumn, null, null, null);
    		String imageFilePath;
    		try {
    			imageCursor.moveToFirst();
    			int columnIndex = imageCursor.getColumnIndex(filePathColumn[0]);
    			imageFilePath = imageCursor.getString(columnIndex);
    		} finally {
    			imageCursor.close();
    		}
    		bitmap = BitmapFactory.decodeFile(imageFilePath);
    	}
    	return bitmap;
	}
}
