/*
 * Robolectric tests of two Main-screen popups driven by the server's config. Each test first
 * reaches the after-splash state. Tapping "invite a friend" in the drawer must start a chooser
 * that shares the config's invite text. Writing the new-version settings before Main is built must
 * make Main show a NewVersionPopup with that message and those details. Its update button must
 * open the store page. alert() finds the popup among Main's fragments and returns null until it
 * exists.
 */
package com.callavex.guitar.ui.uiutils;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.adapters.DrawerAdapter;
import com.callavex.guitar.ui.fragments.NewVersionPopup;
import com.callavex.guitar.user.YokeeUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invite a friend and the new version alert on the Main screen, with the stand-in server's config
 * (stubs/server/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class PopupsTest {

    @Before
    public void startAsAfterTheSplash() throws Exception {
        // Every test starts from the state the app has after the splash screen.
        TestYokeeApplication.startAsAfterTheSplash();
    }

    @Test
    public void inviteOpensTheShareSheetWithTheConfigText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer tap starts the chooser at once, so the test reads it with no wait.
        TestYokeeApplication.openDrawerAndTap(main, DrawerAdapter.INVITE_A_FRIEND);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // The shared text must equal the invite text from the config.
        assertEquals("Come and play guitar with me!", invite.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aConfigWithANewVersionShowsTheAlert() throws Exception {
        YokeeSettings settings = YokeeSettings.getInstance();
        // The settings are written before Main is built, so they are already in place when Main
        // starts and shows the alert.
        settings.setSetting("newVersionAlert", true);
        settings.setSetting("newVersionMessage", "Version 2 is out");
        settings.setSetting("newVersionDetails", "Chords\nA new songbook");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // alert() is called twice in each poll, once for null and once to reach the view.
        TestYokeeApplication.runUntil(() -> alert(main) != null && alert(main).getView() != null, 5000);
        View alert = alert(main).getView();
        assertEquals("Version 2 is out", ((TextView) alert.findViewById(R.id.new_version_message)).getText().toString());
        assertEquals("Chords\nA new songbook", ((TextView) alert.findViewById(R.id.new_version_details)).getText().toString());
        // The skip button must be visible, so the user can dismiss this alert.
        assertEquals(View.VISIBLE, alert.findViewById(R.id.new_version_skip_button).getVisibility());

        alert.findViewById(R.id.new_version_update_button).performClick();
        // The update button must start an ACTION_VIEW intent on the store's details page for the
        // app's package.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.callavex.guitar", store.getDataString());
    }

    /**
     * Returns the first NewVersionPopup among Main's fragments, or null if there is none. It does
     * not check isAdded.
     */
    private static Fragment alert(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewVersionPopup) {
                return fragment;
            }
        }
        return null;
    }
}
