/*
 * Robolectric tests that drive the app's coin, song-purchase, VIP-subscription and offer flows end
 * to end, checking both the local balance and the rows the Parse server holds. Before each test,
 * any bind to the InAppBillingService component receives the binder of a freshly set-up service.
 * After each test, the purchase wrapper singleton is disposed. Most tests first reach the
 * post-splash state, then build MainActivity and tap through songs, popups and fragments,
 * following each started activity through its shadow and handing results back by hand. Server
 * effects arrive asynchronously, so awaitServer polls them and treats a failing query as "not yet"
 * until its 15-second limit.
 */
package com.callavex.guitar.wrappers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.player.GameActivity;
import com.callavex.guitar.splashscreen.SplashActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.iap.ExternalDataReceiver;
import com.callavex.guitar.ui.activities.popups.ApprovedCoinsPopup;
import com.callavex.guitar.ui.activities.popups.NeedMoreCoinsPopupActivity;
import com.callavex.guitar.ui.fragments.BecomeVipFragment;
import com.callavex.guitar.ui.fragments.ExchangePopup;
import com.callavex.guitar.ui.fragments.PurchaseFragment;
import com.callavex.guitar.ui.fragments.RewardSongPopup;
import com.callavex.guitar.ui.fragments.VipApprovedDialog;
import com.callavex.guitar.ui.fragments.VipCancelPopup;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.SubscriptionsHelper;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.PurchasedSongsTable;
import com.parse.ParseObject;
import com.sponsorpay.publisher.OfferWallActivity;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coins, VIP and purchases against the stand-in server (stubs/server/start.sh) and the billing
 * stand-in, which the host binds for Google Play's billing service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinsAndVipTest.App.class)
public class CoinsAndVipTest {

