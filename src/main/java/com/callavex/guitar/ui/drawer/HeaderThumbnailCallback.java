/*
 * Receives the loaded user thumbnail and caches it on the header as a drawable, using the default
 * user icon when the bitmap is null, so the next header view skips the download.
 */
package com.callavex.guitar.ui.drawer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.tasks.LoadThumbnailTask;

class HeaderThumbnailCallback implements LoadThumbnailTask.LoadThumbnailCallback {
	
	final DrawerItemHeader header;
	
	HeaderThumbnailCallback(DrawerItemHeader header) {
		this.header = header;
	}

	@Override
	public void onLoadCompleted(Bitmap bitmap) {
		if(bitmap != null){
			header.setImage(new BitmapDrawable(YokeeApplication.getInstance().getResources(), bitmap));
		} else {
			header.setImage(YokeeApplication.getInstance().getResources().getDrawable(R.drawable.ic_user_default));
		}
	}
}
