/*
 * Robolectric tests checking which ad calls the main screen makes once the app has run more times
 * than the config's ad session threshold: a non-VIP user gets the banner and interstitial calls, a
 * VIP gets none. The @Before method reaches the post-splash state, raises the run count past the
 * threshold and sets the interstitial vendor. mainScreenWithASong then opens the main screen,
 * feeds it a finished game result, lets about a second pass and gathers the messages the two ad
 * classes logged. Each test judges the ad calls by those logs and by the last preroll time kept in
 * settings.
 */
package com.callavex.guitar.wrappers.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.fragments.SongbookFragment;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.wrappers.SongListHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Main screen's banner and interstitial ads past the config's run threshold (stand-in server,
 * stubs/server/start.sh), Chartboost being the interstitial vendor. The ad stand-ins never have an ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class AdsTest {

    @Before
    public void startPastTheRunThreshold() throws Exception {
        TestYokeeApplication.startAsAfterTheSplash();
        YokeeSettings settings = YokeeSettings.getInstance();
        // The loop stops only when the count is strictly above the threshold. For example, a
        // threshold of 3 and a count of 1 take three increments to reach 4.
        while (settings.getApplicationRunCount() <= settings.getShowAdsSessionThreshold()) {
            settings.incrementApplicationRunCount();
        }
        // Picks the interstitial provider whose log tag mainScreenWithASong collects.
        settings.setSetting("interstitialsVendor", "chartboost");
    }

    /** Runs the Main screen until a song has ended and its ads have had their chance; returns the ad logs. */
    private static List<String> mainScreenWithASong() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestYokeeApplication.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof SongbookFragment, 5000);
        Intent result = new Intent().putExtra("hit_rate_percentage", 20).putExtra("timing_percentage", 20);
        // The main screen receives a game result as after a played song, with 20 for both hit rate
        // and timing.
        shadowOf(main).callOnActivityResult(SongListHelper.GAME_ACTIVITY_REQ_CODE, Activity.RESULT_OK, result);
        // Keeps the looper running for about one second so the ad requests can fail and log. The
        // 2000 ms limit is only a ceiling.
        long end = System.currentTimeMillis() + 1000;
        TestYokeeApplication.runUntil(() -> System.currentTimeMillis() > end, 2000);

        assertFalse(main.isFinishing());
        // With no ad delivered, the activity keeps running and the ad unit stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ad_unit).getVisibility());
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only messages under the two ad classes' tags are kept, so other logging cannot
            // affect the assertions.
            if (item.tag.equals("FacebookBannerAdWrapper") || item.tag.equals("ChartboostInterstitialProvider")) {
                logs.add(item.msg);
            }
        }
        return logs;
    }

    @Test
    public void aNonVipUserGetsTheAdCallsAndTheScreenGoesOn() throws Exception {
        List<String> logs = mainScreenWithASong();

        assertTrue(logs.toString(), logs.contains("1001 -  No fill"));
        assertTrue(logs.toString(), logs.contains(">> didFailToLoadInterstitial NO_AD_FOUND"));
        // A last preroll time above 0 shows the interstitial step ran even though no ad came.
        assertTrue(YokeeSettings.getInstance().getLastPrerollTimeInSeconds() > 0);
    }

    @Test
    public void aVipUserGetsNoAdCalls() throws Exception {
        // VIP is set before the screen opens, so the logs must stay empty and the preroll time
        // must stay 0.
        YokeeSettings.getInstance().setSubscriptionExist(true);

        List<String> logs = mainScreenWithASong();

        assertEquals(new ArrayList<String>(), logs);
        assertEquals(0, YokeeSettings.getInstance().getLastPrerollTimeInSeconds());
    }
}
