/*
 * Robolectric tests of the main screen's songbook tabs, drawer, search and coin counter. Before
 * each test, startAsAfterTheSplash puts the config, the catalog and the user in place. Each test
 * then builds MainActivity and waits for its container fragment, because the screen fills in from
 * work on the looper. The helpers tap drawer rows and wait for the drawer to close, wait for a
 * songbook page's view, and read song titles out of the list adapters.
 */
package com.callavex.guitar.mainscreen;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.search.SearchFragment;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.activities.WelcomeActivity;
import com.callavex.guitar.ui.activities.YokeePreferencesActivity;
import com.callavex.guitar.ui.adapters.DrawerAdapter;
import com.callavex.guitar.ui.fragments.AccountFragment;
import com.callavex.guitar.ui.fragments.BecomeVipFragment;
import com.callavex.guitar.ui.fragments.HelpFragment;
import com.callavex.guitar.ui.fragments.SongbookFragment;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.user.songs.MySongs;
import com.callavex.guitar.user.songs.PaymentType;
import com.callavex.guitar.wrappers.CatalogMySongEntry;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.example.android.common.view.SlidingTabLayout;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen against the stand-in server (stubs/server/start.sh): the served config and
 * catalog, and an anonymous user with a Balance row, as the splash leaves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class MainScreenTest {

    /**
     * Runs before every test, so each one starts from the state the splash would leave, in a new
     * application.
     */
    @Before
    public void startAsAfterTheSplash() throws Exception {
        TestYokeeApplication.startAsAfterTheSplash();
    }

    private static MainActivity startMain(Intent intent) throws InterruptedException {
        // setup brings the activity to resumed, but the container fragment may still be missing
        // then, so the test waits up to 5 seconds for it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestYokeeApplication.runUntil(() -> current(main) != null, 5000);
        return main;
    }

    private static MainActivity startMain() throws InterruptedException {
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits for the drawer to close again after the tap, so the next tap starts from a closed
     * drawer.
     */
    private static void tapDrawerRow(MainActivity main, int row) throws InterruptedException {
        TestYokeeApplication.openDrawerAndTap(main, row);
        final DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        TestYokeeApplication.drawFramesUntil(drawerLayout, () -> !drawerLayout.isDrawerOpen(main.findViewById(R.id.left_drawer)));
    }

    /**
     * The drawer list's checked position is what marks the current page.
     */
    private static int markedRow(MainActivity main) {
        return ((ListView) main.findViewById(R.id.left_drawer)).getCheckedItemPosition();
    }

    /**
     * Waits for the pager to reach the page, then for the fragment the adapter gives for that page
     * to have a view, and returns that view's list.
     */
    private static ListView songbookPage(MainActivity main, int page) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.viewpager);
        TestYokeeApplication.runUntil(() -> pager.getCurrentItem() == page, 5000);
        Fragment fragment = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        TestYokeeApplication.runUntil(() -> fragment.getView() != null, 5000);
        return fragment.getView().findViewById(R.id.list_view);
    }

    /**
     * My Songs rows wrap a catalog entry, so they are unwrapped first; items of any other type add
     * no title.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof CatalogMySongEntry) {
                item = ((CatalogMySongEntry) item).getCatalogSongEntry();
            }
            if (item instanceof CatalogSongEntry) {
                titles.add(((CatalogSongEntry) item).getSongTitle());
            }
        }
        return titles;
    }

    @Test
    public void exploreAsGuestShowsTheServedPlaylists() throws Exception {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Calls the button's handler directly and builds MainActivity from the intent it started,
        // since Robolectric does not start activities by itself.
        welcome.onExploreAsGuestClicked(null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = startMain(next);

        assertTrue(current(main) instanceof SongbookFragment);
        ViewGroup tabs = (ViewGroup) ((SlidingTabLayout) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabTitles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // Page 0 is My Songs and page 1 is Popular, which the songbookPage calls in these tests
        // rely on.
        assertEquals(Arrays.asList("My Songs", "Popular", "New"), tabTitles);
        ListView popular = songbookPage(main, 1);
        // The catalog loads in the background, so the titles are polled until four songs are
        // listed.
        TestYokeeApplication.runUntil(() -> titles(popular).size() == 4, 10000);
        assertEquals(Arrays.asList("Open Road", "Campfire Blues", "Midnight Strings", "Summit Riff"), titles(popular));
        assertEquals(DrawerAdapter.SONGBOOK_POSITION, markedRow(main));
    }

    @Test
    public void eachDrawerRowOpensItsPageAndIsMarked() throws Exception {
        MainActivity main = startMain();
        ShadowActivity shadow = shadowOf(main);

        tapDrawerRow(main, DrawerAdapter.HELP_POSITION);
        assertTrue(current(main) instanceof HelpFragment);
        assertEquals(DrawerAdapter.HELP_POSITION, markedRow(main));

        tapDrawerRow(main, DrawerAdapter.ACCOUNT_POSITION);
        assertTrue(current(main) instanceof AccountFragment);
        assertEquals(DrawerAdapter.ACCOUNT_POSITION, markedRow(main));

        tapDrawerRow(main, DrawerAdapter.MY_SONGS_POSITION);
        assertTrue(current(main) instanceof SongbookFragment);
        songbookPage(main, 0);
        assertEquals(DrawerAdapter.MY_SONGS_POSITION, markedRow(main));

        tapDrawerRow(main, DrawerAdapter.SONGBOOK_POSITION);
        songbookPage(main, 1);
        assertEquals(DrawerAdapter.SONGBOOK_POSITION, markedRow(main));

        // Neither the invite row, which hands out a chooser intent, nor row 5, which starts the
        // preferences activity for a result, changes the page, so the checked row stays on the
        // songbook.
        tapDrawerRow(main, DrawerAdapter.INVITE_A_FRIEND);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        assertEquals(DrawerAdapter.SONGBOOK_POSITION, markedRow(main));

        tapDrawerRow(main, 5);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(YokeePreferencesActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(523, settings.requestCode);
        assertEquals(DrawerAdapter.SONGBOOK_POSITION, markedRow(main));

        // A finger's tap on the row: the list gets it only if the row's views leave it.
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The child index is the adapter position minus the first visible position, because a
        // ListView keeps only its on-screen rows as children.
        View vip = drawer.getChildAt(DrawerAdapter.UPGRADE_TO_VIP_POSITION - drawer.getFirstVisiblePosition());
        float x = vip.getLeft() + vip.getWidth() / 2f, y = vip.getTop() + vip.getHeight() / 2f;
        // A down and an up at the row's centre, in the list's coordinates, go through the list's
        // own touch handling rather than performItemClick.
        drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        TestYokeeApplication.runUntil(() -> current(main) instanceof BecomeVipFragment, 5000);
        assertEquals(DrawerAdapter.UPGRADE_TO_VIP_POSITION, markedRow(main));
    }

    @Test
    public void mySongsListsASongPlayedEarlier() throws Exception {
        // The entry is saved for the current user, and the server's count for that user is polled
        // until it reaches one.
        new MySongEntry.Builder("1002").setScore(1500).setLastplayDate(new Date())
                .setPaymentType(PaymentType.FREE).create().updateSong();
        final ParseQuery<?> saved = ParseQuery.getQuery(MySongEntry.TABLE_NAME)
                .whereEqualTo("user", ParseUser.getCurrentUser());
        TestYokeeApplication.runUntil(() -> {
            try {
                return saved.count() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        // This device forgets it, so the list comes from the server.
        MySongs.clear();

        MainActivity main = startMain();
        tapDrawerRow(main, DrawerAdapter.MY_SONGS_POSITION);

        ListView mySongs = songbookPage(main, 0);
        TestYokeeApplication.runUntil(() -> titles(mySongs).size() == 1, 10000);
        // The list must show song 1002 by its catalog title, which it finds through the wrapped
        // catalog entry.
        assertEquals(Arrays.asList("Campfire Blues"), titles(mySongs));
        assertEquals(View.VISIBLE, mySongs.getVisibility());
    }

    @Test
    public void mySongsOfANewUserShowsTheEmptyState() throws Exception {
        MainActivity main = startMain();
        tapDrawerRow(main, DrawerAdapter.MY_SONGS_POSITION);

        ListView mySongs = songbookPage(main, 0);
        View noSongs = main.findViewById(R.id.no_songs);
        // With no songs, the empty-state view shows and the list itself is gone.
        TestYokeeApplication.runUntil(() -> noSongs.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, mySongs.getVisibility());
    }

    @Test
    public void searchShowsTheMatchingSongAndAnEmptySearchChangesNothing() throws Exception {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.search_mat);
        TestYokeeApplication.runUntil(() -> current(main) instanceof SearchFragment, 5000);
        AutoCompleteTextView field = main.findViewById(R.id.search);
        ListView results = current(main).getView().findViewById(R.id.list_view);

        field.setText("road");
        // The search runs on the keyboard's search action. A query of only a space must then leave
        // the earlier results and the list as they were.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Open Road"), titles(results));

        field.setText(" ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Open Road"), titles(results));
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    @Test
    public void theCoinsViewShowsTheBalance() throws Exception {
        // Initial coins are awarded first, so the counter has a balance to show when the screen
        // opens.
        BalanceHelper.awardWithInitialCoins();
        MainActivity main = startMain();
        final TextView coins = main.findViewById(R.id.coins_view).findViewById(R.id.text);
        final BalanceTableWrapper balance = BalanceTableWrapper.getInstance();
        // The counter shows the balance padded to four digits, e.g. 25 as 0025.
        assertEquals(String.format("%04d", balance.getCoinsBalance()), coins.getText().toString());

        BalanceHelper.addCoins(25, "test");
        // The screen refreshes on this broadcast action, so the text is polled until it matches
        // the new balance.
        main.sendBroadcast(new Intent("updateCoinsIntentAction"));
        TestYokeeApplication.runUntil(() ->
                coins.getText().toString().equals(String.format("%04d", balance.getCoinsBalance())), 5000);
        // The added 25 must be in the balance, whatever the initial award was.
        assertTrue(balance.getCoinsBalance() >= 25);
    }
}
