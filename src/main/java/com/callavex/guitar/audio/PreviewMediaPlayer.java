/*
 * Wraps an Android MediaPlayer to play a preview file by path, starting playback when asynchronous
 * preparation completes. play resets the player, sets the source and calls prepareAsync, and then
 * onPrepared starts it. prepareToPlay only sets the source and leaves preparation to
 * onResume(true). needsResume and pausePosition carry state from onPause and onCompletion into
 * onResume, and the listener is told when a song ends. onDestroy releases the player, and a later
 * onResume creates a new one.
 */
package com.callavex.guitar.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.callavex.guitar.utils.YokeeLog;

import java.io.IOException;

public class PreviewMediaPlayer implements IPreviewMediaPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    // //////////////////////////////////////////////////////////////////////////
    // Members

    private MediaPlayer mediaPlayer;
    private final String logTag = PreviewMediaPlayer.class.getSimpleName();
    /**
     * Set when playback is paused mid-song or completes; onResume reads it and clears it.
     */
    private boolean needsResume;
    /**
     * Playback position in ms captured at pause, and zeroed on completion.
     */
    private int pausePosition;
    private IPreviewMediaPlayerListener listener;

    // //////////////////////////////////////////////////////////////////////////
    // Public

    public interface IPreviewMediaPlayerListener {
        void onSongFinished();
    }

    public PreviewMediaPlayer(IPreviewMediaPlayerListener listener) {
        initMediaPlayer();
        this.listener = listener;
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Rewinding to 0 and marking needsResume makes a later onResume(false) play from the start
     * again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        YokeeLog.debug(logTag, "onCompletion >>");
        mp.pause();
        mp.seekTo(0);
        pausePosition = 0;
        needsResume = true;
        if(listener != null) {
            listener.onSongFinished();
        }
    }

    @Override
    public void onDestroy() {
        YokeeLog.debug(logTag, "onDestroy >>");
        // Leaves mediaPlayer null. onResume builds a fresh player, and every other method needs it
        // non-null.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        String msg = "";
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                msg = "media error server died";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                msg = "media error malformed";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                msg = "media error unsupported";
                break;
            default:
                msg = "media unknown error: " + String.valueOf(what);
        }

        YokeeLog.error(logTag, "onError() : " + msg);

        // Returning false lets MediaPlayer go on to call onCompletion, which rewinds and notifies
        // the listener.
        return false; //default onError behavior occurs
    }

    @Override
    public void onPause() {
        YokeeLog.debug(logTag, "onPause >>");

        if (mediaPlayer.isPlaying()) {
            needsResume = true;
            mediaPlayer.pause();
            // The position is read after pausing, so it is where playback actually stopped.
            pausePosition = mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        YokeeLog.debug(logTag, "onPrepared >>");

        mp.start();
    }

    @Override
    public boolean onResume(boolean fullLifeCycle) {
        YokeeLog.debug(logTag, "onResume >>");

        try {
            if(mediaPlayer == null) {
                initMediaPlayer();
            }
            else if (needsResume) {
                needsResume = false;

                if (fullLifeCycle) {
                    // restart playing:
                    mediaPlayer.stop();
                    // stop is needed first because prepareAsync is only valid from the stopped or
                    // initialized states.
                    mediaPlayer.prepareAsync();
                } else {
                    // continue from the paused position
                    mediaPlayer.start();
                    mediaPlayer.seekTo(pausePosition);
                }

            } else if (fullLifeCycle) {
                // This prepares a source set by prepareToPlay; onPrepared then starts it.
                mediaPlayer.prepareAsync();
            }

            return true;
        }
        catch (IllegalStateException ex){
            YokeeLog.error(logTag, ex.getMessage());
        }

        return false;
    }

    @Override
    public boolean play(String path) {
        YokeeLog.debug(logTag, "play >>");

        try {
            // reset returns the player to idle, so setDataSource is allowed whatever its prior
            // state.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            return true;
        } catch (IOException e) {
            YokeeLog.error(logTag, "play() : " + e.getMessage());
        }

        return false;
    }

    @Override
    public boolean prepareToPlay(String path) {
        YokeeLog.debug(logTag, "prepareToPlay >>");

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            return true;

        } catch (IOException e) {
            YokeeLog.error(logTag, "prepareToPlay() : " + e.getMessage());
        }

        return false;
    }

    @Override
    public void stop() {
        YokeeLog.debug(logTag, "stop >>");

        // Clearing needsResume keeps a later onResume from resuming the stopped song.
        needsResume = false;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // After reset the player needs a new source before it can play again.
        mediaPlayer.reset();
    }
}
