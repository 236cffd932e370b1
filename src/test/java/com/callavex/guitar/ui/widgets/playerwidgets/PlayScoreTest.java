package com.callavex.guitar.ui.widgets.playerwidgets;

import static org.junit.Assert.assertEquals;

import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rates and coins of a play, with the play rewards of the stand-in server's config
 * (stubs/server/start.sh): easy 1 coin a minute up to 3, medium 2 (duration 1) up to 4, hard 3
 * (duration 2) up to 5, for the hit rate, the timing rate and the duration each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class PlayScoreTest {

    @Before
    public void downloadTheConfig() {
        new RetrieveConfigFileTask().run();
    }

    /** A play of the given length in seconds, with its hits, misses and timings. */
    public static PlayScore play(DifficultyLevel level, int hits, int misses, int onTime, int late, int seconds) {
        PlayScore playScore = new PlayScore(level);
        for (int i = 0; i < hits; i++) playScore.addSuccessfulHit();
        for (int i = 0; i < misses; i++) playScore.addMissedHit();
        for (int i = 0; i < onTime; i++) playScore.addSuccessfulTiming();
        for (int i = 0; i < late; i++) playScore.addFailedTiming();
        playScore.setPlayedLength(seconds);
        return playScore;
    }

    @Test
    public void ratesAreHitsOfAllNotesAndTimingsOnTimeOfAllTimings() {
        PlayScore playScore = play(DifficultyLevel.BEGINNER, 3, 1, 1, 3, 30);
        assertEquals(75, playScore.getHitRate());
        assertEquals(25, playScore.getTimingRate());
        assertEquals(0, play(DifficultyLevel.BEGINNER, 0, 0, 0, 0, 0).getHitRate());
    }

    @Test
    public void coinsFollowTheRewardsOfTheLevelPlayed() {
        // Two minutes, every note hit on time.
        assertEquals(2 + 2 + 2, play(DifficultyLevel.BEGINNER, 10, 0, 10, 0, 120).getCoinsAmount());
        assertEquals(4 + 4 + 2, play(DifficultyLevel.INTERMEDIATE, 10, 0, 10, 0, 120).getCoinsAmount());
        assertEquals(5 + 5 + 4, play(DifficultyLevel.ADVANCED, 10, 0, 10, 0, 120).getCoinsAmount());
        // Half the notes hit, half of the timings late: 1.5 + 1.5 + 3 on easy over three minutes.
        assertEquals(6, play(DifficultyLevel.BEGINNER, 5, 5, 5, 5, 180).getCoinsAmount());
    }

    @Test
    public void aPlayUnderAMinuteEarnsOneCoinOnlyAboveHalfOfBothRates() {
        assertEquals(1, play(DifficultyLevel.ADVANCED, 6, 4, 6, 4, 59).getCoinsAmount());
        // 50 % of both: 0.5 * 3 * 59/60 twice plus 2 * 59/60 on hard, 4.9 in all.
        assertEquals(4, play(DifficultyLevel.ADVANCED, 5, 5, 5, 5, 59).getCoinsAmount());
    }
}
