/*
 * Downloads an image and shrinks it to fit within a width and height, keeping its aspect ratio.
 */
package com.callavex.guitar.utils;

import android.graphics.Bitmap;

import com.callavex.guitar.ui.uiutils.BitmapUtils;

public class ThumbnailHelper {

    private static String logTag = "ThumbnailHelper";

    public static Bitmap getThumbnail(String url, int width, int height) {
        Bitmap thumbnail = null;
        try {
            thumbnail = BitmapUtils.downloadBitmap(url);
            thumbnail = scaleBitmap(thumbnail, width, height);
        } catch (final Exception thrown) {
            YokeeLog.error(logTag, "Decode bitmap failed. URL: " + url, thrown);
            // Any failure, in download or scaling, is logged with the URL and yields null.
            thumbnail = null;
        }
        return thumbnail;
    }

    public static Bitmap scaleBitmap(Bitmap thumbnail, int width, int height) {
        Bitmap bitmap;
        int bitmapHeight = thumbnail.getHeight();
        int bitmapWidth = thumbnail.getWidth();
        if ((bitmapHeight > height) || (bitmapWidth > width)) {
            float heightRatio = (bitmapHeight / (float) height);
            float widthRatio = (bitmapWidth / (float) width);
            // The larger ratio sets the scale so both sides fit. Example: 400x200 into 100x100
            // gives ratios 2 and 4, so the result is 100x50; sizes truncate to int.
            float maxRation = heightRatio > widthRatio ? heightRatio : widthRatio;
            bitmap = Bitmap.createScaledBitmap(thumbnail, (int) (bitmapWidth / maxRation),
                (int) (bitmapHeight / maxRation), false);
        } else {
            // Images already within bounds are returned as the same object and never enlarged.
            bitmap = thumbnail;
        }
        return bitmap;
    }
}
