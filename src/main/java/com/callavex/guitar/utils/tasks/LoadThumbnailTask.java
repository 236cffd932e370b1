/*
 * Loads a user picture from a URL on a background thread, serving it from a disk cache keyed by
 * the URL's MD5 hash and downloading and caching it on a miss, then rounds its corners.
 * onPostExecute shows a non-null result in the given ImageView and always reports the result, null
 * included, to an optional callback set before execution.
 */
package com.callavex.guitar.utils.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.callavex.guitar.ui.uiutils.BitmapUtils;
import com.callavex.guitar.utils.ImageDiskCache;
import com.callavex.guitar.utils.MD5Util;
import com.callavex.guitar.utils.YokeeLog;

import java.net.URL;

public class LoadThumbnailTask extends AsyncTask<String, Void, Bitmap> {

    private static final String TAG = LoadThumbnailTask.class.getSimpleName();
    private ImageView imageView;
    private LoadThumbnailCallback callback;

    public interface LoadThumbnailCallback {
        void onLoadCompleted(Bitmap bitmap);
    }

    public LoadThumbnailTask(ImageView imageView) {
        this.imageView = imageView;
    }

    public static Bitmap getUserBitmap(String fileUrl) {
        // Does blocking disk and network work, so calling this on the main thread throws.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            throw new RuntimeException(">>getUserBitmap Not in Main thread");
        }

        if (URLUtil.isValidUrl(fileUrl)) {
            try {
                // throws on a malformed URL
                new URL(fileUrl);
                String hash = MD5Util.md5(fileUrl);
                Bitmap userpic = ImageDiskCache.get(hash);
                if (userpic == null) {
                    userpic = BitmapUtils.downloadBitmap(fileUrl);
                    if (userpic != null) {
                        // Only successful downloads are cached, so a failed fetch is retried on
                        // the next call.
                        ImageDiskCache.put(hash, userpic);
                    }
                }
                return ImageDiskCache.getRoundedCornerBitmap(userpic);


            } catch (Exception ex) {
                // Invalid URLs and any load error both end in a null result.
                YokeeLog.error(TAG, "Load thumbnail failed", ex);
            }
        }

        return null;
    }

    public LoadThumbnailTask setLoadThumbnailCallback(LoadThumbnailCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first parameter is used; an empty parameter list gives null.
        return (params.length > 0 ? getUserBitmap(params[0]) : null);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }

        if (callback != null) {
            callback.onLoadCompleted(bitmap);
        }

    }
}
