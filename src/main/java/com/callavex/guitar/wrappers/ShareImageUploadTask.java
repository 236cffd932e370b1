/*
 * Shows a loading screen, then in the background waits for a Future's image file, posts it to the
 * share-upload endpoint and builds a share image URL. Finally it closes the loading screen and
 * posts a Facebook share of the link with a localized message. The message depends on percent: a
 * text with the percent and song name, or a fallback text with the song id and the artist plus
 * song name.
 */
package com.callavex.guitar.wrappers;

import android.app.Activity;
import android.os.AsyncTask;

import com.callavex.guitar.Constants;
import com.callavex.guitar.R;
import com.callavex.guitar.ui.activities.LoadingActivity;
import com.callavex.guitar.utils.HttpUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.facebook.FacebookHelper;

import java.io.File;
import java.util.concurrent.Future;

final class ShareImageUploadTask extends AsyncTask<Void, Void, String> {
    final Activity activity;
    final Future future;
    final String link;
    final String songId;
    final String artist;
    final String songName;
    final int percent;

    ShareImageUploadTask(final Activity activity, final Future future, final int percent, final String songName, final String songId, final String artist, final String link) {
        this.activity = activity;
        this.future = future;
        this.percent = percent;
        this.songName = songName;
        this.songId = songId;
        this.artist = artist;
        this.link = link;
    }

    @Override
    protected String doInBackground(final Void... voids) {
        try {
            // Blocks until the image file is ready; a null future or a failed computation is
            // caught below.
            final File file = (File) this.future.get();
            if (HttpUtils.httpPOSTImage(Constants.SHARE_IMAGE_UPLOAD_URL, file).isSuccessful()) {
                return HttpUtils.createShareImgUrl(file.getName());
            }
        }
        catch (Exception e) {
            YokeeLog.error(ShareAction.TAG, e);
        }
        // Reached after an unsuccessful upload or any exception; a URL is still built from a fixed
        // name instead of returning null.
        return HttpUtils.createShareImgUrl("FILENAME");
    }

    protected void onPostExecute(final String name) {
        // Only 1 to 100 selects the connected message, so 85 uses it while 0, negatives and 101
        // fall back to the Facebook message.
        final boolean b = percent > 0 && percent <= 100;
        LoadingActivity.finishLoading();
        String text2;
        if (b) {
            text2 = this.activity.getString(R.string.share_connected_message, new Object[] { String.valueOf(this.percent), this.songName });
        }
        else {
            // Integer.valueOf parses songId, so a non-numeric id throws NumberFormatException here
            // on the UI thread.
            text2 = this.activity.getString(R.string.share_facebook_message, new Object[] { Integer.valueOf(this.songId), this.artist + " " + this.songName });
        }
        FacebookHelper.share(text2, this.link, this.activity);
    }

    protected void onPreExecute() {
        LoadingActivity.startLoading(this.activity);
    }
}
