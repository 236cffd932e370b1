/*
 * Fetches a song's preview MIDI file in the background and reports it as a one-entry map from the
 * song UID to the local file path, or null when the download fails. An existing non-empty file in
 * the application folder is returned without downloading. Both setSongEntry and
 * setPreviewLoadingListener must be called before execution, as doInBackground and onPostExecute
 * use them without null checks.
 */
package com.callavex.guitar.utils.tasks;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.SongListHelper;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public class PreviewSongDownloadTask extends AsyncTask<Void, Void, Map<String, String>> {

    private SongDownloader downloader;
    private CatalogSongEntry songEntry;
    private IPreviewLoadingListener listener;

    public PreviewSongDownloadTask() {
        downloader = new SongDownloader();
    }

    public interface IPreviewLoadingListener {
        void previewSongLoaded(@Nullable Map<String, String> resultMap);
    }

    /**
     * Returns this so the setters can be chained before execute.
     */
    public PreviewSongDownloadTask setPreviewLoadingListener(IPreviewLoadingListener listener) {
        this.listener = listener;
        return this;
    }

    public PreviewSongDownloadTask setSongEntry(CatalogSongEntry songEntry) {
        this.songEntry = songEntry;
        return this;
    }

    @Override
    protected Map<String, String> doInBackground(Void... voids) {
        final SongDownloader.DownloadFailedListener downloadFailedListener =
            downloader.getDefaultSongLoadingFailedListener(songEntry);

        final String filename = SongListHelper.getSongPreviewFileName(
            songEntry.getUID(), songEntry.getSongVersion());

        final File file = new File(Constants.GUITAR_APPLICATION_FOLDER +
            File.separator + filename);
        if (file.exists() && file.length() != 0) {
            return Collections.singletonMap(songEntry.getUID(), file.getPath());
        } else {
            AnalyticsWrapper.getAnalytics().trackEvent("Guitar player", "Song Preview Downloading",
                    songEntry.getSongTitle(), 0);

            final String path = YokeeSettings.getInstance().getMidiFilePath() + filename;
            // Unlike the game-field task, no progress listener is passed, so this download reports
            // no progress.
            final boolean isDownloaded = downloader.downloadFile(null, filename,
                    path, false, downloadFailedListener);

            if (isDownloaded) {
                AnalyticsWrapper.getAnalytics().trackEvent("Guitar player", "Download Complete",
                        songEntry.getSongTitle(), 0);
                // The map is immutable and holds just one UID-to-path pair.
                return Collections.singletonMap(songEntry.getUID(), file.getPath());
            } else {
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(Map<String, String> resultMap) {
        // The listener also receives null on a failed download.
        listener.previewSongLoaded(resultMap);
    }
}
