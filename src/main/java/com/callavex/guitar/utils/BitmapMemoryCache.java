package com.callavex.guitar.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * maxSize is a byte budget because sizeOf weighs each bitmap by its bytes. For example, a 100x100
 * ARGB_8888 bitmap costs 40000.
 */
class BitmapMemoryCache extends LruCache<String, Bitmap> {
    BitmapMemoryCache(LoadImageHelper h, int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value)
    {
        // The cache size will be measured in bytes rather than number of items.
        return value.getByteCount();
    }
}
