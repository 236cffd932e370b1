/*
 * Robolectric tests of Help, opened from Main's drawer, with its articles and its e-mail link
 * served by the test server. The setup reaches the after-splash state and builds Main. It then
 * taps the drawer's Help row, draws frames until the drawer is hidden, and waits for the
 * HelpFragment and its article list to fill. current() reads whatever fragment sits in the
 * container. Waits test it with instanceof, because fragment changes complete later. openArticle
 * clicks a row and waits for a WebViewFragment with a view.
 */
package com.callavex.guitar.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.adapters.DrawerAdapter;
import com.callavex.guitar.user.YokeeUser;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Help from the drawer, against the stand-in server (stubs/server/start.sh): its help center and config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class HelpTest {

    /**
     * Set in setup and used by openArticle and both tests.
     */
    private MainActivity main;
    /**
     * The list inside HelpFragment's view. Its rows come from the server's help center.
     */
    private ListView articles;

    @Before
    public void openHelpFromTheDrawer() throws Exception {
        TestYokeeApplication.startAsAfterTheSplash();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestYokeeApplication.openDrawerAndTap(main, DrawerAdapter.HELP_POSITION);
        final DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Frames are drawn until the left drawer is no longer visible, before the test looks for
        // the Help fragment.
        TestYokeeApplication.drawFramesUntil(drawerLayout, () -> !drawerLayout.isDrawerVisible(main.findViewById(R.id.left_drawer)));
        TestYokeeApplication.runUntil(() -> current() instanceof HelpFragment && current().getView() != null, 5000);
        articles = current().getView().findViewById(android.R.id.list);
        // The list starts empty and fills once the server answers, within 10 seconds.
        TestYokeeApplication.runUntil(() -> articles.getCount() > 0, 10000);
    }

    private Fragment current() {
        // Returns null when the container holds no fragment, which the instanceof checks in the
        // waits treat as not yet.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Needs articles to be set and the position to lie within the list.
     */
    private void openArticle(int position) throws InterruptedException {
        shadowOf(articles).performItemClick(position);
        TestYokeeApplication.runUntil(() -> current() instanceof WebViewFragment && current().getView() != null, 5000);
    }

    @Test
    public void listsTheServedArticlesAndOpensOne() throws Exception {
        // The server serves three articles, and each row's text comes from its item's toString.
        assertEquals(3, articles.getCount());
        assertEquals("How do I earn coins?", articles.getItemAtPosition(0).toString());
        assertEquals("What does VIP give me?", articles.getItemAtPosition(2).toString());

        openArticle(1);
        WebView page = current().getView().findViewById(R.id.web_view);
        assertEquals("http://localhost:1337/content/help/songs.html", shadowOf(page).getLastLoadedUrl());
        View loader = current().getView().findViewById(R.id.loader_layout_dark);
        // The loader stays visible until the page reports that it has finished loading.
        assertEquals(View.VISIBLE, loader.getVisibility());
        // The page has loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, loader.getVisibility());
    }

    @Test
    public void emailUsBuildsTheSupportMailWithTheDiagnostics() throws Exception {
        openArticle(0);
        // Going back from the article must bring HelpFragment back. The toolbar must then carry
        // the drawer's "open" description again.
        main.onBackPressed();
        TestYokeeApplication.runUntil(() -> current() instanceof HelpFragment && current().getView() != null, 5000);
        Toolbar toolbar = main.findViewById(R.id.toolbar_actionbar);
        assertEquals(main.getString(R.string.main_drawer_open), toolbar.getNavigationContentDescription());

        current().getView().findViewById(R.id.email_us_link).performClick();

        // The e-mail link must start a chooser whose EXTRA_INTENT is a SEND_MULTIPLE mail to the
        // support address.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is checked after article 0 was opened in this test.
        assertEquals("Help: coins", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must hold the current user's id, the installation id and the app version, each
        // on a line ending in "\n", plus the prompt line.
        assertTrue(body, body.contains("ParseUser id: " + ParseUser.getCurrentUser().getObjectId() + "\n"));
        assertTrue(body, body.contains("Installation id: " + ParseInstallation.getCurrentInstallation().getInstallationId() + "\n"));
        assertTrue(body, body.contains("App version: 1.0\n"));
        assertTrue(body, body.contains("Please describe the problem above this line."));
        // Opening the mail also records in the settings that the report-a-problem page was
        // visited.
        assertTrue(YokeeSettings.getInstance().hasVisitedReportAProblem());
    }
}
