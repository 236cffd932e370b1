/*
 * Hosts the guitar game inside an Android fragment and ties it to the MIDI player, the audio/video
 * overlay and analytics. onAttach reads the mode and song from the fragment arguments and takes
 * the player, game and difficulty from the hosting activity, which must implement
 * OnGameActivityInterface. onCreateView stacks the game view and the overlay and registers the
 * listener objects that call back into this fragment's package-visible fields. Play then begins
 * either through the countdown timer or, in learn-this-song mode, through tryResumeGame. Pause,
 * restart and resume go through onPauseGame, onRestartGame and onResumeGame, and onDetach sends
 * the end-of-song report before it resets the player and video.
 */
package com.callavex.guitar.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.callavex.guitar.ApplicationSettings;
import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.GameEventsInterface;
import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeGuitarGame;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.audio.MidiPlayer;
import com.callavex.guitar.audio.OnMediaPlayerStartCallback;
import com.callavex.guitar.audio.OnSongFinishedListener;
import com.callavex.guitar.player.utils.MODE;
import com.callavex.guitar.ui.fragments.playerfragments.OnGameActivityInterface;
import com.callavex.guitar.ui.widgets.playerwidgets.PlayScore;
import com.callavex.guitar.ui.widgets.playerwidgets.VideoAudioSupport;
import com.callavex.guitar.utils.OnGenerateNotesCallback;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.analytics.bq.SongEndReportBuilder;
import com.callavex.guitar.wrappers.analytics.bq.SongStartReportBuilder;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Guitar game fragment main class
 */
public class GuitarGameFragment extends AndroidFragmentApplication {

    /**
     * Argument keys: the song entry parcelable, the MODE serializable and the difficulty.
     */
    final public static String SONG_WRAPPER_PARAM = "song_wrapper";
    final public static String PLAYER_MODE = "show_in_preview";
    final public static String DIFFICULTY_LEVEL_PARAM = "difficulty";
    private static final String TAG = GuitarGameFragment.class.getSimpleName();

    OnGameActivityInterface activityInterface;
    YokeeGuitarGame game;
    MidiPlayer midiPlayer;
    /**
     * The helper listener objects below each keep this fragment and read or write its
     * package-visible fields directly.
     */
    private OnSongFinishedListener songFinishedListener = new SongFinishedListener(this);
    private OnGenerateNotesCallback notesCallback = new GenerateNotesCallback(this);
    Typeface typeface;
    PlayScore playScore;
    private DifficultyLevel difficultyLevel = DifficultyLevel.BEGINNER;
    View overlayView;
    View pauseOverlay;
    View circleProgressLayout;
    TextView tutorialText;
    CatalogSongEntry songEntry;
    /**
     * Taken from the MIDI player once in onAttach; GenerateNotesCallback and the pause report
     * measure positions against it.
     */
    long songLength;
    MODE mode;

    VideoAudioSupport videoAudioSupport;

    final private long START_FADEOUT_BEFORE_SONG_END = TimeUnit.SECONDS.toMillis(15);
    /**
     * Set by FadeoutRunnable; cleared by onRestartGame and tryResumeGame, so a new play can fade
     * out again.
     */
    boolean fadingOut;
    int screenWidth;
    int screenHeight;

    /**
     * tryResumeGame resumes play only when both of these flags are true; onViewCreated sets
     * learnModeReady in learn mode.
     */
    boolean playbackStarted;
    boolean learnModeReady;

    ProgressBar countdownProgress;
    TextView progressNumber;

    View pauseView;

    private GameEventsInterface gameEventsListener = new GameEventsListener(this);
    private OnMediaPlayerStartCallback startMediaCallback = new MediaStartListener(this);

    /**
     * Delay between the game resuming and playback resuming in onResumeGame.
     */
    private int resumeDelayMs = 1500;
    private View.OnClickListener overlayClickListener = new PauseClickListener(this);

    /**
     * Counts down for 2400 ms, ticking every 5 ms; started on first view creation outside learn
     * mode and again on every restart.
     */
    private CountDownTimer countdownTimer = new CountdownTimer(this, 2400L, 5L);

