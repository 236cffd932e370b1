package com.callavex.guitar;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.callavex.guitar.gdxscreens.GuitarPlayerScreen;
import com.callavex.guitar.gdxscreens.LoadingScreen;
import com.callavex.guitar.gdxscreens.TutorialPlayerScreen;
import com.leff.mid.event.NoteOn;

import java.util.ArrayList;

/**
 * The libGDX game of one song: it loads its assets, then plays the song on the player screen (the
 * tutorial screen for the tutorial). Calls from the fragment that change the stage are handed to
 * the game thread; the screens' events go on to the GameEventsInterface.
 */
public class YokeeGuitarGame extends Game {

    private final GameConfig config;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private AssetManager assetManager;
    private GuitarPlayerScreen playerScreen;
    private GameEventsInterface events;

    public YokeeGuitarGame(GameConfig config) {
        this.config = config;
    }

    @Override
    public void create() {
        ApplicationSettings settings = ApplicationSettings.getInstance();
        settings.setSongLength(config.getSongLength());
        settings.setNoteVelocity(config.getNoteVelocity());
        settings.setPreviewMode(config.isPreviewMode());
        // Sizes are given for 320 dpi.
        settings.setScaleFactor(config.getDensity() / 320f);
        settings.setTimingHitThreshold(config.getNotesThreshold() * settings.getScaleFactor());

        assetManager = new AssetManager();
        playerScreen = config.isTutorialMode() ? new TutorialPlayerScreen(this) : new GuitarPlayerScreen(this);
        setScreen(new LoadingScreen(this, playerScreen));
    }

    @Override
    public void dispose() {
        super.dispose();
        playerScreen.dispose();
        assetManager.dispose();
    }

    public GameConfig getGameConfig() {
        return config;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public void onSetDifficulty(DifficultyLevel level) {
        ApplicationSettings.getInstance().setDifficultyLevel(level);
    }

    /**
     * The tutorial always stops its notes to show how each one is played.
     */
    public void onSetNeedToStopNotes(boolean needToStopNotes) {
        ApplicationSettings.getInstance().setNeedToStopNotes(needToStopNotes || config.isTutorialMode());
    }

    public void onSetGameEventsInterface(GameEventsInterface events) {
        this.events = events;
    }

    /**
     * Called from the MIDI thread with a list that it reuses, so the notes are copied.
     */
    public void onAddNotes(ArrayList<NoteOn> notes) {
        final ArrayList<NoteOn> copy = new ArrayList<>(notes);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                playerScreen.onAddNotes(copy);
            }
        });
    }

    public void onResumeClicked() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                playerScreen.onResumeClicked();
            }
        });
    }

    public void onResumeNotes() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                playerScreen.onResumeNotes();
            }
        });
    }

    /**
     * Freezes the notes and pauses the players at once, even when the game thread is paused.
     */
    public void onPauseNotes() {
        playerScreen.onPauseNotes(false, 0, 0, 0);
    }

    public void onRestartClicked() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                playerScreen.restart();
            }
        });
    }

    public void onSongFinished() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                playerScreen.onSongFinished();
            }
        });
    }

    /**
     * The host resumes the song on its UI thread once the game is on screen.
     */
    public void onGameStarted() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                events.onGameCreated();
            }
        });
    }

    public void addScore(int score, boolean accurate) {
        events.onAddScore(score, accurate);
    }

    public void onMissedNote() {
        events.onMissedNote();
    }

    public void onNotePlayed(NoteOn note) {
        events.onNotePlayed(note);
    }

    public void onChordPlayed(NoteOn[] notes, int count) {
        for (int i = 0; i < count; i++) {
            events.onNotePlayed(notes[i]);
        }
    }

    public void onPausePlayer(boolean isSlide, float x, float y, float scale) {
        events.pausePlayer(isSlide, x, y, scale);
    }

    public void onResumePlayer() {
        events.resumePlayer();
    }

    public void onStopPlayer() {
        events.onStopPlayer();
    }
}
