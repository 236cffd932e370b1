/*
 * Waits off the UI thread for a Future to produce a file, then, back on the UI thread, passes the
 * file's URI, the share item's MIME type and package name, and the title and message to
 * ShareAction.shareFile. If the future is null, throws or yields null, nothing is shared.
 */
package com.callavex.guitar.wrappers;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.callavex.guitar.utils.YokeeLog;

import java.io.File;
import java.util.concurrent.Future;

final class ShareFileTask extends AsyncTask<Void, Void, File> {
    final Activity activity;
    final Future future;
    final String message;
    final String title;
    final ShareItem item;

    ShareFileTask(final Future future, final ShareItem item, final String title, final String message, final Activity activity) {
        this.future = future;
        this.item = item;
        this.title = title;
        this.message = message;
        this.activity = activity;
    }

    @Override
    protected File doInBackground(final Void... voids) {
        if (this.future != null) {
            try {
                // Blocks the background thread until the future completes, then casts the result
                // to File.
                return (File) this.future.get();
            }
            catch (Exception ex) {
                YokeeLog.error(ShareAction.TAG, ex.getMessage());
            }
        }
        return null;
    }

    protected void onPostExecute(final File file) {
        // A null result means the background step failed, so the share is skipped.
        if (file != null) {
            ShareAction.shareFile(this.item.getMimeType(), Uri.fromFile(file), this.title, this.message, this.item.getPackageName(), this.activity);
        }
    }
}
