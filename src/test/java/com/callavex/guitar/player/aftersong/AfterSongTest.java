/*
 * Checks what GameActivity shows and saves once a song ends, without playing it. Each test opens
 * the game on a catalog song and calls onSongFinished with a PlayScore from PlayScoreTest.play
 * plus a score. TestYokeeApplication.runUntil then waits for the after-song pages, the coin
 * balance or the server rows to match that play. savedPlays and status read results back through
 * Parse and over HTTP. Both return 0 on any exception, so a wait keeps polling until the row or
 * file appears instead of failing early.
 */
package com.callavex.guitar.player.aftersong;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.player.GameActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.widgets.playerwidgets.PlayScore;
import com.callavex.guitar.ui.widgets.playerwidgets.PlayScoreTest;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongEntry;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens after a song, against the stand-in server (stubs/server/start.sh), for a user as
 * the splash leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class AfterSongTest {

    @Before
    public void startAsAfterTheSplash() throws Exception {
        TestYokeeApplication.startAsAfterTheSplash();
    }

    /** Opens the game on a catalog song, as the song list does. */
    private static GameActivity openGame(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("Song", YokeeSettings.getInstance().getSongByUID(uid));
        // setup() runs the activity up to resumed, so onSongFinished can be called at once.
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /** A beginner's play with its score (PlayScoreTest.play gives the rest). */
    private static PlayScore play(int score, int hits, int misses, int onTime, int late, int seconds) {
        PlayScore playScore = PlayScoreTest.play(DifficultyLevel.BEGINNER, hits, misses, onTime, late, seconds);
        // The score is added on top of the play built by PlayScoreTest.play, which supplies the
        // hits, misses, timings and length.
        playScore.addScore(score);
        return playScore;
    }

    @Test
    public void statisticsShowThePlayAndTheCoinsAdded() throws Exception {
        BalanceHelper.awardWithInitialCoins();
        // Read after the initial award, so the check below counts only the coins the play adds.
        final long before = BalanceTableWrapper.getInstance().getCoinsBalance();
        GameActivity game = openGame("1001");

        // 90 % hits, 75 % on time, two minutes: 1.8 + 1.5 + 2 coins, that is 5. A score above
        // all earlier ones ranks first.
        String score = String.valueOf(System.currentTimeMillis() / 1000);
        // The seconds value is parsed back to an int, and the same string is what the score views
        // must show.
        game.onSongFinished(play(Integer.parseInt(score), 9, 1, 3, 1, 120));

        final TextView balance = game.findViewById(R.id.coins_balance_value);
        TestYokeeApplication.runUntil(() -> balance.isShown()
                && String.valueOf(before + 5).equals(balance.getText().toString()), 20000);
        assertEquals(before + 5, BalanceTableWrapper.getInstance().getCoinsBalance());
        assertEquals(score, ((TextView) game.findViewById(R.id.score_value_start)).getText().toString());
        // 9 hits and 1 miss give 9 of 10, that is 90.
        assertEquals(90, ((ProgressBar) game.findViewById(R.id.note_hit_progress)).getProgress());
        // 3 on time and 1 late give 3 of 4, that is 75.
        assertEquals(75, ((ProgressBar) game.findViewById(R.id.note_time_progress)).getProgress());
        // The end value must equal the start value: the score is shown unchanged on both.
        assertEquals(score, ((TextView) game.findViewById(R.id.score_value_end)).getText().toString());
        assertEquals("1", ((TextView) game.findViewById(R.id.rank_value)).getText().toString());
    }

    @Test
    public void theCoinsOfAPlayAreAddedOnceWhenItsScreenIsBuiltAgain() throws Exception {
        BalanceHelper.awardWithInitialCoins();
        final long before = BalanceTableWrapper.getInstance().getCoinsBalance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("Song", YokeeSettings.getInstance().getSongByUID("1001"));
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game.get().onSongFinished(play(900, 9, 1, 3, 1, 120));
        // Waiting for the award first makes sure the coins were added once before the screen is
        // rebuilt.
        TestYokeeApplication.runUntil(() -> BalanceTableWrapper.getInstance().getCoinsBalance() == before + 5, 20000);
        // As after a configuration change: the after-song screens are attached to a new activity.
        game.recreate();
        // Idling the main looper runs whatever the new activity posts on creation, so any second
        // award would land before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 5, BalanceTableWrapper.getInstance().getCoinsBalance());
    }

    /** How often the server counts this user's plays of the song, once its row is saved. */
    private static int savedPlays(String uid) {
        try {
            // getFirst throws when the row does not exist yet, which the catch turns into 0.
            return ParseQuery.getQuery(MySongEntry.TABLE_NAME).whereEqualTo("user", ParseUser.getCurrentUser())
                    .whereEqualTo("songId", uid).getFirst().getInt("playCount");
        } catch (Exception e) {
            return 0;
        }
    }

    @Test
    public void mySongsKeepsTheHighScoreOfTheSong() throws Exception {
        openGame("1001").onSongFinished(play(900, 9, 1, 9, 1, 30));
        TestYokeeApplication.runUntil(() -> savedPlays("1001") == 1, 10000);
        GameActivity again = openGame("1001");
        again.onSongFinished(play(500, 5, 5, 5, 5, 30));
        // A count of 2 means the lower play has been saved too, so the high-score checks see both
        // plays.
        TestYokeeApplication.runUntil(() -> savedPlays("1001") == 2, 10000);
        // The leaderboard page of the lower play places this user by the high score.
        ((ViewPager) again.findViewById(R.id.after_song_viewpager)).setCurrentItem(1);
        TestYokeeApplication.runUntil(() -> again.findViewById(R.id.footer) != null
                && again.getString(R.string.you).equals(((TextView) again.findViewById(R.id.footer)
                .findViewById(R.id.user_name)).getText().toString()), 20000);
        // The footer shows 900, not the 500 of this play.
        assertEquals("900", ((TextView) again.findViewById(R.id.footer).findViewById(R.id.score)).getText().toString());
        // The server keeps the high score too, so another device of this user lists it.
        assertEquals(900, ParseQuery.getQuery(MySongEntry.TABLE_NAME).whereEqualTo("user", ParseUser.getCurrentUser())
                .whereEqualTo("songId", "1001").getFirst().getInt("highestScore"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestYokeeApplication.runUntil(() -> main.findViewById(R.id.viewpager) != null, 5000);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page 0 is the song book; the wait below polls until its first song row has been laid
        // out.
        pager.setCurrentItem(0);
        final Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        TestYokeeApplication.runUntil(() -> page.getView() != null
                && page.getView().findViewById(R.id.songbook_list_item_song_title) != null, 10000);
        assertTrue(((TextView) page.getView().findViewById(R.id.songbook_list_item_song_title)).getText().toString().startsWith("Open Road"));
        // The song's row shows the high score, 900, not the later 500.
        assertEquals("900", ((TextView) page.getView().findViewById(R.id.songbook_list_item_rating_count)).getText().toString());
    }

    @Test
    public void aChallengeOnFacebookUploadsThePictureAndSharesTheLink() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        // Registering a package under that name makes the app see the sharing app as installed, so
        // the challenge button can offer it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        // A score above all earlier ones ranks first, and the challenge says so.
        int score = (int) (System.currentTimeMillis() / 1000);
        GameActivity game = openGame("1001");
        game.onSongFinished(play(score, 9, 1, 9, 1, 30));

        // The challenge page, once its link is made.
        ((ViewPager) game.findViewById(R.id.after_song_viewpager)).setCurrentItem(2);
        // The button exists before its link is ready, so the wait also needs a click listener and
        // the challenge content shown.
        TestYokeeApplication.runUntil(() -> game.findViewById(R.id.facebook_challenge_friend) != null
                && game.findViewById(R.id.facebook_challenge_friend).hasOnClickListeners()
                && game.findViewById(R.id.challenge_friend_content).getVisibility() == View.VISIBLE, 20000);
        game.findViewById(R.id.facebook_challenge_friend).performClick();

        final AtomicReference<Intent> dialog = new AtomicReference<>();
        TestYokeeApplication.runUntil(() -> {
            // Each call takes the next started activity off the list, so intents without the share
            // arguments are passed over and dropped.
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && next.hasExtra("com.facebook.platform.protocol.METHOD_ARGS")) {
                dialog.set(next);
            }
            return dialog.get() != null;
        }, 20000);
        // A 200 for the rank-1 picture of this song shows the upload reached the server.
        assertEquals(200, status("http://localhost:1337/ps/nouser_rank_1_1001.jpg"));
        String highscore = ParseQuery.getQuery("GuitarHighscore").whereEqualTo("user", ParseUser.getCurrentUser())
                .whereEqualTo("songId", "1001").getFirst().getObjectId();
        Bundle params = dialog.get().getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        // The shared link is built from the object id of this user's high-score row for the song.
        assertEquals(game.getString(R.string.challenge_friend_link, highscore), params.getString("link"));
        // The quote names rank 1 and the song's title.
        assertEquals(game.getString(R.string.share_connected_message, "1", "Open Road"), params.getString("quote"));
    }

    private static int status(String url) {
        try {
            // Any failure to connect or read gives 0, which never equals the expected 200.
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
