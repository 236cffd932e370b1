/*
 * Stores and reads JPEG thumbnails as files named by a cache key in a thumbnails folder of the app
 * cache. It also crops bitmaps into round, centered squares. get and put both resolve the folder
 * through getThumbnailDir on every call.
 */
package com.callavex.guitar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.callavex.guitar.YokeeApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDiskCache {

	private static final String TAG = ImageDiskCache.class.getSimpleName();

	private static File getThumbnailDir() {

		String cachePath;
		// Uses the external cache when media is mounted or storage is not removable, and the
		// internal cache otherwise. mkdirs creates the folder on first use.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = YokeeApplication.getInstance().getExternalCacheDir().getPath();
		} else {
			cachePath = YokeeApplication.getInstance().getCacheDir().getPath();
		}

		File dir = new File(cachePath + File.separator + "thumbnails");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}

	public static Bitmap get(String cacheKey) {
		// A null key, a missing file or an undecodable file all yield null.
		if ((null != cacheKey)) {

			File file = new File(getThumbnailDir(), cacheKey);
			if (file.exists()) {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}

		return null;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap input) {

		Bitmap output = null;
		if (input != null) {
			final int w = input.getWidth();
			final int h = input.getHeight();

			// The output is a centered square whose side is min(w, h). For a 300x200 input, size
			// is 200, xstart is 50 and ystart is 0, so the source rect is (50,0)-(250,200).
			final int size = w < h ? w : h;

			output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, size, size);
			final RectF rectF = new RectF(rect);
			// A corner radius as large as the whole side turns the rounded rect into a circle.
			final float roundPx = size;

			paint.setAntiAlias(true);

			// Clears to transparent, then paints the opaque mask. With SRC_IN, the image is kept
			// only where the mask was drawn.
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			int xstart = (w - size) / 2;
			int ystart = (h - size) / 2;
			canvas.drawBitmap(input, new Rect(xstart, ystart, size + xstart, size + ystart), rect, paint);
		}

		return output;
	}

	/**
	 * Overwrites any file with this key, writing at JPEG quality 100. Write failures are printed,
	 * not thrown, and a null bitmap is only logged.
	 */
	public static void put(String cacheKey, Bitmap bitmap) {
		File file = new File(getThumbnailDir(), cacheKey);
		Bitmap newBitmap = bitmap;
		if (newBitmap != null) {
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bos != null)
						bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			YokeeLog.error(TAG, "bitmap or path = null ");
		}
	}

	public static Bitmap getRoundedCornerBitmap(Drawable drawable) {
		// The drawable is rendered at its intrinsic size before cropping, so it must report
		// positive intrinsic width and height.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return getRoundedCornerBitmap(bitmap);
	}

}
