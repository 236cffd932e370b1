/*
 * Runs one play session. onCreate registers the broadcast receiver and prepares the pre-roll ad,
 * then either loads the song at once (tutorial, or the skip flag) or shows the before-song level
 * screen. LoadingFragment returns the MIDI player and game through onAssetsLoaded, which creates
 * the audio and video players and shows GuitarGameFragment. The mode field decides how
 * onSongFinished ends, and a non-null pauseFragment marks the pause overlay as shown, which Back
 * and Play again branch on. releasePlayers runs before each reload and on destroy.
 */
package com.callavex.guitar.player;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.callavex.guitar.Constants;
import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.R;
import com.callavex.guitar.YokeeGuitarGame;
import com.callavex.guitar.audio.MidiPlayer;
import com.callavex.guitar.player.aftersong.AftersongBaseFragmentHolder;
import com.callavex.guitar.player.utils.MODE;
import com.callavex.guitar.ui.fragments.LeaderboardFragment;
import com.callavex.guitar.ui.fragments.playerfragments.LoadingFragment;
import com.callavex.guitar.ui.fragments.playerfragments.OnGameActivityInterface;
import com.callavex.guitar.ui.fragments.playerfragments.PauseFragment;
import com.callavex.guitar.ui.uiutils.UiUtils;
import com.callavex.guitar.ui.widgets.playerwidgets.PlayScore;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.SongListHelper;
import com.callavex.guitar.wrappers.ads.AdProvider;
import com.callavex.guitar.wrappers.ads.AdProviderFactory;
import com.callavex.guitar.wrappers.googleplus.GooglePlusHelper;

import java.io.File;
import java.io.IOException;

/**
 * Plays the song given under "Song": the level is chosen before the song (skipped for the tutorial
 * and under "extra_skip_before_song"), an optional pre-roll runs, the song loads, the game plays
 * it and the after-song screens show the score. The result for the Main screen is RESULT_OK with
 * the rates of the finished song, or DOWNLOAD_FAILED_RESULT.
 */
