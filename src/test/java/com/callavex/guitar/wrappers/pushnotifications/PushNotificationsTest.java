/*
 * Robolectric tests for push registration, and for how received pushes become notifications and
 * app actions, on a device set to a French SIM and the Paris time zone. push() broadcasts an
 * action with its payload under the com.parse.Data extra to the app's own package, then idles the
 * main looper so the receivers have run before the assertions. The server's installation row is
 * read directly over HTTP with the master key, and channels() reduces it to a set that is empty
 * when the row or its channels are missing. The default time zone that App.onCreate replaces is
 * saved and restored after each test.
 */
package com.callavex.guitar.wrappers.pushnotifications;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.player.GameActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.activities.WelcomeActivity;
import com.callavex.guitar.ui.activities.popups.LoginPopupActivity;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration and the pushes the app receives, against the stand-in server
 * (stubs/server/start.sh). The host's part stands for Parse's push service: it broadcasts to the
 * app the intents that Parse would deliver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushNotificationsTest.App.class)
public class PushNotificationsTest {

    /** The device: a French SIM, set to Paris time, with the manifest's network permission. */
    public static class App extends TestYokeeApplication {
        /**
         * The JVM default zone from before the app replaced it. TimeZone.setDefault is
         * process-wide, so restoreTheHostsZone puts this value back to keep Paris time from
         * leaking into later tests.
         */
        static TimeZone hostZone;

        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            // The SIM country and zone are set before super.onCreate, since the first test expects
            // the start to register with the FR and Europe_Paris channels without any further
            // setup.
            shadowOf(getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
            hostZone = TimeZone.getDefault();
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's notification manager, which the tests read to see which notifications
     * were posted.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    @After
    public void restoreTheHostsZone() {
        TimeZone.setDefault(App.hostZone);
    }

    private static void startAsAfterTheSplash() throws InterruptedException {
        TestYokeeApplication.startAsAfterTheSplash();
    }

    /** What Parse's push service would broadcast for a push with this action and payload. */
    private void push(String action, String data) {
        // setPackage limits the broadcast to this app's receivers. Idling the main looper
        // afterwards runs them before the caller checks the outcome.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("com.parse.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** This device's row of _Installation, read with the master key; null until it is saved. */
    private static JSONObject serverInstallation() {
        try {
            // The where clause matches this device's installationId and is URL-encoded for the
            // query string.
            String where = URLEncoder.encode("{\"installationId\":\""
                    + ParseInstallation.getCurrentInstallation().getInstallationId() + "\"}", "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://localhost:1337/parse/installations?where=" + where).openConnection();
            connection.setRequestProperty("X-Parse-Application-Id", "guitar-standin-app");
            connection.setRequestProperty("X-Parse-Master-Key", "guitar-standin-master");
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                JSONArray results = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("results");
                // Returns null both when no row is saved yet and, through the catch, when the
                // request fails, so callers that poll simply try again.
                return results.length() == 0 ? null : results.getJSONObject(0);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static HashSet<String> channels(JSONObject installation) {
        HashSet<String> channels = new HashSet<>();
        // A missing installation or channels array gives an empty set. For example, ["FR","en"]
        // gives the set {FR, en}.
        JSONArray array = installation == null ? null : installation.optJSONArray("channels");
        for (int i = 0; array != null && i < array.length(); i++) {
            channels.add(array.optString(i));
        }
        return channels;
    }

    @Test
    public void theStartRegistersTheDeviceWithItsChannelsAndALoginLinksItsUser() throws Exception {
        // The SIM country FR, the language en, and the zone name Europe/Paris with the slash
        // turned into an underscore.
        HashSet<String> expected = new HashSet<>(Arrays.asList("FR", "en", "Europe_Paris"));
        TestYokeeApplication.runUntil(() -> channels(serverInstallation()).equals(expected), 30000);

        // An account made earlier, logged in from the login popup.
        String email = "push-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        ParseUser account = new ParseUser();
        account.setUsername(email);
        account.setEmail(email);
        account.setPassword("secret1");
        account.signUp();
        // Logging out leaves no current user, so the login below is what brings this account back
        // on the device.
        ParseUser.logOut();
        startAsAfterTheSplash();
        LoginPopupActivity login = Robolectric.setupActivity(LoginPopupActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.onLoginClick(null);
        TestYokeeApplication.runUntil(login::isFinishing, 30000);

        // Waits until the installation row's user pointer names the logged-in account, then checks
        // that linking the user left the channels unchanged.
        TestYokeeApplication.runUntil(() -> {
            JSONObject user = serverInstallation().optJSONObject("user");
            return user != null && account.getObjectId().equals(user.optString("objectId"));
        }, 30000);
        assertEquals(expected, channels(serverInstallation()));
    }

    @Test
    public void aPlaySongPushShowsItsNotificationAndOpeningItOpensTheSong() throws Exception {
        startAsAfterTheSplash();
        // Its sound is not on the server: the notification keeps the default sound.
        push(ParsePushReceiver.PLAY_SONG_NOTIFICATION_ACTION, "{\"uid\":\"1001\",\"message\":\"Open Road\","
                + "\"soundUrl\":\"http://localhost:1337/content/no-such-sound.mp3\"}");
        TestYokeeApplication.runUntil(() ->
                notifications.getNotification(NotificationsHelper.PLAY_SONG_NOTIFICATION_ID) != null, 10000);
        Notification notification = notifications.getNotification(NotificationsHelper.PLAY_SONG_NOTIFICATION_ID);
        assertNull(notification.sound);
        // Inflates the expanded RemoteViews into a real view so its title can be read and its sing
        // button clicked.
        View shown = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Open Road", ((TextView) shown.findViewById(R.id.title)).getText().toString());

        // The user taps the notification's sing button.
        shown.findViewById(R.id.sing_button).performClick();
        // The click fires a pending intent. Idling the looper lets it start MainActivity from the
        // application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        Intent game = shadowOf(main).getNextStartedActivity();
        // MainActivity may start other activities first, so started intents are skipped until a
        // GameActivity one appears or none are left.
        while (game != null && !GameActivity.class.getName().equals(game.getComponent().getClassName())) {
            game = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("no song opened", game);
        assertEquals("1001", ((CatalogSongEntry) game.getParcelableExtra("Song")).getUID());
    }

    @Test
    public void aGrantCoinsPushCreditsItsCoinsOnce() throws Exception {
        startAsAfterTheSplash();
        push(ParsePushReceiver.GRANT_COINS_NOTIFICATION_ACTION, "{\"coins\":25}");
        // push() has already idled the looper, so the grant notification is read at once without
        // polling.
        Notification notification = notifications.getNotification(NotificationsHelper.GRANT_COINS_NOTIFICATION_ID);

        // The user taps it.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The balance is read before MainActivity handles the intent. The payload's 25 coins must
        // then be added once, so a balance of 100 becomes 125.
        long before = BalanceTableWrapper.getInstance().getCoinsBalance();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, opened).setup();
        assertEquals(before + 25, BalanceTableWrapper.getInstance().getCoinsBalance());

        // The screen turns: the same intent comes back and credits nothing more.
        main.recreate();
        assertEquals(before + 25, BalanceTableWrapper.getInstance().getCoinsBalance());
    }

    @Test
    public void aPlainPushShowsOnlyInTheBackgroundWithNewSongNotificationsOn() throws Exception {
        // The alert text becomes the notification text checked at the end.
        String alert = "{\"alert\":\"New songs this week\"}";
        YokeeSettings.getInstance().setNotificationNewSongs(false);
        push("com.parse.push.intent.RECEIVE", alert);
        // With new-song notifications off, even this push posts nothing.
        assertEquals(0, notifications.size());

        YokeeSettings.getInstance().setNotificationNewSongs(true);
        // A resumed activity keeps the app in the foreground, so with the setting on the push
        // still posts nothing.
        ActivityController<WelcomeActivity> screen = Robolectric.buildActivity(WelcomeActivity.class).setup();
        push("com.parse.push.intent.RECEIVE", alert);
        assertEquals(0, notifications.size());

        // Pausing and stopping the only screen sends the app to the background, and the third push
        // posts exactly one notification with the alert as its text.
        screen.pause().stop();
        push("com.parse.push.intent.RECEIVE", alert);
        assertEquals(1, notifications.size());
        assertEquals("New songs this week",
                notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
