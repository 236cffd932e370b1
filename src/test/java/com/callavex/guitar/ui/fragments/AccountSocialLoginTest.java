/*
 * Robolectric tests of Facebook and Google+ sign-in from the Account page, checked against the
 * test server, that the anonymous guest's coins carry over to the signed-in account. The setup
 * downloads the config, prepares an anonymous guest through AccountEmailTest's helpers and awards
 * the first coins, then waits until the server shows 100. Each test opens the Account page and
 * clicks a connect button. It then polls with runUntil until YokeeUser's connection flags and the
 * server's coin count reach the expected values. The two nested shadows are registered in @Config.
 * They make Play services report available and turn an account name into a Google token, while the
 * Facebook token is set directly before the click.
 */
package com.callavex.guitar.ui.fragments;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.user.YokeeUser;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook and Google+ sign-in from the Account page against the stand-in server
 * (stubs/server/start.sh). Facebook's and Google's own services are the host's part: the test sets
 * the Facebook access token, and the shadows below hand over Play services and the Google access
 * token, as they would; the app's own callbacks do the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class, shadows = {
        AccountSocialLoginTest.PlayServices.class, AccountSocialLoginTest.GoogleAuth.class})
public class AccountSocialLoginTest {

    // Robolectric routes every static call on GooglePlayServicesUtil through this shadow, so the
    // Google+ flow runs with no Play services installed.
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // SUCCESS is returned for any context, so the availability check can never stop the
            // sign-in.
            return ConnectionResult.SUCCESS;
        }
    }

    /** Google's account service: the token of the chosen account, which the stand-in profile reads. */
    @Implements(GoogleAuthUtil.class)
    public static class GoogleAuth {
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) {
            // The token is "gtoken-" plus the part of the name before the first '@', so an account
            // "p1a2@host" gives "gtoken-p1a2". A name with no '@' makes indexOf return -1 and
            // substring throw StringIndexOutOfBoundsException. The scope is ignored.
            return "gtoken-" + accountName.substring(0, accountName.indexOf('@'));
        }

        /**
         * Does nothing, so clearing a cached token has no effect on the next getToken call.
         */
        @Implementation
        protected static void clearToken(Context context, String token) {
        }
    }

    // The object id of the anonymous guest made in setup. The Facebook test compares it after
    // sign-in to prove that the same server row was kept rather than replaced.
    private String guestId;

    @Before
    public void firstRunGuestWithItsCoins() throws Exception {
        // The order matters: config first, then the user, then the coin award that needs that
        // user. The wait for 100 on the server gives both tests a known starting balance.
        new RetrieveConfigFileTask().run();
        AccountEmailTest.prepareUser();
        BalanceHelper.awardWithInitialCoins();
        guestId = ParseUser.getCurrentUser().getObjectId();
        TestYokeeApplication.runUntil(() -> AccountEmailTest.serverCoins(ParseUser.getCurrentUser()) == 100, 30000);
    }

    private static String handle() {
        // "p" plus the first 10 hex digits of a random UUID, 11 characters in all. The dashes are
        // removed first so that all 10 are digits. The random part keeps each run's Facebook id
        // and Google account apart from rows left on the server by earlier runs.
        return "p" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    @Test
    public void facebookSignInKeepsTheGuestsCoins() throws Exception {
        String facebookId = handle();
        // The token value is "fbtoken-" plus the id, with the public_profile and email
        // permissions, and it expires one hour (3600000 ms) from now. It is set before the page
        // opens, so the connect button finds a current token.
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken-" + facebookId,
                "1000000000000000", facebookId, Arrays.asList("public_profile", "email"),
                Collections.<String>emptyList(), Collections.<String>emptyList(), AccessTokenSource.TEST_USER,
                new Date(System.currentTimeMillis() + 3600000), new Date(), null));
        MainActivity main = AccountEmailTest.startAccountPage();

        main.findViewById(R.id.fb_connect_button).performClick();

        TestYokeeApplication.runUntil(() -> YokeeUser.isConnectedToFacebook(), 30000);
        ParseUser user = ParseUser.getCurrentUser();
        assertFalse(YokeeUser.isLoggedAnonymous());
        assertEquals(guestId, user.getObjectId());
        // The guest's 100 coins and the Facebook connect reward of 50.
        TestYokeeApplication.runUntil(() -> AccountEmailTest.serverCoins(user) == 150, 30000);
        // The user is read fresh from the server, so the link is checked on the stored row and not
        // on the local copy.
        assertTrue(ParseFacebookUtils.isLinked(ParseUser.getQuery().get(user.getObjectId())));
    }

    @Test
    public void googleSignInMergesTheGuestsCoins() throws Exception {
        // This becomes the local part of the chosen account, so the GoogleAuth shadow hands back
        // "gtoken-" plus this handle.
        String name = handle();
        MainActivity main = AccountEmailTest.startAccountPage();

        main.findViewById(R.id.gplus_connect_button).performClick();
        // The Google+ button must start an activity for result with request code 1500. The test
        // then answers it with RESULT_OK and the account name, as an account picker would.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1500, picker.requestCode);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name + "@example.com"));

        TestYokeeApplication.runUntil(() -> YokeeUser.isConnectedToGooglePlus(), 30000);
        ParseUser user = ParseUser.getCurrentUser();
        assertFalse(YokeeUser.isLoggedAnonymous());
        // A Google sign-in must give the user the username "google_" followed by its stored
        // googlePlusId.
        assertEquals("google_" + user.getString("googlePlusId"), user.getUsername());
        // The balance stays at the guest's 100, unlike the 150 that the Facebook test expects.
        TestYokeeApplication.runUntil(() -> AccountEmailTest.serverCoins(user) == 100, 30000);
        AccountFragment account = (AccountFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The AccountFragment in the container must set pendingLoginRefresh before Main is cycled.
        TestYokeeApplication.runUntil(() -> account.pendingLoginRefresh, 30000);
        // The loading screen that covered Main has closed.
        AccountEmailTest.mainController.pause().resume();
        // With the refresh pending, pausing and resuming Main must leave a SongbookFragment in the
        // container within 5 seconds.
        TestYokeeApplication.runUntil(() -> main.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof SongbookFragment, 5000);
    }
}
