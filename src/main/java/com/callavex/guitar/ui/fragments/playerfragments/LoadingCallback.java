/*
 * Receives progress from the song-loading task for a LoadingFragment and turns a finished load
 * into a game configuration. Start, failure and completion are logged to analytics with the song
 * title, and progress values go straight to the fragment's progress bar. On finish, a null player
 * or a song length of zero or less is reported to the fragment's listener as a failure. Otherwise
 * a GameConfig is filled from the song length, play mode, tablet flag, chord-spacing dimension and
 * screen density, and the game built from it is passed with the player to the listener.
 */
package com.callavex.guitar.ui.fragments.playerfragments;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.callavex.guitar.GameConfig;
import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeGuitarGame;
import com.callavex.guitar.audio.MidiPlayer;
import com.callavex.guitar.player.utils.MODE;
import com.callavex.guitar.utils.tasks.OnProgressChangedInterface;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

/**
 * Implementation of game assets loading callback
 *
 */
class LoadingCallback implements OnProgressChangedInterface {

  final LoadingFragment fragment;

  LoadingCallback(LoadingFragment loadingFragment) {
    fragment = loadingFragment;
  }

    @Override
    public void onStarted() {
        AnalyticsWrapper.getAnalytics().trackEvent("Guitar player", "Loading started", fragment.songEntry.getSongTitle(), 0L);
    }

    @Override
    public void updateProgress(int value) {
        fragment.progressBar.setProgress(value);
    }

    @Override
    public void onFinished(MidiPlayer player) {
        if (player == null) {
            AnalyticsWrapper.getAnalytics().trackEvent("Guitar player", "Loading Failed", fragment.songEntry.getSongTitle(), 0L);
            // The listener is null once LoadingFragment has detached, so a load that ends after
            // the screen is gone notifies no one.
            if (fragment.listener != null) {
                fragment.listener.onSongLoadingFailed();
            }
            return;
        }
        AnalyticsWrapper.getAnalytics().trackEvent("Guitar player", "Loading Complete", fragment.songEntry.getSongTitle(), 0L);
        fragment.progressBar.setProgress(100);
        GameConfig config = new GameConfig();
        long songLength = player.getSongLength();

        // A player can exist yet report no length; such a song takes the same failure path as a
        // null player, before any config is built.
        if (songLength <= 0) { // load failed !!

            AnalyticsWrapper.getAnalytics().trackEvent("Guitar player", "Loading Failed", fragment.songEntry.getSongTitle(), 0L);
            if (fragment.listener != null) {
                fragment.listener.onSongLoadingFailed();
            }
            return;
        }
        config.setSongLength(songLength);

        config.setTutorialMode(fragment.mode == MODE.TUTORIAL);

        TypedValue typedValue = new TypedValue();

        final Resources resources = YokeeApplication.getInstance().getResources();

        boolean isTablet = false;
        if (resources != null) {
            resources.getValue(R.dimen.min_distance_between_chords_number, typedValue, true);
            isTablet = resources.getBoolean(R.bool.isTablet);
        }
        config.setTablet(isTablet);

        final float factor;

        // getValue with resolve true reads the dimension's raw float value; without resources the
        // spacing factor falls back to 6.
        if (resources != null) {
            resources.getValue(R.dimen.min_distance_between_chords_number, typedValue, true);
            factor = typedValue.getFloat();
        } else {
            factor = 6;
        }

        final DisplayMetrics dm = resources.getDisplayMetrics();

        config.setNotesDistanceFactor(factor);
        config.setNoteVelocity(4.0f);
        config.setDensity(dm.densityDpi);
        // The folder name comes from the device density; for example, a 240 dpi phone gets "hdpi".
        config.setDensityResourcePath(fragment.selectDensityFolder());
        config.setPreviewMode(false);

        config.setNotesThreshold(70);

        YokeeGuitarGame gdxGame = new YokeeGuitarGame(config);

        if (fragment.listener != null) {
            // The player and the game go together to the activity, which owns them from here on.
            fragment.listener.onAssetsLoaded(player, gdxGame);
        }
    }
}
