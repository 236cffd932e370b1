/*
 * Copies a song file into the application folder, reading from a bundled asset when it can be
 * opened and otherwise from an HTTP URL. downloadFile decides whether an existing file is deleted,
 * kept for resume or replaced, and streams the bytes in 4096-byte chunks. Progress goes to a
 * PrepareProgressListener, and a non-200 response goes to a SongLoadFailureReporter, which
 * getDefaultSongLoadingFailedListener builds for a song. Whenever the result is false, the finally
 * block deletes the target file.
 */
package com.callavex.guitar.utils.tasks;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.CatalogSongEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SongDownloader {

    /**
     * Log tag, also used by SongLoadFailureReporter.
     */
    final static String TAG = PrepareGameFieldTask.class.getSimpleName();

    /**
     * Declares no methods; downloadFile casts any progress listener it is given to
     * PrepareProgressListener in order to call onProgress.
     */
    interface DownloadProgressListener {

    }

    /**
     * Declares no methods; downloadFile casts any failure listener it is given to
     * SongLoadFailureReporter in order to call onFailed.
     */
    interface DownloadFailedListener {

    }

    /**
     * Same download without progress reporting.
     */
    public boolean downloadFile(@Nullable String assetLocation, String filename, String url, boolean resume,
                                @Nullable DownloadFailedListener downloadFailedListener) {
        return downloadFile(assetLocation, filename, url, resume, downloadFailedListener, null);
    }

    public DownloadFailedListener getDefaultSongLoadingFailedListener(CatalogSongEntry songEntry) {
        return new SongLoadFailureReporter(this, songEntry);
    }

    /**
     * Returns true when the file was written, or when resuming and the existing file already has
     * the server's content length.
     */
    public boolean downloadFile(@Nullable String assetLocation, String filename, String url, boolean resume,
                 @Nullable DownloadFailedListener downloadFailedListener,
                 @Nullable DownloadProgressListener downloadProgressListener) {
        File outputFile = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        boolean success = true;
        boolean exists = false;
        try {
            outputFile = new File(Constants.GUITAR_APPLICATION_FOLDER + File.separator + filename);
            long existingLength = 0;
            // An empty file is treated as absent; a non-empty one is deleted unless resuming, in
            // which case its length is kept for the size check below.
            if (outputFile.exists() && outputFile.length() != 0) {
                if (!resume) {
                    outputFile.delete();
                } else {
                    exists = true;
                    existingLength = outputFile.length();
                }
            }
            try {
                // Any exception while opening the asset, including a missing one, makes the method
                // fall back to the URL download.
                inputStream = YokeeApplication.getInstance().getAssets().open(assetLocation);
            } catch (Exception ex) {
                YokeeLog.error(TAG, ex.getMessage());
                inputStream = null;
            }
            int completeFileSize;
            if (inputStream == null) {
                URL source = new URL(url);
                urlConnection = (HttpURLConnection) source.openConnection();
                urlConnection.connect();

                final int responseCode = urlConnection.getResponseCode();
                // Because success is false, the finally block deletes the target file, even an
                // existing one that was kept for resume.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (null != downloadFailedListener) {
                        ((SongLoadFailureReporter) downloadFailedListener).onFailed(responseCode);
                    }
                    success = false;
                    return false;
                }
                // HttpURLConnection gives -1 when the length is unknown.
                completeFileSize = urlConnection.getContentLength();
                // the existing file already has the full size
                if (resume && exists && existingLength == completeFileSize) {
                    return true;
                }
                inputStream = urlConnection.getInputStream();
            } else {
                // For an asset, the available byte count serves as the total size.
                completeFileSize = inputStream.available();
            }
            // With no known size, the old file is not deleted here and no progress is reported;
            // otherwise exists is cleared, so a later failure counts as unsuccessful and deletes
            // the partial file.
            if (completeFileSize <= 0) {
                Crashlytics.log("downloading a song, file length is: " + completeFileSize);
            } else {
                exists = false;
                outputFile.delete();
                outputFile.createNewFile();
            }
            // Opened without append, so any old content is overwritten rather than continued.
            fileOutputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[4096];
            int bufferLength;
            long current = 0;
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                current += bufferLength;
                if (completeFileSize > 0 && null != downloadProgressListener) {
                    ((PrepareProgressListener) downloadProgressListener).onProgress(current, completeFileSize);
                }
                fileOutputStream.write(buffer, 0, bufferLength);
            }
        } catch (Throwable error) {
            // the file is kept only when resuming an existing one
            success = resume && exists;
            // Errors are logged only when a failure listener was supplied; the listener itself is
            // not called here.
            if (null != downloadFailedListener) {
                YokeeLog.error(TAG, error.getMessage());
            }
        } finally {
            try {
                if (!success) {
                    outputFile.delete();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                // ignore
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return success;
    }

}
