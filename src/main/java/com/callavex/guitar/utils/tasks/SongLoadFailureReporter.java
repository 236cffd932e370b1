/*
 * Reports a failed song download with its HTTP response code: it logs the code, tracks an
 * analytics event and sends an asynchronous error report filled from the song entry given at
 * construction.
 */
package com.callavex.guitar.utils.tasks;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.analytics.bq.SongErrorReportBuilder;

/**
 * failure action reporter
 */
class SongLoadFailureReporter implements SongDownloader.DownloadFailedListener {

    final CatalogSongEntry song;

    SongLoadFailureReporter(SongDownloader downloader, CatalogSongEntry songEntry) {
        this.song = songEntry;
    }

    /**
     * The song version string comes from an int field, so Integer.valueOf parses it back to the
     * same number; responseCode goes to the log, the event value and the report.
     */
    public void onFailed(int responseCode) {
        YokeeLog.error(SongDownloader.TAG, "Song loading connection failed with code : " + responseCode);
        AnalyticsWrapper.getAnalytics().trackEvent("Guitar player",
                "Download Failed", song.getSongTitle(), responseCode);
        SongErrorReportBuilder.getInstance()
                .setErrorCode(responseCode)
                .setCopyright(song.getCopyright())
                .setSongId(song.getUID())
                .setTitle(song.getSongTitle())
                .setArtist(song.getSongArtist())
                .setDuration(song.getDuration())
                .setVersion(Integer.valueOf(song.getSongVersion()))
                .setPublisherSongId(song.getPublisherSongId())
                .setPrice(song.getPrice())
                .setSongIsVip(song.isVipSong())
                .setContext("SongDownloadError").reportAsync();
    }

}
