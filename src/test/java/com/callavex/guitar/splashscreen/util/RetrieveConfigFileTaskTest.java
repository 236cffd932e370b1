/*
 * Runs the config download synchronously and checks what it stores in YokeeSettings: the download
 * flag, catalog URL, initial balance, catalog songs and songbook entries. It then reads the
 * songbook page-name map and switches the UI language between reads, to show that the names follow
 * the current language.
 */
package com.callavex.guitar.splashscreen.util;

import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The config and catalog download, against the stand-in server (stubs/server/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class RetrieveConfigFileTaskTest {

    @Test
    public void storesServedConfigAndCatalog() {
        // Called directly on the test thread instead of through an executor, so every value is
        // stored before the assertions run.
        new RetrieveConfigFileTask().run();

        YokeeSettings settings = YokeeSettings.getInstance();
        assertTrue(settings.getWasConfigDownloaded());
        assertEquals("http://localhost:1337/content/catalog.json", settings.getCatalogURL());
        assertEquals(100, settings.getInitialBalance());
        assertEquals(5, settings.getCatalogSongs().length);
        assertEquals("Summit Riff", settings.getSongByUID("1004").getSongTitle());
        // The config has 2 songbook entries, yet the name map below has 3 keys, because MY_SONGS
        // is put in front of the configured entries.
        assertEquals(2, settings.getSongbookEntries().length);

        // songbook page names follow the UI language, in the config's order, English by default
        Map<String, String> names = settings.getSongbookEntriesNames();
        // Comparing keySet as a list checks order as well as content, so the map has to keep
        // insertion order with MY_SONGS first.
        assertEquals(Arrays.asList("MY_SONGS", "popular", "new"), new ArrayList<>(names.keySet()));
        assertEquals("My Songs", names.get("MY_SONGS"));
        // The next read must reflect this change, so the names are looked up again on each call
        // rather than kept from the first read.
        settings.setCurrentUiLanguage("de");
        assertEquals("Meine Songs", settings.getSongbookEntriesNames().get("MY_SONGS"));
        // A language with no names of its own, here fr, gets the English text rather than the
        // German text chosen just before.
        settings.setCurrentUiLanguage("fr");
        assertEquals("My Songs", settings.getSongbookEntriesNames().get("MY_SONGS"));
    }
}
