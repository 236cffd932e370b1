/*
 * A Robolectric test of the first run on a device that already owns an account on the server. The
 * test writes a random ANDROID_ID and stores the same value as the deviceUUID of a fresh account,
 * then logs out. The splash screen must then lead to WelcomeActivity, whose first fragment shows
 * that account's e-mail and stage name. Tapping "Yep" must start LoginPopupActivity for result,
 * with request code 110 and the e-mail as an extra.
 */
package com.callavex.guitar.ui.fragments;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.splashscreen.SplashActivity;
import com.callavex.guitar.ui.activities.WelcomeActivity;
import com.callavex.guitar.ui.activities.popups.LoginPopupActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first run on a device that already has an account (stand-in server: stubs/server/start.sh):
 * the Welcome screen offers it and "Yep" opens the login with its e-mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class AccountSuggestionTest {

    @Test
    public void firstRunOffersTheEarlierAccountOfTheDevice() throws Exception {
        // Random on each run, so only the account made here matches this device on the server.
        String deviceId = "device-" + UUID.randomUUID();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, deviceId);
        String email = AccountEmailTest.newEmail();
        ParseUser earlier = AccountEmailTest.existingAccount(email, "Joni Chords");
        // Storing the same value as deviceUUID ties the earlier account to this device's
        // ANDROID_ID.
        earlier.put("deviceUUID", deviceId);
        earlier.save();
        // Logging out leaves no current user, as on a first run.
        ParseUser.logOut();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it. The splash gets up to 60 seconds.
        TestYokeeApplication.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 60000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Welcome is built from the splash's own intent, so any extras the splash put there reach
        // it.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();

        // The first fragment on Welcome is taken as the suggestion popup. Its view may not exist
        // yet, hence the wait.
        Fragment popup = welcome.getSupportFragmentManager().getFragments().get(0);
        TestYokeeApplication.runUntil(() -> popup.getView() != null, 5000);
        assertEquals(email, ((TextView) popup.getView().findViewById(R.id.email)).getText().toString());
        assertEquals("Joni Chords", ((TextView) popup.getView().findViewById(R.id.stage_name)).getText().toString());

        popup.getView().findViewById(R.id.yep_button).performClick();
        // The click must start the login for result, and the test reads that request from the
        // Welcome activity.
        ShadowActivity.IntentForResult login = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(LoginPopupActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(110, login.requestCode);
        assertEquals(email, login.intent.getStringExtra(LoginPopupActivity.KEY_EMAIL));
    }
}
