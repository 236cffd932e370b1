/*
 * Single-instance Picasso transformation that replaces a loaded bitmap with a rounded-corner
 * version from ImageDiskCache and recycles the source.
 */
package com.callavex.guitar.ui.uiutils;

import android.graphics.Bitmap;

import com.callavex.guitar.utils.ImageDiskCache;
import com.callavex.guitar.utils.YokeeLog;
import com.squareup.picasso.Transformation;

public enum RoundBitmapTransformation implements Transformation {
    INSTANCE;

    @Override
    public Bitmap transform(final Bitmap source) {
        YokeeLog.debug("Picasso","bmp isNull : " + (source == null));
        Bitmap output = ImageDiskCache.getRoundedCornerBitmap(source);
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso uses this key to tell transformed results apart in its cache.
        return "round()";
    }
}
