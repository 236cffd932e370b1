/*
 * Robolectric tests of song leaderboards held in the server's GuitarHighscoreGlobal table. signUp
 * makes a newly registered, named user the current one. onBoard counts that user's row for a song
 * and score, and waits poll it. The tests cover several paths: an anonymous user's submit from My
 * Songs opens the rank popup, and the popup's login callback later posts the score. A finished
 * song posts a signed-in user's score, and the after-song board lists scores highest first.
 * HighscoreGlobal.updateHighscoreGlobal places the first score on a new song at position 0. The
 * scores come from the current time in seconds, so they exceed rows left by earlier runs.
 */
package com.callavex.guitar.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.player.GameActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.activities.popups.RankAlertPopup;
import com.callavex.guitar.ui.widgets.playerwidgets.PlayScore;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.user.songs.PaymentType;
import com.callavex.guitar.utils.leaderboards.HighscoreGlobal;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import bolts.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * A song's leaderboard and a score on it, against the stand-in server (stubs/server/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class LeaderboardTest {

    @Before
    public void startAsAfterTheSplash() throws Exception {
        // Every test starts from the state the app has after the splash screen.
        TestYokeeApplication.startAsAfterTheSplash();
    }

    /** Signs up a user with a first name, who becomes the current user. */
    private static void signUp(String firstName) throws ParseException {
        ParseUser user = new ParseUser();
        // System.nanoTime makes each username unique, so the same first name can sign up again on
        // any run. The first name is what the board shows.
        user.setUsername(firstName + System.nanoTime());
        user.setPassword("secret");
        user.put("firstName", firstName);
        // Blocks until the server answers and throws ParseException on failure.
        user.signUp();
    }

    /** Whether the song's board on the server holds the current user's row with this score. */
    private static boolean onBoard(String uid, int score) {
        try {
            return ParseQuery.getQuery("GuitarHighscoreGlobal").whereEqualTo("songId", uid)
                    .whereEqualTo("user", ParseUser.getCurrentUser()).whereEqualTo("score", score).count() == 1;
        } catch (ParseException e) {
            return false;
        }
    }

    @Test
    public void anAnonymousUsersSubmitOpensTheRankPopupAndConnectingPostsTheScore() throws Exception {
        // A score above all earlier ones puts this user first.
        int score = (int) (System.currentTimeMillis() / 1000);
        // Records song 1003 as a free song in My Songs with this score, before any user has signed
        // up.
        new MySongEntry.Builder("1003").setScore(score)
                .setLastplayDate(new Date()).setPaymentType(PaymentType.FREE).create().updateSong();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // As a tap on the song's score in My Songs does.
        main.sendBroadcast(new Intent("show_leaderboards_action").putExtra("key_song_uid", "1003"));
        TestYokeeApplication.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof LeaderboardFragment, 5000);
        final ListView list = main.findViewById(R.id.list_view);
        // Waits until the board's adapter is set and at least one row has been laid out, up to 20
        // seconds.
        TestYokeeApplication.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 20000);
        assertEquals(View.VISIBLE, main.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.content).getVisibility());

        // The highest score puts the current user in the first row. For an anonymous user, that
        // row must show a submit button.
        View submit = list.getChildAt(0).findViewById(R.id.button_submit);
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        TestYokeeApplication.runUntil(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RankAlertPopup && f.getView() != null), 5000);
        // The popup's view was non-null in the wait above, so findFirst always finds it here.
        RankAlertPopup popup = (RankAlertPopup) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RankAlertPopup).findFirst().get();
        assertEquals("#1", ((TextView) popup.getView().findViewById(R.id.rank_number)).getText().toString());
        // While the user is still anonymous, the popup offers the Facebook connect button.
        assertEquals(View.VISIBLE, popup.getView().findViewById(R.id.fb_connect_button).getVisibility());

        // Connecting names this user, and then the popup's login callback posts the score.
        signUp("Dee");
        // The callback is called directly, because the signUp above stands in for the Facebook
        // connect.
        popup.onLoginSuccessful();
        TestYokeeApplication.runUntil(() -> onBoard("1003", score), 10000);
    }

    @Test
    public void aLoggedInUsersScoreIsOnTheBoardInOrder() throws Exception {
        // Scores above all earlier ones put these three users first.
        int top = (int) (System.currentTimeMillis() / 1000);
        // The first user gets top + 2 and the second top. The third, added below, scores top + 1,
        // so the board must read top + 2, top + 1, top.
        for (String name : new String[]{"Ann", "Bob"}) {
            signUp(name);
            ParseObject row = ParseObject.create("GuitarHighscoreGlobal");
            row.put("songId", "1002");
            row.put("score", name.equals("Ann") ? top + 2 : top);
            row.put("user", ParseUser.getCurrentUser());
            row.save();
        }
        signUp("Cid");
        // A beginner play with score top + 1, one hit and one on-time timing.
        PlayScore playScore = new PlayScore(DifficultyLevel.BEGINNER);
        playScore.addScore(top + 1);
        playScore.addSuccessfulHit();
        playScore.addSuccessfulTiming();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("Song", YokeeSettings.getInstance().getSongByUID("1002"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Finishing the song posts the score, which must show up on the server within 10 seconds.
        game.onSongFinished(playScore);
        TestYokeeApplication.runUntil(() -> onBoard("1002", top + 1), 10000);

        // The leaderboard page of the after-song screens.
        ((ViewPager) game.findViewById(R.id.after_song_viewpager)).setCurrentItem(1);
        // The list is looked up again on each poll, because the page may not have built its view
        // yet. At least three rows must be laid out.
        TestYokeeApplication.runUntil(() -> game.findViewById(R.id.list_view) != null
                && ((ListView) game.findViewById(R.id.list_view)).getChildCount() >= 3, 20000);
        ListView list = game.findViewById(R.id.list_view);
        assertEquals(View.VISIBLE, game.findViewById(R.id.content).getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.user_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.score)).getText());
        }
        // Each row reads the first name and the score, highest score first.
        assertEquals(Arrays.asList("Ann " + (top + 2), "Cid " + (top + 1), "Bob " + top), rows);
    }

    @Test
    public void theFirstScoreOnASongsBoardRanksFirst() throws Exception {
        signUp("Eve");
        // A new uid each run, so the board for this song starts empty.
        String uid = "board" + System.nanoTime();
        new MySongEntry.Builder(uid).setScore(100)
                .setLastplayDate(new Date()).setPaymentType(PaymentType.FREE).create().updateSong();
        // waitForCompletion blocks until the task ends. Its result is the zero-based position, so
        // 0 means first place.
        Task<Integer> position = HighscoreGlobal.updateHighscoreGlobal(uid);
        position.waitForCompletion();
        assertEquals(Integer.valueOf(0), position.getResult());
    }
}