    /** The host grants the manifest's install-time permission before the app starts (Parse's eventually queue needs it). */
    public static class App extends TestYokeeApplication {
        @Override
        public void onCreate() {
            // The grant comes before super.onCreate so it is in place by the time the
            // application's own start-up runs.
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so that a bindService call for the InAppBillingService component gets
     * the binder of a newly set-up service instead of failing to bind.
     */
    @Before
    public void playTheHostsPart() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InAppBillingService.class),
                Robolectric.setupService(InAppBillingService.class).onBind(null));
    }

    @After
    public void releaseBilling() {
        // The InAppPurchaseWrapper singleton outlives each test while the service it binds to is
        // made anew in playTheHostsPart, so its billing connection is released after every test.
        InAppPurchaseWrapper.getInstance().dispose();
    }

    private static void startAsAfterTheSplash() throws Exception {
        TestYokeeApplication.startAsAfterTheSplash();
    }

    private static ParseObject serverBalance() throws Exception {
        // Fetches the current user's Balance row. getFirst throws when no row exists yet, which
        // awaitServer turns into a failed check.
        return ParseQuery.getQuery("Balance").whereEqualTo("user", ParseUser.getCurrentUser()).getFirst();
    }

    private static long serverCoins() throws Exception {
        return serverBalance().getLong("coins");
    }

    private static void awaitServer(Callable<Boolean> check) throws InterruptedException {
        // Polls the check until it returns true or 15000 ms pass. Any exception, such as a row not
        // yet saved, counts as false so the polling carries on.
        TestYokeeApplication.runUntil(() -> {
            try {
                return check.call();
            } catch (Exception e) {
                return false;
            }
        }, 15000);
    }

    private static Fragment current(MainActivity main) {
        // The fragment currently placed in MainActivity's main container, or null when there is
        // none.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        // Scans every fragment the manager holds, not only the container's, so dialog fragments
        // such as ExchangePopup are found too. Returns the first match, or null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void exchangingAPricedSongSpendsItsPriceRecordsThePurchaseAndStartsIt() throws Exception {
        startAsAfterTheSplash();
        // Awarding the initial coins and waiting for the server to show 100 gives the user enough
        // for the 30-coin song below.
        BalanceHelper.awardWithInitialCoins();
        awaitServer(() -> serverCoins() == 100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CatalogSongEntry song = YokeeSettings.getInstance().getSongByUID("1002");

        SongListHelper.onSongClicked(song, main);
        TestYokeeApplication.runUntil(() -> shown(main, ExchangePopup.class) != null, 5000);
        ExchangePopup popup = shown(main, ExchangePopup.class);
        popup.getDialog().findViewById(R.id.exchange_btn).performClick();

        // The exchange tap starts the game with startActivityForResult, so the next result-started
        // intent must be GameActivity.
        ShadowActivity.IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        // 100 initial coins less the 30 the exchange cost leaves 70, and the spent total records
        // the same 30.
        assertEquals(70, BalanceTableWrapper.getInstance().getCoinsBalance());
        assertEquals(30, BalanceTableWrapper.getInstance().getTotalCoinsSpent());
        awaitServer(() -> serverCoins() == 70);
        // Exactly one PurchasedSongsTable row for this user with payedCoins 30 shows the purchase
        // was recorded once on the server.
        awaitServer(() -> ParseQuery.getQuery(PurchasedSongsTable.TABLE_NAME)
                .whereEqualTo("user", ParseUser.getCurrentUser()).whereEqualTo("payedCoins", 30).count() == 1);

        // the song is now unlocked: the next tap starts it at once
        SongListHelper.onSongClicked(song, main);
        assertEquals(GameActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The balance staying at 70 shows the second start charged nothing.
        assertEquals(70, BalanceTableWrapper.getInstance().getCoinsBalance());
    }

    @Test
    public void tooFewCoinsAskForMoreAndEachChoiceOpensItsPage() throws Exception {
        startAsAfterTheSplash();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CatalogSongEntry song = YokeeSettings.getInstance().getSongByUID("1004");

        // Each pass taps a different popup button, and buttons[i] must lead to pages[i], so the
        // two arrays have to stay in step.
        String[] buttons = {main.getString(R.string.label_get_free_coins), main.getString(R.string.label_become_vip)};
        Class<?>[] pages = {PurchaseFragment.class, BecomeVipFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            SongListHelper.onSongClicked(song, main);
            ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(NeedMoreCoinsPopupActivity.class.getName(), ask.intent.getComponent().getClassName());
            // The popup is built from the intent MainActivity started, so it sees the same extras
            // the app passed it.
            NeedMoreCoinsPopupActivity popup = Robolectric.buildActivity(NeedMoreCoinsPopupActivity.class, ask.intent)
                    .setup().get();
            assertTrue(((TextView) popup.findViewById(R.id.description)).getText().toString().contains("500"));

            tapButton(popup, buttons[i]);
            // Each choice must finish the popup. Its result code and intent are then handed to
            // MainActivity by hand, which is how the choice reaches the main screen.
            assertTrue(popup.isFinishing());
            shadowOf(main).receiveResult(ask.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
            // A final copy, so the lambda reads the page expected for this pass.
            final Class<?> page = pages[i];
            TestYokeeApplication.runUntil(() -> page.isInstance(current(main)), 5000);
        }
    }

    private static void tapButton(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given string, ignoring case. If
        // nothing matches, found.get(0) throws and the test fails.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void collectCoinsListsTheOffersAndOpensTheOfferWall() throws Exception {
        startAsAfterTheSplash();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Tapping the coins counter opens PurchaseFragment, whose offers list is expected to hold
        // two entries.
        main.findViewById(R.id.coins_view).performClick();
        TestYokeeApplication.runUntil(() -> current(main) instanceof PurchaseFragment, 5000);
        ListView offers = main.findViewById(R.id.offers_list);
        assertEquals(2, offers.getCount());
        // performItemClick goes through the list's item click listener, so the offer wall is
        // started the way a real tap would start it.
        shadowOf(offers).performItemClick(0);

        ShadowActivity.IntentForResult wall = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OfferWallActivity.class.getName(), wall.intent.getComponent().getClassName());
        assertEquals(5689, wall.requestCode);
    }

    @Test
    public void aSongPlayedInThePartnerAppEarnsItsCoinsOnce() throws Exception {
        startAsAfterTheSplash();
        // This is the broadcast a partner app sends when a song is played there. The test waits
        // until settings mark that package's install offer as completed before opening the main
        // screen.
        app.sendBroadcast(new Intent(ExternalDataReceiver.YOKEE_REFERRAL_ACTION_SONGPLAYED)
                .putExtra("packageName", "com.callavex.yokee"));
        TestYokeeApplication.runUntil(() -> YokeeSettings.getInstance().isInstallOfferCompleted("com.callavex.yokee"), 5000);

        // the popup closes itself after 4 s: its title and coins are read when its view is made
        final ArrayList<String> popups = new ArrayList<>();
        // The controller is built but not yet set up, so the lifecycle callback is registered
        // before any fragment exists and cannot miss a popup shown during start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        if (f instanceof ApprovedCoinsPopup) {
                            // Records the title and coin texts joined by a space, for example the
                            // approved title followed by " +50".
                            popups.add(((TextView) v.findViewById(R.id.title)).getText() + " "
                                    + ((TextView) v.findViewById(R.id.coin)).getText());
                        }
                    }
                }, false);
        controller.setup();
        TestYokeeApplication.runUntil(() -> !popups.isEmpty(), 10000);
        assertEquals(app.getString(R.string.popup_approved_coins_title) + " +50", popups.get(0));
        // The server must reach 50 coins, matching the +50 the popup showed.
        awaitServer(() -> serverCoins() == 50);

        // Pausing and resuming runs the resume path again. A second later the server still holds
        // 50, so the reward was not paid twice.
        controller.pause().resume();
        Thread.sleep(1000);
        assertEquals(50, serverCoins());
    }

    @Test
    public void afterTheTutorialTheChosenRewardSongStartsForFree() throws Exception {
        startAsAfterTheSplash();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Showing the before-song screen for the tutorial starts the tutorial for result. Its
        // result is then fed back as a finished tutorial.
        SongListHelper.showBeforeSongFragment(CatalogSongEntry.TUTORIAL, main);
        ShadowActivity.IntentForResult tutorial = shadowOf(main).getNextStartedActivityForResult();

        // RESULT_OK with Tutorial set to true is what brings up the reward song popup.
        shadowOf(main).receiveResult(tutorial.intent, Activity.RESULT_OK, new Intent().putExtra("Tutorial", true));
        TestYokeeApplication.runUntil(() -> shown(main, RewardSongPopup.class) != null, 5000);
        ListView songs = shown(main, RewardSongPopup.class).getDialog().findViewById(R.id.list_view);
        assertEquals(2, songs.getCount());
        // Item 1 of the two offered songs must start song 1004 with extra_skip_before_song set,
        // and the balance must stay at 0 because the song is free.
        shadowOf(songs).performItemClick(1);

        Intent game = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("1004", ((CatalogSongEntry) game.getParcelableExtra("Song")).getUID());
        assertTrue(game.getBooleanExtra("extra_skip_before_song", false));
        assertEquals(0, BalanceTableWrapper.getInstance().getCoinsBalance());
    }

    /** Opens the VIP page from a VIP song's tap, waits for the store's prices and taps the month. */
    private static ShadowActivity.IntentSenderRequest buyAMonth(MainActivity main) throws Exception {
        // Tapping song 1003 without VIP must lead to BecomeVipFragment rather than the game.
        SongListHelper.onSongClicked(YokeeSettings.getInstance().getSongByUID("1003"), main);
        TestYokeeApplication.runUntil(() -> current(main) instanceof BecomeVipFragment, 5000);
        final TextView monthPrice = main.findViewById(R.id.price_2);
        // The price fields fill in only once the store answers, so the test waits up to 10 s for
        // price_2 before reading price_3.
        TestYokeeApplication.runUntil(() -> "$2.99".equals(monthPrice.getText().toString()), 10000);
        assertEquals("$19.99", ((TextView) main.findViewById(R.id.price_3)).getText().toString());
        main.findViewById(R.id.purchase_button_2).performClick();
        // The purchase button hands an IntentSender to the activity, and the recorded request
        // carries the request code the store's result must come back with.
        return shadowOf(main).getLastIntentSenderRequest();
    }

    /** The host's part: the store's screen covers the app, then its result comes back before the resume. */
    private static void storeAnswers(ActivityController<MainActivity> controller, int requestCode, int resultCode,
                                     Intent data) {
        // The activity is stopped before the result is delivered, so the result reaches it in the
        // same stopped state it would be in on a device.
        controller.pause().stop();
        TestYokeeApplication.resultComesBack(controller, requestCode, resultCode, data);
    }

    @Test
    public void theVipPageShowsTheStorePricesAndAPurchaseEndsCancelled() throws Exception {
        startAsAfterTheSplash();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        ShadowActivity.IntentSenderRequest buy = buyAMonth(main);
        // Sending the request starts PurchaseActivity. Building that activity from the started
        // intent lets the store screen run and finish on its own.
        buy.send();
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The store activity finishes during its own setup. Its result code and intent are passed
        // on unchanged, so the app handles whatever the store returned.
        assertTrue(store.isFinishing());
        storeAnswers(controller, buy.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

        // After a cancel the app shows VipCancelPopup, keeps no subscription and grants no coins.
        TestYokeeApplication.runUntil(() -> shown(main, VipCancelPopup.class) != null, 5000);
        assertFalse(SubscriptionsHelperBase.hasSubscription());
        assertEquals(0, BalanceTableWrapper.getInstance().getCoinsBalance());
    }

    @Test
    public void aPurchaseTheStoreCompletesMakesTheUserVipAndKeepsItsOrder() throws Exception {
        startAsAfterTheSplash();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        ShadowActivity.IntentSenderRequest buy = buyAMonth(main);
        // A successful purchase result: response code 0 and purchase data whose orderId must then
        // appear on the server's Balance row as currentSubscriptionOrder.
        storeAnswers(controller, buy.requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"order.42\",\"productId\":\"com.callavex.guitar.subs.monthly\","
                        + "\"purchaseState\":0,\"purchaseToken\":\"token.42\"}"));

        TestYokeeApplication.runUntil(() -> shown(main, VipApprovedDialog.class) != null, 5000);
        assertTrue(SubscriptionsHelperBase.hasSubscription());
        assertEquals("monthly", YokeeSettings.getInstance().getCurrentSubscriptionType());
        awaitServer(() -> "order.42".equals(serverBalance().getString("currentSubscriptionOrder")));
    }

    @Test
    public void theStartEndsAVipTheStoreNoLongerHas() throws Exception {
        // The settings start as a monthly VIP without any splash run, so only updateSubscription
        // can change them.
        YokeeSettings.getInstance().setSubscriptionExist(true);
        YokeeSettings.getInstance().setCurrentSubscriptionType("monthly");
        final AtomicReference<Integer> checked = new AtomicReference<>();

        // The callback's response code is stored. The wait ends on any non-null value, 0 included.
        SubscriptionsHelper.updateSubscription((ok, response) -> checked.set(response), app);
        TestYokeeApplication.runUntil(() -> checked.get() != null, 10000);

        // Response 0 with the store holding no subscription must remove VIP and clear the type to
        // an empty string.
        assertEquals(0, (int) checked.get());
        assertFalse(SubscriptionsHelperBase.hasSubscription());
        assertEquals("", YokeeSettings.getInstance().getCurrentSubscriptionType());
    }

    @Test
    public void theStartTakesTheVipExpirationFromTheBalanceRow() throws Exception {
        startAsAfterTheSplash();
        BalanceTableWrapper balance = BalanceTableWrapper.getInstance();
        balance.setCurrentSubscriptionOrder("order.7");
        // The expiration is set one minute in the past. The expired flag stays false until a start
        // reads the row again.
        balance.setCurrentSubscriptionExpirationDate(new Date(System.currentTimeMillis() - 60000));
        balance.save();
        awaitServer(() -> "order.7".equals(serverBalance().getString("currentSubscriptionOrder")));
        assertFalse(YokeeSettings.getInstance().isVipExpired());

        // A second start re-reads the Balance row and must now see the past expiration.
        startAsAfterTheSplash();
        assertTrue(YokeeSettings.getInstance().isVipExpired());
    }

    @Test
    public void aSubscriptionOwnedInTheStoreMakesTheStartGrantVip() throws Exception {
        // The monthly subscription is recorded in the billing service before the splash runs, so
        // the start finds it owned.
        InAppBillingService.recordPurchase(app, "com.callavex.guitar.subs.monthly");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is done once it starts its next activity. Up to 60 s are allowed for its
        // network work.
        TestYokeeApplication.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 60000);

        assertTrue(SubscriptionsHelperBase.hasSubscription());
        assertEquals("com.callavex.guitar.subs.monthly", YokeeSettings.getInstance().getCurrentSubscriptionItem());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With VIP granted, the VIP song starts the game directly.
        SongListHelper.onSongClicked(YokeeSettings.getInstance().getSongByUID("1003"), main);
        assertEquals(GameActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void onlyTheFirstRunAwardsTheInitialCoins() throws Exception {
        // Two full splash runs in one test. The server must reach 100 coins and still hold 100 a
        // second later, showing the second run awarded nothing.
        for (int run = 0; run < 2; run++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestYokeeApplication.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 60000);
        }
        awaitServer(() -> serverCoins() == 100);
        Thread.sleep(1000);
        assertEquals(100, serverCoins());
    }
}
