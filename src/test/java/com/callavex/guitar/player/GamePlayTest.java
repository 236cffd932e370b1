/*
 * Plays songs through GameActivity with a GameHost driving frames and the main looper, then checks
 * positions, screens and scores. Each game test opens the activity with a song extra, builds the
 * host on it, and waits with runUntil on the MIDI player's position, the fragment in the container
 * or the score. noteTimes rebuilds the note groups from the song file through MidiSong, so the
 * test touches at the same times the game uses. The host is stopped after every test so that its
 * render loop ends.
 */
package com.callavex.guitar.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callavex.guitar.Constants;
import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.audio.MidiSong;
import com.callavex.guitar.player.aftersong.AftersongBaseFragmentHolder;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.fragments.playerfragments.PauseFragment;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.google.gson.Gson;
import com.leff.mid.MidiFile;
import com.leff.mid.event.NoteOn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Songs played in the game against the stand-in server (stubs/server/start.sh), for a user as the
 * splash leaves it. The game keeps real time, so each test lasts about as long as its song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class, qualifiers = "w640dp-h360dp")
public class GamePlayTest {

    private GameActivity activity;
    private GameHost host;

    @Before
    public void startAsAfterTheSplash() throws Exception {
        TestYokeeApplication.startAsAfterTheSplash();
    }

    @After
    public void stopHost() {
        // The tempo test never calls open, so host stays null there; without stop the host's
        // daemon thread keeps drawing frames for the surfaces of a finished activity.
        if (host != null) {
            host.stop();
        }
    }

