/*
 * A thread that writes one bitmap to the image disk cache, keyed by the MD5 hash of the loader's
 * URL.
 */
package com.callavex.guitar.utils;

import android.graphics.Bitmap;

class BitmapDiskSaver extends Thread {
    final LoadImageHelper.ImageLoader loader;
    final Bitmap bitmap;

    BitmapDiskSaver(LoadImageHelper.ImageLoader l, Bitmap b) {
        loader = l;
        bitmap = b;
    }

    @Override
    public void run() {
        ImageDiskCache.put(MD5Util.md5(loader.url), bitmap);
    }
}
