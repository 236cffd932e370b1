/*
 * Robolectric test that plays a song through GameActivity and checks that its start and end
 * reports reach the local server at localhost:1337. The test prepares the config, user and
 * installation itself, then drives the game through GameHost, which the @After method stops.
 * lastReport reads a route's recorded reports over HTTP and picks the newest one belonging to the
 * current Parse user. It returns null on any failure, so callers can poll it.
 */
package com.callavex.guitar.wrappers.analytics.bq;

import android.content.Intent;

import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.player.BeforeSongFragment;
import com.callavex.guitar.player.GameActivity;
import com.callavex.guitar.player.GameHost;
import com.callavex.guitar.player.GuitarGameFragment;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.user.InstallationTableWrapper;
import com.callavex.guitar.user.YokeeUser;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The song reports a played song leaves on the stand-in server (stubs/server/start.sh), which
 * records them at /report/<route>.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class, qualifiers = "w640dp-h360dp")
public class SongReportsTest {

    /**
     * Set once the activity is built. It stays null if the test fails earlier, which is why
     * stopHost checks it.
     */
    private GameHost host;

    @After
    public void stopHost() {
        if (host != null) {
            host.stop();
        }
    }

    /** This user's last report on the route, or null. */
    private static JSONObject lastReport(String route) {
        try (InputStream in = new URL("http://localhost:1337/report/" + route).openStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole response body as one token, parsed as
            // a JSON array.
            JSONArray reports = new JSONArray(scanner.useDelimiter("\\A").next());
            // Scans from the end, so this user's most recent report wins over older ones and over
            // reports from other users.
            for (int i = reports.length() - 1; i >= 0; i--) {
                JSONObject body = reports.getJSONObject(i).getJSONObject("body");
                if (ParseUser.getCurrentUser().getObjectId().equals(body.optString("userId"))) {
                    return body;
                }
            }
        } catch (Exception e) {
            // not there yet
        }
        return null;
    }

    @Test
    public void aSongPlayedToItsEndLeavesItsStartAndEndReports() throws Exception {
        // As the splash leaves the app: the config, the user and this device's installation.
        new RetrieveConfigFileTask().run();
        final AtomicReference<Boolean> ready = new AtomicReference<>();
        YokeeUser.prepareUser(RuntimeEnvironment.getApplication(), (ok, e) -> ready.set(ok));
        // The wait ends only when prepareUser has called back, with either result, and the
        // installation has an install date.
        TestYokeeApplication.runUntil(() -> ready.get() != null && InstallationTableWrapper.getInstallDate() != null, 30000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("Song", YokeeSettings.getInstance().getSongByUID("1001"));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        host = new GameHost(activity);
        // The song plays itself from start to end, then the levels show again.
        activity.findViewById(R.id.learn_this_song).performClick();
        // First waits for the game fragment to replace the levels, then allows up to 90 s for the
        // song to end and BeforeSongFragment to return.
        host.runUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GuitarGameFragment, 10000);
        host.runUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BeforeSongFragment, 90000);

        TestYokeeApplication.runUntil(() -> lastReport("songStart") != null && lastReport("songEnd") != null, 10000);
        assertEquals("1001", lastReport("songStart").getString("songId"));
        JSONObject end = lastReport("songEnd");
        assertEquals("1001", end.getString("songId"));
        // A score above 0 shows the end report carries the played result. The whole report is
        // printed if the check fails.
        assertTrue(end.toString(), end.getInt("score") > 0);
    }
}
