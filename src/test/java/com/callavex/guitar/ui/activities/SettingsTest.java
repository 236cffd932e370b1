/*
 * Tests the settings screen, starting each test from the state the splash leaves. One test toggles
 * the new-songs notification switch and checks that the value is saved locally, saved on the Parse
 * user and shown again by a new settings screen. The other picks languages through the language
 * list and reads the Main screen's tab titles and drawer row. Rows are laid out asynchronously, so
 * the helpers first find the preference list, then a preference's adapter position by its key, and
 * poll until its row view exists. chooseLanguage runs the full round trip: pause Main, open
 * Settings and the language list, click a code, wait for Settings to recreate, close it, then
 * resume Main and wait until it recreates.
 */
package com.callavex.guitar.ui.activities;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.fragments.LanguagesListFragment;
import com.callavex.guitar.user.YokeeUser;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, against the stand-in server (stubs/server/start.sh), as the splash leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class SettingsTest {

    @Before
    public void startAsAfterTheSplash() throws Exception {
        TestYokeeApplication.startAsAfterTheSplash();
    }

    private static ListView preferenceList(YokeePreferencesActivity settings) throws InterruptedException {
        // android.R.id.list is the preference list the screen inflates, and it can appear only
        // after setup returns, so the lookup is polled.
        TestYokeeApplication.runUntil(() -> settings.findViewById(android.R.id.list) != null, 5000);
        return settings.findViewById(android.R.id.list);
    }

    /**
     * Matches on the key string from resources and returns the first match; a missing key fails
     * the test with its name instead of returning a position.
     */
    private static int positionOf(ListView list, int keyRes) {
        String key = list.getContext().getString(keyRes);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // getItemAtPosition can return objects that are not Preferences; the instanceof check
            // skips them.
            if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static Switch newSongsSwitch(YokeePreferencesActivity settings) throws InterruptedException {
        ListView list = preferenceList(settings);
        int position = positionOf(list, R.string.new_songs_pref_key);
        // getChildAt takes an index among the visible rows, so the position is shifted by the
        // first visible one, e.g. position 4 with first visible 1 is child 3; the child exists
        // only once that row is laid out.
        TestYokeeApplication.runUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null, 5000);
        // The row's view with id seekbar is cast to Switch.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.seekbar);
    }

    @Test
    public void newSongsSwitchKeepsItsValueAcrossARestart() throws Exception {
        ActivityController<YokeePreferencesActivity> settings = Robolectric.buildActivity(YokeePreferencesActivity.class).setup();
        Switch newSongs = newSongsSwitch(settings.get());
        // The switch starts checked for a user who has not changed it.
        assertTrue(newSongs.isChecked());

        newSongs.performClick();
        // Toggling, then running the lifecycle to destroy, means any save the screen makes while
        // it is left has run before the checks.
        settings.pause().stop().destroy();

        assertFalse(YokeeSettings.getInstance().isNotificationNewSongsEnabled());
        // The query matches only if the server copy of the current user has the flag false, so a
        // count of 1 shows the save reached the server.
        final ParseQuery<ParseUser> saved = ParseUser.getQuery().whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId())
                .whereEqualTo("newSongsNotification", false);
        TestYokeeApplication.runUntil(() -> {
            try {
                return saved.count() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        // A new screen instance reads the stored value, which shows it lasts beyond the destroyed
        // one.
        YokeePreferencesActivity again = Robolectric.buildActivity(YokeePreferencesActivity.class).setup().get();
        assertFalse(newSongsSwitch(again).isChecked());
    }

    /** Picks a language in Settings, leaves Settings and comes back to the Main screen, which recreates itself. */
    private static MainActivity chooseLanguage(ActivityController<MainActivity> main, String code) throws Exception {
        // Main is paused and stopped, as it would be while Settings covers it.
        main.pause().stop();
        ActivityController<YokeePreferencesActivity> settings = Robolectric.buildActivity(YokeePreferencesActivity.class).setup();
        YokeePreferencesActivity first = settings.get();
        ListView list = preferenceList(first);
        // Clicking the language preference puts a LanguagesListFragment into the settings screen's
        // fragment container, which the next wait polls for.
        shadowOf(list).performItemClick(positionOf(list, R.string.language_preference_key));
        TestYokeeApplication.runUntil(() -> settings.get().getFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof LanguagesListFragment, 5000);
        ListView languages = ((LanguagesListFragment) settings.get().getFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
        TestYokeeApplication.runUntil(() -> languages.getCount() > 0, 5000);
        int position = -1;
        for (int i = 0; i < languages.getCount(); i++) {
            // The list items are language code strings. The loop keeps the last match and leaves
            // -1 when the code is absent.
            if (code.equals(languages.getItemAtPosition(i))) {
                position = i;
            }
        }
        shadowOf(languages).performItemClick(position);
        // Settings, on screen again, recreates itself in the new language before it is left.
        TestYokeeApplication.runUntil(() -> settings.get() != first, 5000);
        assertEquals(code, YokeeSettings.getInstance().getCurrentUiLanguage());
        // Finishing and then destroying the new instance stands for the user leaving Settings.
        settings.get().finish();
        settings.pause().stop().destroy();

        // The old instance is kept so the wait below can tell when Main has been recreated.
        MainActivity before = main.get();
        // Returning to Main after a language change makes it recreate itself, so the wait needs a
        // new instance with its tabs view inflated.
        main.restart().start().resume();
        TestYokeeApplication.runUntil(() -> main.get() != before && main.get().findViewById(R.id.sliding_tabs) != null, 5000);
        return main.get();
    }

    /** The songbook's page names and the drawer's settings row. */
    private static List<String> texts(MainActivity main) throws InterruptedException {
        // The tab strip's first child holds one TextView per songbook page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        ListView drawer = main.findViewById(R.id.left_drawer);
        // More than 5 drawer rows are needed because row 5 is read as the settings row below.
        TestYokeeApplication.runUntil(() -> tabs.getChildCount() > 0 && drawer.getChildCount() > 5, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            texts.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        texts.add(((TextView) drawer.getChildAt(5).findViewById(R.id.title)).getText().toString());
        return texts;
    }

    @Test
    public void anotherLanguageShowsTheMainScreenInItAndOneWithoutStringsKeepsTheDefault() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList("My Songs", "Popular", "New", "Settings"), texts(main.get()));

        // Page names come from the config's "de" section, the rest from the app's German strings.
        Configuration german = new Configuration();
        // The expected German "Settings" text is read from the app's own German resources instead
        // of being written out, so the test follows the strings file.
        german.setLocale(new Locale("de"));
        String settingsInGerman = RuntimeEnvironment.getApplication().createConfigurationContext(german)
                .getString(R.string.drawer_item_settings);
        assertEquals(Arrays.asList("Meine Songs", "Beliebt", "Neu", settingsInGerman), texts(chooseLanguage(main, "de")));
        // A language with no strings of its own, here it, gives the same English texts as the
        // default, including the drawer row.
        assertEquals(Arrays.asList("My Songs", "Popular", "New", "Settings"), texts(chooseLanguage(main, "it")));
    }
}