public class GameActivity extends AppCompatActivity implements OnGameActivityInterface,
        AndroidFragmentApplication.Callbacks {

    public static final String TAG = GameActivity.class.getSimpleName();
    /**
     * RESULT_FIRST_USER is 1, so this is 2 and cannot clash with RESULT_OK or RESULT_CANCELED;
     * this file sets it only in onSongLoadingFailed.
     */
    public static final int DOWNLOAD_FAILED_RESULT = RESULT_FIRST_USER + 1;

    /**
     * Tracks the foreground state: set in onResume and cleared at the start of onPause.
     */
    boolean resumed;
    /**
     * Set when the after-song screens are shown and cleared when Play again reloads from there.
     */
    AftersongBaseFragmentHolder aftersongFragment;

    private CatalogSongEntry song;
    /**
     * NORMAL by default. onCreate picks TUTORIAL, the learn button picks LEARN_THIS_SONG, and
     * choosing a level resets it to NORMAL; it travels to the loading and game fragments in
     * songArguments.
     */
    private MODE mode = MODE.NORMAL;
    /**
     * Stays BEGINNER when no level is chosen, as on the tutorial and skip paths; it is handed to
     * the pause screen.
     */
    private DifficultyLevel difficultyLevel = DifficultyLevel.BEGINNER;
    /**
     * These players are created per load and freed together by releasePlayers; the audio and video
     * ones stay null when the song lacks that channel.
     */
    private MidiPlayer midiPlayer;
    private YokeeGuitarGame game;
    private MediaPlayer audioPlayer;
    private MediaPlayer videoPlayer;
    private GuitarGameFragment guitarGameFragment;
    /**
     * Non-null only while the pause overlay is in the container.
     */
    private PauseFragment pauseFragment;
    private AdProvider preRoll;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private GameBroadcastReceiver receiver = new GameBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));
        song = getIntent().getParcelableExtra("Song");

        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it.
        IntentFilter filter = new IntentFilter("became_vip_action");
        filter.addAction("show_leaderboards_action");
        filter.addAction("leaderboards_submit_clicked_action");
        filter.addAction("user_submitted");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // The pre-roll follows the activity's lifecycle: onResume, onPause and onDestroy forward
        // to it.
        preRoll = AdProviderFactory.getPreRollProvider(AdProviderFactory.AdType.ADCOLONY);
        preRoll.setListener(new AdCompletionListener(this));
        preRoll.init(this);

        // The before-song screen styles the action bar from its second view on; this is the first.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

        // The tutorial is recognised by its UID and goes straight to loading, so neither the level
        // screen nor the pre-roll in onLevelChosen is reached.
        if (song.getUID().equals(getString(R.string.tutorial_uid))) {
            mode = MODE.TUTORIAL;
            startSong();
        } else if (getIntent().getBooleanExtra("extra_skip_before_song", false)) {
            startSong();
        } else {
            showBeforeSong();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        preRoll.onResume(this);
    }

    @Override
    protected void onPause() {
        // Cleared before the pause handling below, so it already reads false there.
        resumed = false;
        preRoll.onPause(this);
        // Leaving the screen while a song plays pauses it.
        if (!isFinishing() && UiUtils.isCurrentFragment(getSupportFragmentManager(), GuitarGameFragment.class)
                && guitarGameFragment.onPauseGame()) {
            onPauseClicked();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The receiver and pre-roll are shut down first; the players are freed last, after
        // super.onDestroy.
        unregisterReceiver(receiver);
        preRoll.onDestroy(this);
        super.onDestroy();
        releasePlayers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to GooglePlusHelper together with this activity.
        GooglePlusHelper.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back pauses a playing song and resumes a paused one.
     */
    @Override
    public void onBackPressed() {
        // The overlay is added only when onPauseGame reports that the game paused.
        if (UiUtils.isCurrentFragment(getSupportFragmentManager(), GuitarGameFragment.class)) {
            if (guitarGameFragment.onPauseGame()) {
                onPauseClicked();
            }
        } else if (pauseFragment != null) {
            onResumeClicked();
        } else {
            // Otherwise, for example on the before-song or after-song screen, Back takes the
            // default path.
            super.onBackPressed();
        }
    }

    @Override
    public void exit() {
        finish();
    }

    private void showBeforeSong() {
        // Shown here and hidden by startSong, so the action bar is visible only outside play.
        getSupportActionBar().show();
        BeforeSongFragment fragment = new BeforeSongFragment();
        Bundle args = new Bundle();
        args.putString(BeforeSongFragment.KEY_SONG_NAME, song.getSongTitle());
        args.putString(BeforeSongFragment.KEY_SONG_ARTIST, song.getSongArtist());
        fragment.setArguments(args);
        show(fragment);
    }

    /**
     * Loads the song; LoadingFragment calls back onAssetsLoaded or onSongLoadingFailed.
     */
    void startSong() {
        getSupportActionBar().hide();
        LoadingFragment fragment = new LoadingFragment();
        fragment.setArguments(songArguments());
        show(fragment);
    }

    private Bundle songArguments() {
        Bundle args = new Bundle();
        // The loading and game fragments receive the same mode and song through these arguments.
        args.putSerializable(GuitarGameFragment.PLAYER_MODE, mode);
        args.putParcelable(GuitarGameFragment.SONG_WRAPPER_PARAM, song);
        return args;
    }

    private void show(Fragment fragment) {
        // Replace leaves one screen in the container. Committing now makes the change visible to
        // isCurrentFragment at once, and allowing state loss lets callbacks that arrive after
        // onSaveInstanceState still switch screens.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNowAllowingStateLoss();
    }

    /**
     * The media players are prepared by the game's VideoAudioSupport.
     */
    private MediaPlayer createMediaPlayer(String fileName) {
        MediaPlayer player = new MediaPlayer();
        try {
            // Nothing is prepared here. A failing setDataSource is only logged, and the player is
            // still returned.
            player.setDataSource(Constants.GUITAR_APPLICATION_FOLDER + File.separator + fileName);
        } catch (IOException e) {
            YokeeLog.error(TAG, e.getMessage());
        }
        return player;
    }

    private void releasePlayers() {
        // Each player is nulled after release, so a repeated call, such as onDestroy after
        // onChooseAnotherDifficultyClicked, finds nothing left to free.
        if (midiPlayer != null) {
            midiPlayer.destroyPlayer();
            midiPlayer = null;
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    private void removePauseFragment() {
        // Clearing the field tells onBackPressed and onPlayAgainClicked that the overlay is gone.
        getSupportFragmentManager().beginTransaction().remove(pauseFragment).commitNowAllowingStateLoss();
        pauseFragment = null;
    }

    @Override
    public void onAssetsLoaded(MidiPlayer livePlayer, YokeeGuitarGame game) {
        midiPlayer = livePlayer;
        this.game = game;
        // A player is created only for a channel the song has, so getAudioPlayer and
        // getVideoPlayer return null otherwise.
        if (song.hasVoiceChannel()) {
            audioPlayer = createMediaPlayer(SongListHelper.getAudioSongFileName(song.getUID(), song.getSongVersion()));
        }
        if (song.hasVideoChannel()) {
            videoPlayer = createMediaPlayer(SongListHelper.getVideoSongFileName(song.getUID(), song.getSongVersion()));
        }
        // The game screen replaces the loading screen only after the players are stored.
        guitarGameFragment = new GuitarGameFragment();
        guitarGameFragment.setArguments(songArguments());
        show(guitarGameFragment);
    }

    @Override
    public void onSongLoadingFailed() {
        // The caller can tell a failed load from a normal return by this code.
        setResult(DOWNLOAD_FAILED_RESULT);
        finish();
    }

    @Override
    public void onTutorialFinished() {
        // Sets the result only; the activity stays open for the after-song screens.
        setResult(RESULT_OK, new Intent().putExtra("Tutorial", true));
    }

    /**
     * A finished song goes to the after-song screens; a finished demo goes back to the levels.
     */
    @Override
    public void onSongFinished(PlayScore playScore) {
        // In learn mode no score is shown: the level screen returns and the players are freed.
        if (mode == MODE.LEARN_THIS_SONG) {
            showBeforeSong();
            releasePlayers();
            return;
        }
        boolean tutorial = mode == MODE.TUTORIAL;
        int hitRate = playScore.getHitRate();
        int timingRate = playScore.getTimingRate();
        Bundle args = new Bundle();
        args.putString(AftersongBaseFragmentHolder.KEY_SONG_UID, song.getUID());
        args.putInt(AftersongBaseFragmentHolder.KEY_HIT_RATE_PERCENTAGE, hitRate);
        args.putInt(AftersongBaseFragmentHolder.KEY_TIMING_PERCENTAGE, timingRate);
        args.putInt(AftersongBaseFragmentHolder.KEY_TOTAL_SCORE, playScore.getScore());
        // The tutorial awards 0 coins, whatever the play score counts.
        args.putInt(AftersongBaseFragmentHolder.KEY_RECEIVED_COINS, tutorial ? 0 : playScore.getCoinsAmount());
        args.putBoolean(AftersongBaseFragmentHolder.KEY_TUTORIAL, tutorial);
        // The rates reach the caller even if the user never leaves the after-song screens. For the
        // tutorial this result is then replaced by onTutorialFinished with one carrying only the
        // Tutorial extra.
        setResult(RESULT_OK, new Intent().putExtra("hit_rate_percentage", hitRate)
                .putExtra("timing_percentage", timingRate));
        if (tutorial) {
            onTutorialFinished();
        }
        aftersongFragment = new AftersongBaseFragmentHolder();
        aftersongFragment.setArguments(args);
        show(aftersongFragment);
    }

    @Override
    public void onChooseAnotherSongClicked() {
        finish();
    }

    @Override
    public void onChooseAnotherDifficultyClicked() {
        // The replace in showBeforeSong drops the overlay, so the field is cleared with it; the
        // players are freed after the new screen is up.
        pauseFragment = null;
        showBeforeSong();
        releasePlayers();
    }

    /**
     * From the pause screen the song starts over in place; after the song it loads again.
     */
    @Override
    public void onPlayAgainClicked() {
        if (pauseFragment != null) {
            removePauseFragment();
            guitarGameFragment.onRestartGame();
        } else {
            // The after-song path reloads through LoadingFragment with the same mode and level.
            aftersongFragment = null;
            releasePlayers();
            startSong();
        }
    }

    @Override
    public void onPauseClicked() {
        // The overlay is added over the game, not in place of it, so the game fragment stays for
        // resume or restart.
        pauseFragment = new PauseFragment();
        pauseFragment.setDifficulty(difficultyLevel);
        pauseFragment.setIsTutorial(mode == MODE.TUTORIAL);
        getSupportFragmentManager().beginTransaction().add(R.id.container, pauseFragment).commitNowAllowingStateLoss();
    }

    @Override
    public void onResumeClicked() {
        removePauseFragment();
        guitarGameFragment.onResumeGame();
    }

    @Override
    public MediaPlayer getAudioPlayer() {
        return audioPlayer;
    }

    @Override
    public MediaPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public MidiPlayer getMidiPlayer() {
        return midiPlayer;
    }

    @Override
    public YokeeGuitarGame getGDXGame() {
        return game;
    }

    @Override
    public void onSongPlayClicked() {
        startSong();
    }

    @Override
    public void onLearnThisSongClicked() {
        // Loads at once, with no pre-roll; onSongFinished then returns to the level screen.
        mode = MODE.LEARN_THIS_SONG;
        startSong();
    }

    @Override
    public DifficultyLevel getDifficultyLevel() {
        return difficultyLevel;
    }

    /**
     * The song starts once the pre-roll completes, or at once when none shows.
     */
    @Override
    public void onLevelChosen(DifficultyLevel level) {
        // Choosing a level also leaves learn mode.
        difficultyLevel = level;
        mode = MODE.NORMAL;
        if (!(preRoll.isAvailable() && preRoll.show(this))) {
            startSong();
        }
    }

    public void showLeaderboardFragment(String uid) {
        // Added on top with a back-stack entry, so Back pops the leaderboard through
        // super.onBackPressed; the action bar is shown for it.
        getSupportActionBar().show();
        getSupportFragmentManager().beginTransaction().add(R.id.container, LeaderboardFragment.newInstance(uid))
                .addToBackStack(null).commitAllowingStateLoss();
    }
}
