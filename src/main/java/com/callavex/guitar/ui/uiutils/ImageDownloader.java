/*
 * Supplies images to Picasso by downloading each URI synchronously through BitmapUtils and
 * wrapping the resulting bitmap in a Picasso Response.
 */
package com.callavex.guitar.ui.uiutils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.leaderboards.LeaderboardAdapter;
import com.squareup.picasso.Downloader;

public class ImageDownloader implements Downloader {

    @Override
    public Response load(Uri uri, boolean localCacheOnly) {
        YokeeLog.debug(LeaderboardAdapter.TAG, uri
                + " ,localCacheOnly:" + localCacheOnly);

        // The download runs whether or not localCacheOnly is set; the flag is only passed on into
        // the Response.
        Bitmap bitmap = BitmapUtils.downloadBitmap(uri.toString());
        Response response = new Response(bitmap, localCacheOnly);
        return response;
    }

    @Override
    public void shutdown() {
    }
}