    /** Opens the game on a song, as the song list does. */
    private void open(CatalogSongEntry song) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("Song", song);
        // setup() creates, starts and resumes the activity, so its views and fragments exist
        // before GameHost reads the display size and searches the fragment manager.
        activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        host = new GameHost(activity);
    }

    private Fragment current() {
        // The container's fragment changes between the game, the pause screen and the before-song
        // screen, so this is how the tests see which screen is up.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private GuitarGameFragment game() {
        // Searches every attached fragment rather than the container, so it still finds the game
        // under a pause screen; it returns null before the game fragment is attached.
        return (GuitarGameFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GuitarGameFragment).findFirst().orElse(null);
    }

    /** Waits until the countdown is over and the song plays. */
    private void waitForPlay() throws InterruptedException {
        // game() is called twice, and the null check comes first. A visible pause button is taken
        // as the sign that the countdown has ended; runUntil fails the test after 60 s.
        host.runUntil(() -> game() != null && game().pauseView.getVisibility() == View.VISIBLE, 60000);
    }

    /** The times of the notes and chords the game shows for a song file, as the game groups them. */
    private static List<Long> noteTimes(String file) throws Exception {
        MidiSong song;
        try (FileInputStream in = new FileInputStream(new File(Constants.GUITAR_APPLICATION_FOLDER, file))) {
            // Channels 0 to 5 are passed as the user's channels. The file is read from the
            // application folder, where the game keeps its songs and where the tempo test writes
            // its own.
            song = new MidiSong(new MidiFile(in), new int[]{0, 1, 2, 3, 4, 5});
        }
        List<Long> times = new ArrayList<>();
        // With Double.MAX_VALUE every remaining group is due at once, and the loop stops at the
        // first empty list. Only the first note of each group is recorded, so a chord adds one
        // time.
        for (List<NoteOn> group; !(group = song.getNextUserEventsUpTimeWithPossibleChord(Double.MAX_VALUE)).isEmpty(); ) {
            times.add(group.get(0).getNotePosition());
        }
        return times;
    }

    /** A touch at the left edge, away from the notes, that beginner mode takes for the next note. */
    private void touch() throws InterruptedException {
        // The result of tap is ignored, so a touch while no game is shown passes without failing
        // the test.
        host.tap(8, host.getHeight() / 2f);
    }

    @Test
    public void freeSongOnBeginnerScoresTouchedNotesAndCountsTheOthersMissed() throws Exception {
        open(YokeeSettings.getInstance().getSongByUID("1001"));
        // Headphones plugged in while the levels show.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // 100 ms of steps lets the headset broadcast reach the levels screen before its text is
        // read.
        host.run(100);
        assertEquals(activity.getString(R.string.headphones_connected),
                ((TextView) activity.findViewById(R.id.headphones_text)).getText().toString());
        activity.findViewById(R.id.difficulty_circle_easy).performClick();
        waitForPlay();
        List<Long> times = noteTimes("1001.mid");
        // 87 groups fixes the count that the later percentages rest on.
        assertEquals(87, times.size());

        // The first note touched as it reaches the line scores 3 on time; the second is touched
        // as soon as it shows, far above the line, and scores 1 late.
        host.runUntil(() -> activity.getMidiPlayer().getCurrentPosition() >= times.get(0), 20000);
        touch();
        assertEquals(3, game().playScore.getScore());
        host.runUntil(() -> activity.getMidiPlayer().getCurrentPosition() >= times.get(1) - 3000, 20000);
        touch();
        assertEquals(4, game().playScore.getScore());
        // Groups 2 to 9 are each touched at their time, so 10 of the 87 groups are touched in all.
        for (int i = 2; i < 10; i++) {
            final long time = times.get(i);
            host.runUntil(() -> activity.getMidiPlayer().getCurrentPosition() >= time, 20000);
            touch();
        }
        // The other seventy-seven pass the line untouched.
        host.runUntil(() -> activity.aftersongFragment != null, 90000);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 10 touched of 87 is 11.49 %, shown as 11.
        assertEquals(11, result.getIntExtra("hit_rate_percentage", -1));
        assertEquals(10, result.getIntExtra("timing_percentage", -1));
        int score = activity.aftersongFragment.getArguments().getInt(AftersongBaseFragmentHolder.KEY_TOTAL_SCORE);
        // Only a lower bound is checked: the first two touches alone gave 4.
        assertTrue("score " + score, score > 4);
    }

    @Test
    public void pauseResumesWhereItStoppedAndRestartStartsOver() throws Exception {
        open(YokeeSettings.getInstance().getSongByUID("1001"));
        activity.findViewById(R.id.difficulty_circle_easy).performClick();
        waitForPlay();
        host.run(3000);
        touch();
        // Three seconds in, the touch is taken for the next note on beginner level, so some score
        // must have come from it.
        assertTrue(game().playScore.getScore() > 0);

        game().pauseView.performClick();
        assertTrue(current() instanceof PauseFragment);
        long position = activity.getMidiPlayer().getCurrentPosition();
        host.run(1500);
        // While the pause screen is up, 1.5 s of steps must leave the position unchanged.
        assertEquals(position, activity.getMidiPlayer().getCurrentPosition());

        activity.findViewById(R.id.play_btn).performClick();
        // Play must resume from the paused position, so it has to move past it by half a second.
        host.runUntil(() -> activity.getMidiPlayer().getCurrentPosition() > position + 500, 10000);
        assertTrue(current() instanceof GuitarGameFragment);

        game().pauseView.performClick();
        activity.findViewById(R.id.restart_btn).performClick();
        assertEquals(0, game().playScore.getScore());
        // A restart zeroes the score and moves the position before the song's start, into a new
        // countdown shown by the progress circle.
        assertTrue(activity.getMidiPlayer().getCurrentPosition() < 0);
        assertEquals(View.VISIBLE, game().circleProgressLayout.getVisibility());
        waitForPlay();
        // Passing 1 s shows that playback runs again from the start.
        host.runUntil(() -> activity.getMidiPlayer().getCurrentPosition() > 1000, 10000);
    }

    @Test
    public void tutorialStopsAtEachNoteWithAHintAndRunsToItsEnd() throws Exception {
        open(CatalogSongEntry.TUTORIAL);
        waitForPlay();
        int touched = 0;
        while (true) {
            // Each pass ends at either the end screen or a hint; a hint marks a stop at a note.
            host.runUntil(() -> activity.aftersongFragment != null
                    || game().tutorialText.getVisibility() == View.VISIBLE, 20000);
            if (activity.aftersongFragment != null) {
                break;
            }
            // The song waits for the note under the hint.
            long position = activity.getMidiPlayer().getCurrentPosition();
            host.run(500);
            assertEquals(position, activity.getMidiPlayer().getCurrentPosition());
            final int score = game().playScore.getScore();
            touch();
            touched++;
            // Waiting for the score to rise keeps the next pass from taking the same hint again.
            host.runUntil(() -> game().playScore.getScore() > score, 5000);
        }
        // Three notes and two chords.
        assertEquals(5, touched);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("Tutorial", false));
    }

    @Test
    public void aTempoChangeTimesTheNotesAfterItAtTheNewTempo() throws Exception {
        // 480 ticks a quarter note; track 0 holds 120 bpm, then 240 bpm from tick 960; track 1
        // holds a note at tick 0 and one at tick 1920: 1000 ms at 120 bpm and 500 ms at 240.
        byte[] midi = new BigInteger("4D546864000000060001000201E0"
                + "4D54726B0000001300FF510307A1208740FF510303D09000FF2F00"
                + "4D54726B0000001700903C648360803C408B20903C648360803C4000FF2F00", 16).toByteArray();
        // No activity is opened here; only the file parsing is checked.
        Files.write(new File(Constants.GUITAR_APPLICATION_FOLDER, "tempo.mid").toPath(), midi);
        // The second time is the sum of the two spans given above: 1000 + 500 = 1500 ms.
        assertEquals(Arrays.asList(0L, 1500L), noteTimes("tempo.mid"));
    }

    @Test
    public void learnThisSongPlaysItselfToTheEndThenOffersTheLevels() throws Exception {
        open(YokeeSettings.getInstance().getSongByUID("1001"));
        activity.findViewById(R.id.learn_this_song).performClick();
        waitForPlay();
        // Kept in a local so that its score can still be read after the before-song screen
        // replaces it in the container.
        GuitarGameFragment game = game();
        host.runUntil(() -> current() instanceof BeforeSongFragment, 90000);
        assertEquals(100, game.playScore.getHitRate());
        assertTrue(game.playScore.getScore() > 0);
    }

    @Test
    public void songThatCannotBeDownloadedReturnsDownloadFailed() throws Exception {
        // Gson fills the entry's fields by name. This uid has no song to download, so the download
        // that the level click starts fails.
        CatalogSongEntry missing = new Gson().fromJson("{\"title\":\"Gone\",\"uid\":\"9999\",\"artist\":\"Nobody\","
                + "\"userChannels\":[0],\"songVersion\":0}", CatalogSongEntry.class);
        open(missing);
        activity.findViewById(R.id.difficulty_circle_easy).performClick();
        // A failed download finishes the activity with its own result code.
        host.runUntil(() -> activity.isFinishing(), 30000);
        assertEquals(GameActivity.DOWNLOAD_FAILED_RESULT, shadowOf(activity).getResultCode());
    }
}
