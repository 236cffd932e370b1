/*
 * Launches the splash screen under Robolectric, waits for the screen it hands over to, and checks
 * that screen and the settings the start left behind. One test runs with the network as it is. The
 * other clears the active network and routes every connection through a proxy that cannot be
 * reached, so the start has to use the config and catalog bundled with the app. Both tests go
 * through launchAndWaitForNextScreen. The default ProxySelector is captured per test instance and
 * put back after each test, so the offline proxy never leaks into later tests.
 */
package com.callavex.guitar.splashscreen;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.activities.WelcomeActivity;
import com.callavex.guitar.user.BalanceTableWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start from its launcher activity. The first test needs the stand-in server
 * (stubs/server/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class SplashActivityTest {

    /**
     * JUnit builds a new instance for each test method, so this holds whatever selector was in
     * force before that test replaced it.
     */
    private final ProxySelector defaultProxy = ProxySelector.getDefault();

    /**
     * Runs after every test, including failing ones, so the restore happens even when an assertion
     * throws.
     */
    @After
    public void restoreNetwork() {
        ProxySelector.setDefault(defaultProxy);
    }

    private Intent launchAndWaitForNextScreen() throws InterruptedException {
        // setup() runs create, start and resume, but the splash's work finishes later, so no next
        // activity has been started yet when this returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        // peekNextStartedActivity leaves the intent in place, so the condition can be checked over
        // and over; the splash gets up to the 60000 limit passed here.
        TestYokeeApplication.runUntil(() -> shadow.peekNextStartedActivity() != null, 60000);
        // Consumes the same intent the wait just saw and returns it to the test.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void firstRunOnlineGoesToWelcomeWithServedConfig() throws Exception {
        Intent next = launchAndWaitForNextScreen();

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        YokeeSettings settings = YokeeSettings.getInstance();
        // Only a config fetched from the server sets this flag; the offline test expects it to be
        // false.
        assertTrue(settings.getWasConfigDownloaded());
        // Song 1004 comes from the served catalog, so finding it shows that catalog was stored.
        assertNotNull(settings.getSongByUID("1004"));
        // the served config's initial balance, awarded on the first run
        assertEquals(100, BalanceTableWrapper.getInstance().getCoinsBalance());
    }

    @Test
    public void firstRunOfflineUsesBundledConfigAndCatalog() throws Exception {
        // With no active network info, the connectivity check reports the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Covers any request the app still makes despite the offline state, so nothing can reach
        // the server.
        ProxySelector.setDefault(new UnreachableProxy());

        Intent next = launchAndWaitForNextScreen();

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        YokeeSettings settings = YokeeSettings.getInstance();
        assertFalse(settings.getWasConfigDownloaded());
        // The bundled catalog holds 3 songs, whereas the served one checked in
        // RetrieveConfigFileTaskTest holds 5, so this count tells the two sources apart.
        assertEquals(3, settings.getCatalogSongs().length);
        assertEquals("popular", settings.getSongbookEntries()[0].getUid());
    }

    /** Sends every connection to a port where nothing listens: the server is down. */
    static final class UnreachableProxy extends ProxySelector {
        @Override
        public List<Proxy> select(URI uri) {
            // Gives every URI the same single HTTP proxy on the loopback address, so each
            // connection attempt fails instead of going direct.
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
        }

        /**
         * Left empty, so a failed connection is not retried or recorded here; the error reaches
         * the caller through the connection itself.
         */
        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    }
}
