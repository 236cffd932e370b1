/*
 * Contract the game activity fulfils for its player fragments: loading, tutorial and song-end
 * events, pause-menu choices, and accessors for the audio, video and MIDI players, game object and
 * difficulty. LoadingFragment and PauseFragment cast their activity to it in onAttach.
 */
package com.callavex.guitar.ui.fragments.playerfragments;

import android.media.MediaPlayer;

import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.YokeeGuitarGame;
import com.callavex.guitar.audio.MidiPlayer;
import com.callavex.guitar.ui.widgets.playerwidgets.PlayScore;

/**
 * Interface to communicate with the game activity
 * 
 */
public interface OnGameActivityInterface {

  /**
   * LoadingCallback calls this only with a non-null player whose song length is above zero.
   */
  abstract void onAssetsLoaded(MidiPlayer livePlayer, YokeeGuitarGame game);

  abstract void onSongLoadingFailed();

  abstract void onTutorialFinished();

  abstract void onSongFinished(PlayScore playScore);

  abstract void onChooseAnotherSongClicked();

  abstract void onChooseAnotherDifficultyClicked();

  abstract void onPlayAgainClicked();

  abstract void onPauseClicked();

  abstract void onResumeClicked();

  abstract MediaPlayer getAudioPlayer();

  abstract MediaPlayer getVideoPlayer();

  abstract MidiPlayer getMidiPlayer();

  abstract YokeeGuitarGame getGDXGame();

  abstract void onSongPlayClicked();

  abstract void onLearnThisSongClicked();

  abstract DifficultyLevel getDifficultyLevel();

  abstract void onLevelChosen(DifficultyLevel level);

}