    /**
     * The cast to OnGameActivityInterface throws if the activity doesn't implement it; the null
     * check below only guards a null activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        AnalyticsWrapper.getAnalytics().trackScreen("Guitar player");

        typeface = Typeface.createFromAsset(YokeeApplication.getInstance().getAssets(), "Roboto-Medium.ttf");
        mode = (MODE) getArguments().getSerializable(PLAYER_MODE);
        // Sets the shared application-wide learn-mode flag from this fragment's mode, so other
        // code sees the current play's mode.
        ApplicationSettings.getInstance().setLearnThisSongMode(mode == MODE.LEARN_THIS_SONG);
        activityInterface = (OnGameActivityInterface) activity;
        songEntry = getArguments().getParcelable(SONG_WRAPPER_PARAM);

        if (activityInterface != null) {
            midiPlayer = activityInterface.getMidiPlayer();
            game = activityInterface.getGDXGame();
            difficultyLevel = activityInterface.getDifficultyLevel();
            playScore = new PlayScore(difficultyLevel);
            songLength = midiPlayer.getSongLength();

            game.onSetDifficulty(difficultyLevel);
            // Songs with a voice channel never stop notes; otherwise difficulty ordinal 0 uses the
            // beginner setting, 1 the medium setting and any other value the hard setting.
            if (songEntry.hasVoiceChannel()) {
                game.onSetNeedToStopNotes(false);
            } else {
                switch (difficultyLevel.ordinal()) {
                    case 0:
                        game.onSetNeedToStopNotes(YokeeSettings.getInstance().needToStopNotesOnBeginnerMode());
                        break;
                    case 1:
                        game.onSetNeedToStopNotes(YokeeSettings.getInstance().needToStopNotesOnMediumMode());
                        break;
                    default:
                        game.onSetNeedToStopNotes(YokeeSettings.getInstance().needToStopNotesOnHardMode());
                }
            }
            game.onSetGameEventsInterface(gameEventsListener);
            // The game stays paused until the countdown or a resume starts it.
            game.pause();

            SongStartReportBuilder.getInstance()
                .setCopyright(songEntry.getCopyright())
                .setDifficultyLevel(difficultyLevel.name()
                    .toLowerCase(Locale.US))
                .setDuration(songEntry.getDuration())
                .setSongId(songEntry.getUID())
                .setSongIsVip(songEntry.isVipSong())
                .setTitle(songEntry.getSongTitle())
                .setArtist(songEntry.getSongArtist())
                .setVersion(Integer.valueOf(songEntry.getSongVersion()))
                .setPublisherSongId(songEntry.getPublisherSongId())
                .setPrice(songEntry.getPrice())
                .reportAsync();
        }
    }

    /**
     * Relies on onAttach having set activityInterface, midiPlayer and game; the game view is added
     * before the overlay, so the overlay draws on top of it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player, container, false);
        overlayView = inflater.inflate(R.layout.widget_play_overlay, container, false);

        ViewGroup videoFrameContainer = (ViewGroup) overlayView.findViewById(R.id.media_container);
        pauseOverlay = overlayView.findViewById(R.id.pause_overlay);

        videoAudioSupport = new VideoAudioSupport(videoFrameContainer, activityInterface.getAudioPlayer(), activityInterface.getVideoPlayer());

        pauseView = overlayView.findViewById(R.id.pause_view);
        pauseView.setOnClickListener(overlayClickListener);
        // The pause button stays hidden and the 3-2-1 circle shown until play actually starts.
        pauseView.setVisibility(View.GONE);
        circleProgressLayout = overlayView.findViewById(R.id.circle_progress_layout);
        circleProgressLayout.setVisibility(View.VISIBLE);

        countdownProgress = (ProgressBar) overlayView.findViewById(R.id.animation_3_2_1);
        progressNumber = (TextView) overlayView.findViewById(R.id.progress_number);
        tutorialText = (TextView) overlayView.findViewById(R.id.tutorial_text);

        RelativeLayout container1 = (RelativeLayout) root.findViewById(R.id.container);
        container1.addView(initializeForView(game));
        container1.addView(overlayView);

        // Registered here rather than in onAttach, so the MIDI player calls back only once the
        // views these callbacks touch exist.
        midiPlayer.onSetUserNotesCallback(notesCallback);
        midiPlayer.setOnStartMediaPlayerCallback(startMediaCallback);

        MODE currentMode = mode;
        MODE expectedMode = MODE.LEARN_THIS_SONG;

        midiPlayer.onSetTimeDistanceBetweenChannels(3500);

        midiPlayer.onSetSongFinishedCallback(songFinishedListener);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        return root;
    }

    /**
     * The end report uses the last player position, converted to whole seconds, before the player
     * is reset; activityInterface is then cleared, so onCreateView can't run again until the next
     * attach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        SongEndReportBuilder.getInstance()
            .setPlayTime(midiPlayer.getCurrentPosition() / 1000)
            .setCopyright(songEntry.getCopyright())
            .setDifficultyLevel(difficultyLevel.name().toLowerCase(Locale.US))
            .setDuration(songEntry.getDuration())
            .setSongId(songEntry.getUID())
            .setSongIsVip(songEntry.isVipSong())
            .setTitle(songEntry.getSongTitle())
            .setArtist(songEntry.getSongArtist())
            .setScore(playScore.getScore())
            .setVersion(Integer.valueOf(songEntry.getSongVersion()))
            .setPublisherSongId(songEntry.getPublisherSongId())
            .setPrice(songEntry.getPrice())
            .reportAsync();

        midiPlayer.reset();
        videoAudioSupport.uninitialize();
        activityInterface = null;
    }

    /**
     * Ignored while the countdown circle is visible; the return value tells the caller whether the
     * game was paused.
     */
    public boolean onPauseGame() {
        if (circleProgressLayout.getVisibility() == View.GONE) {
            pauseOverlay.setVisibility(View.VISIBLE);
            game.pause();
            game.onPauseNotes();
            pauseView.setVisibility(View.GONE);
            overlayView.setBackgroundResource(R.drawable.player_fragments_background);
            // Integer percent of the song played, e.g. position 45000 of length 180000 gives
            // 4500000 / 180000 = 25.
            SongEndReportBuilder.getInstance()
                .setCompletedPercentage((midiPlayer.getCurrentPosition() * 100) / midiPlayer.getSongLength())
                .setPlayTime(midiPlayer.getCurrentPosition() / 1000);
            return true;
        }
        return false;
    }

