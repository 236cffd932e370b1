/*
 * Robolectric tests of the settings singleton. They run under TestYokeeApplication, which clears
 * the singleton for each test: one test checks the sign-up-later maximum, and the other checks
 * that song entries replace one another.
 */
package com.callavex.guitar;

import com.callavex.guitar.user.songs.MySongEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class YokeeSettingsTest {

    @Test
    public void signupLaterCountPassesTheConfiguredMaximumOnlyAbove() {
        YokeeSettings settings = YokeeSettings.getInstance();
        settings.setSetting("maxSignupLaterCount", 1);

        // With a maximum of 1, the first increment must not pass the maximum, and the second must
        // pass it.
        settings.incrementSignupLaterCount();
        assertFalse(settings.isSignupLaterCountGreaterThanMax());
        settings.incrementSignupLaterCount();
        assertTrue(settings.isSignupLaterCountGreaterThanMax());
    }

    @Test
    public void addedMySongReplacesTheEntryOfTheSameSong() {
        YokeeSettings settings = YokeeSettings.getInstance();
        settings.addMySong(new MySongEntry.Builder("1001").setScore(10).create());
        settings.addMySong(new MySongEntry.Builder("1002").setScore(5).create());
        // A second entry for song 1001 must replace the first, which leaves two entries and a high
        // score of 20.
        settings.addMySong(new MySongEntry.Builder("1001").setScore(20).create());

        assertEquals(2, settings.getMySongs().size());
        assertEquals(20, settings.getMySong("1001").getHighscore());
    }
}
