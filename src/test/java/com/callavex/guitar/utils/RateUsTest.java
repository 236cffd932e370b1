/*
 * A Robolectric test that the rate prompt appears after a song only when the result clears the
 * config's thresholds. The setup reaches the after-splash state and raises the run count to three.
 * It then saves two songs in My Songs and waits until both rows reach the server before building
 * Main. songEnds hands Main a game result through onActivityResult and lets the looper run for
 * about a second. promptShown then looks for an added RateUsDialog. A 40 % hit rate with 90 %
 * timing gives no prompt, while 41 % and 41 % does.
 */
package com.callavex.guitar.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.activities.popups.RateUsDialog;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.user.songs.PaymentType;
import com.callavex.guitar.wrappers.SongListHelper;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rate prompt after a song, with the stand-in server's config (stubs/server/start.sh): at least
 * 3 runs and 2 songs in My Songs, never asked before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class RateUsTest {

    private static void songEnds(MainActivity main, int hitRate, int timing) throws InterruptedException {
        // Main reads the rates from these two extras. The request code must be
        // GAME_ACTIVITY_REQ_CODE for Main to treat the result as a finished song.
        Intent result = new Intent().putExtra("hit_rate_percentage", hitRate).putExtra("timing_percentage", timing);
        shadowOf(main).callOnActivityResult(SongListHelper.GAME_ACTIVITY_REQ_CODE, Activity.RESULT_OK, result);
        long end = System.currentTimeMillis() + 1000;
        // The condition becomes true only after one second, so the looper keeps running work
        // posted from the result before the check. The 2-second limit is never reached.
        TestYokeeApplication.runUntil(() -> System.currentTimeMillis() > end, 2000);
    }

    private static boolean promptShown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // isAdded skips any RateUsDialog instance that is not attached to Main.
            if (fragment instanceof RateUsDialog && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void promptShowsAfterASongAboveTheThresholdsOnly() throws Exception {
        TestYokeeApplication.startAsAfterTheSplash();
        for (int run = 0; run < 3; run++) {
            // Three increments bring the run count to the threshold of 3.
            YokeeSettings.getInstance().incrementApplicationRunCount();
        }
        for (String uid : new String[]{"1001", "1002"}) {
            new MySongEntry.Builder(uid).setScore(900).setLastplayDate(new Date())
                    .setPaymentType(PaymentType.FREE).create().updateSong();
        }
        // Polls until the server holds both My Songs rows for the current user. Any query error
        // counts as not yet.
        final ParseQuery<?> saved = ParseQuery.getQuery(MySongEntry.TABLE_NAME).whereEqualTo("user", ParseUser.getCurrentUser());
        TestYokeeApplication.runUntil(() -> {
            try {
                return saved.count() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        songEnds(main, 40, 90);
        // A 40 % hit rate keeps the prompt away even though timing is at 90 %.
        assertFalse(promptShown(main));

        songEnds(main, 41, 41);
        // At 41 % for both rates, the same Main now shows the prompt.
        assertTrue(promptShown(main));
    }
}