    /**
     * Resets the score, game, MIDI player and video, then shows the countdown again, whose timer
     * restarts play.
     */
    @SuppressLint("NewApi")
    public void onRestartGame() {
        fadingOut = false;
        playScore = new PlayScore(difficultyLevel);
        game.onRestartClicked();
        game.onPauseNotes();
        game.pause();

        midiPlayer.reset();
        videoAudioSupport.restart();
        circleProgressLayout.setVisibility(View.VISIBLE);
        overlayView.setBackgroundResource(R.drawable.player_fragments_background);
        countdownTimer.start();
    }

    /**
     * The video hook runs before the framework's resume.
     */
    @Override
    public void onResume() {
        videoAudioSupport.handleOnResume();
        super.onResume();
    }

    /**
     * The game resumes at once, while playback resumes only after resumeDelayMs; the Handler binds
     * to the calling thread's looper, so this must be called from a looper thread such as the UI
     * thread.
     */
    public void onResumeGame() {
        Handler handler = new Handler();
        game.onResumeClicked();

        handler.postDelayed(new ResumePlaybackRunnable(this), resumeDelayMs);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Learn mode skips the countdown and tries to resume at once; otherwise the countdown
        // timer starts play.
        if (mode == MODE.LEARN_THIS_SONG) {
            learnModeReady = true;
            tryResumeGame();
            circleProgressLayout.setVisibility(View.GONE);
        } else {
            countdownTimer.start();
        }
    }

    /**
     * Synchronized, since it may be reached from more than one path; fadingOut is cleared even
     * when the other conditions stop the resume.
     */
    final synchronized void tryResumeGame() {
        fadingOut = false;
        if (getActivity() != null && game != null && playbackStarted && learnModeReady) {
            game.onResumeClicked();
            Handler handler = new Handler();
            handler.post(new ResumePlaybackNotesRunnable(this));
        }
    }
}
