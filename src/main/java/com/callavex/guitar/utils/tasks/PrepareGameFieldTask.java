/*
 * Prepares a song for play in the background: downloads its voice and video files when the entry
 * has those channels, then loads the song's MIDI file and wraps it in a MidiPlayer. The MIDI file
 * is read from the application folder and downloaded first when it is missing or empty. Start,
 * progress and finish go to the OnProgressChangedInterface on the UI thread. The song entry must
 * be set with onSetSongEntry before execute, since doInBackground uses it without a null check.
 */
package com.callavex.guitar.utils.tasks;

import android.os.AsyncTask;

import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.audio.MidiPlayer;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.SongListHelper;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

import java.io.File;

/**
 * An asynchronuous task to download and prepare the song midi file for playing
 */

public class PrepareGameFieldTask extends AsyncTask<String, Integer, MidiPlayer> {

    /**
     * Base percentage of the current stage; reset to 0 on each run and raised by 20 and 25 after
     * the voice and video stages.
     */
    int progress;
    private OnProgressChangedInterface progressListener;
    private CatalogSongEntry songEntry;
    private SongDownloader downloader;

    public PrepareGameFieldTask(OnProgressChangedInterface aUpdateProgressListener) {
        progressListener = aUpdateProgressListener;
        downloader = new SongDownloader();
    }

    /**
     * Lets other objects holding this task publish a percentage; values arrive in onProgressUpdate
     * on the UI thread.
     */
    public void doProgress(int progress) {
        publishProgress(progress);
    }

    @Override
    protected void onPreExecute() {
        progressListener.onStarted();
    }

    public void onSetSongEntry(CatalogSongEntry entry) {
        songEntry = entry;
        entry.getChannelsToPlay();
    }

    @Override
    protected MidiPlayer doInBackground(String... params) {

        progress = 0;

        SongDownloader.DownloadFailedListener downloadFailedListener = downloader.getDefaultSongLoadingFailedListener(songEntry);

        String filename, localPath;
        if (songEntry.hasVoiceChannel()) {
            filename = SongListHelper.getAudioSongFileName(songEntry.getUID(), songEntry.getSongVersion());
            localPath = YokeeSettings.getInstance().getAudioFilesPath() + filename;

            // The voice and video downloads ignore their success result; only the MIDI download
            // decides whether a player is built.
            downloader.downloadFile(null,
                    filename, localPath, true,
                    downloadFailedListener, new PrepareProgressListener(this, 20));
        }
        // Progress advances by the same amount passed to the stage's PrepareProgressListener,
        // whether or not the stage ran. The next stage therefore starts from a fixed offset: 20
        // after voice, 45 after video.
        progress += 20;

        if (songEntry.hasVideoChannel()) {
            filename = SongListHelper.getVideoSongFileName(songEntry.getUID(), songEntry.getSongVersion());
            localPath = YokeeSettings.getInstance().getVideoFilesPath() + filename;

            downloader.downloadFile(null,
                    filename, localPath, true,
                    downloadFailedListener, new PrepareProgressListener(this, 25));
        }
        progress += 25;

        filename = SongListHelper.getSongFileName(songEntry.getUID(), songEntry.getSongVersion());

        // A name built with version "0" is passed to the downloader alongside the versioned name.
        final String fallbackFileName = SongListHelper.getSongFileName(songEntry.getUID(), "0");
        File file = new File(Constants.GUITAR_APPLICATION_FOLDER + File.separator + filename);
        // An existing non-empty file skips the download and its analytics events.
        if (file.exists() && file.length() != 0) {
            return loadMidiPlayer(file.getPath());
        } else {

            AnalyticsWrapper.getAnalytics().trackEvent("Guitar player", "Download started",
                songEntry.getSongTitle(), 0);
            localPath = YokeeSettings.getInstance().getMidiFilePath() + filename;

            final boolean isDownloaded = downloader.downloadFile(fallbackFileName, filename,
                    localPath, false,
                    downloadFailedListener, new PrepareProgressListener(this, 5));

            if (isDownloaded) {
                AnalyticsWrapper.getAnalytics().trackEvent("Guitar player", "Download Complete",
                    songEntry.getSongTitle(), 0);
                return loadMidiPlayer(file.getPath());
            } else {
                // A failed MIDI download yields null, which onFinished receives as the player.
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(MidiPlayer result) {
        progressListener.onFinished(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressListener.updateProgress(values[0]);
    }

    private MidiPlayer loadMidiPlayer(String aPath) {
        MidiPlayer retVal = new MidiPlayer();
        // A false return from createMidiPlayer is turned into null, so onFinished never gets a
        // player whose setup failed.
        if (!retVal.createMidiPlayer(aPath, this, songEntry.hasVoiceChannel())) {
            return null;
        } else {
            return retVal;
        }
    }
}
