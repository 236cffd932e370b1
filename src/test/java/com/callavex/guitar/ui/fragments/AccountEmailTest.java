/*
 * Drives the Account page of the Main screen and its popups against the local server on port 1337
 * and its Parse backend, with the config downloaded before each test. The static helpers form the
 * flow. prepareUser repeats the splash's user step, and startAccountPage opens Main on the Account
 * page and stores its controller in a static field. openPopup and closePopup use that field to
 * play out start-for-result by hand: they build the popup from the intent Main started, then feed
 * its result back to Main. Server state is checked through Parse queries and the server's mail
 * list. Each test uses a fresh random e-mail so accounts never clash between tests or runs.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.TestYokeeApplication;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.activities.popups.EmailSentActivity;
import com.callavex.guitar.ui.activities.popups.ForgotPasswordPopupActivity;
import com.callavex.guitar.ui.activities.popups.LoginPopupActivity;
import com.callavex.guitar.ui.activities.popups.SignupPopupActivity;
import com.callavex.guitar.ui.activities.popups.WhyShouldConnectActivity;
import com.callavex.guitar.ui.adapters.DrawerAdapter;
import com.callavex.guitar.user.YokeeUser;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The e-mail account jobs on the Main screen's Account page, against the stand-in server
 * (stubs/server/start.sh): sign up, "why connect", log out and in, the login and reset popups,
 * the profile form and the e-mail verification reward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class AccountEmailTest {

    /**
     * The one password used for every account the tests create and type into popups.
     */
    static final String PASSWORD = "secret1";

    @Before
    public void downloadTheConfig() {
        // Runs synchronously before each test, so settings are filled before any screen opens.
        new RetrieveConfigFileTask().run();
    }

    /** The splash's user step: an anonymous user, or the signed-in one, with its Balance row. */
    static void prepareUser() throws InterruptedException {
        // Stays null until the callback fires; the wait checks only that it fired, not whether ok
        // was true.
        final AtomicReference<Boolean> ready = new AtomicReference<>();
        YokeeUser.prepareUser(RuntimeEnvironment.getApplication(), (ok, e) -> ready.set(ok));
        TestYokeeApplication.runUntil(() -> ready.get() != null, 30000);
    }

    static String newEmail() {
        return "user-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /**
     * Set by startAccountPage and read by openPopup and closePopup, so a test has to open the
     * Account page before using either.
     */
    static ActivityController<MainActivity> mainController;

    static MainActivity startAccountPage() throws InterruptedException {
        // The start_account extra makes Main open on its Account page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("start_account", true);
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = mainController.get();
        TestYokeeApplication.runUntil(() -> accountChild(main) != null && accountChild(main).getView() != null, 5000);
        return main;
    }

    static androidx.fragment.app.Fragment accountChild(MainActivity main) {
        androidx.fragment.app.Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Null unless the container holds an added AccountFragment; otherwise returns its inner
        // page, which the tests below expect to be AccountLoginFragment or AccountUpdateFragment.
        return page instanceof AccountFragment && page.isAdded() ? page.getChildFragmentManager().findFragmentById(R.id.fragment_container) : null;
    }

    /**
     * Runs the popup the page started for a result over the paused Main screen, as the host would;
     * closePopup hands its result back and resumes Main.
     */
    static <T extends Activity> T openPopup(MainActivity main, Class<T> type) {
        // Peeks rather than takes, so closePopup can still find and consume this record later.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Main is paused, as it would be while the popup covers it.
        mainController.pause();
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    static void closePopup(MainActivity main, Activity popup) throws InterruptedException {
        // Waits until the popup finishes itself, by which time its result code and data are set.
        TestYokeeApplication.runUntil(popup::isFinishing, 30000);
        ShadowActivity.IntentForResult started;
        // Discards earlier start-for-result records until reaching the one for this popup's class.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (!started.intent.getComponent().getClassName().equals(popup.getClass().getName()));
        // Hands the popup's result code and intent to Main's onActivityResult, as the system would
        // on return.
        shadowOf(main).receiveResult(started.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        mainController.resume();
        // Idling the main looper runs any work Main posted while handling the result and resuming.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String drawerName(MainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Row 0 of the drawer adapter is the header, built fresh with no view to reuse.
        View header = drawer.getAdapter().getView(0, null, drawer);
        // Walks from the title up to the header and asserts each view is visible, so a hidden
        // parent fails the test even when the title itself is visible.
        for (View v = header.findViewById(R.id.title); v != header; v = (View) v.getParent()) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        return ((TextView) header.findViewById(R.id.title)).getText().toString();
    }

    static String errorText(Activity popup) {
        return ((TextView) popup.findViewById(R.id.error)).getText().toString();
    }

    /** An account made earlier; it is the current user until the test logs it out. */
    static ParseUser existingAccount(String email, String name) throws Exception {
        // Logging out first makes signUp create a separate account instead of acting on the
        // current user; afterwards the new account is current.
        ParseUser.logOut();
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(PASSWORD);
        // fullName is the field the drawer and profile checks read back.
        user.put("fullName", name);
        user.signUp();
        return user;
    }

    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body one token; an empty body returns "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** Opens the link of a mail as the user's browser would. */
    static void click(String link) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        // Redirects are not followed, so the link's own response is judged; any code below 400,
        // including a redirect, counts as opened.
        connection.setInstanceFollowRedirects(false);
        assertTrue(connection.getResponseCode() < 400);
    }

    static JSONObject lastMail(String kind, String to) throws Exception {
        JSONArray mails = new JSONArray(get("http://localhost:1337/mails"));
        // Scans from the end, so the newest mail of that kind to that address wins; null when
        // there is none.
        for (int i = mails.length() - 1; i >= 0; i--) {
            JSONObject mail = mails.getJSONObject(i);
            if (kind.equals(mail.optString("kind")) && to.equals(mail.optString("to"))) {
                return mail;
            }
        }
        return null;
    }

    static long serverCoins(ParseUser user) {
        try {
            return ParseQuery.getQuery("Balance").whereEqualTo("user", user).getFirst().getLong("coins");
        } catch (ParseException e) {
            // getFirst throws when the user has no Balance row, and -1 keeps that case apart from
            // a balance of zero.
            return -1;
        }
    }

    static void signUp(MainActivity main, String email, String name) throws InterruptedException {
        // The button starts the signup popup for a result, which openPopup then picks up.
        accountChild(main).getView().findViewById(R.id.mail_connect_button).performClick();
        SignupPopupActivity signup = openPopup(main, SignupPopupActivity.class);
        type(signup, R.id.stage_name, name);
        type(signup, R.id.email, email);
        type(signup, R.id.password, PASSWORD);
        // The click handler is called directly with a null view.
        signup.onSignupClick(null);
        closePopup(main, signup);
    }

    @Test
    public void signUpWithEmailShowsTheNameInTheDrawer() throws Exception {
        prepareUser();
        MainActivity main = startAccountPage();
        String guestId = ParseUser.getCurrentUser().getObjectId();
        String email = newEmail();

        signUp(main, email, "Jimi Strings");

        ParseUser user = ParseUser.getCurrentUser();
        assertFalse(YokeeUser.isLoggedAnonymous());
        assertEquals(email, user.getUsername());
        // The object id is unchanged, so the anonymous guest was turned into the e-mail account
        // rather than replaced.
        assertEquals(guestId, user.getObjectId());
        // Read back through a server query, so this checks the saved value, not only the local
        // object.
        assertEquals("Jimi Strings", ParseUser.getQuery().get(user.getObjectId()).getString("fullName"));
        assertEquals("Jimi Strings", drawerName(main));
        // Drains every activity Main started; the list's text goes into the failure message.
        java.util.List<String> names = started(main);
        assertTrue(names.toString(), names.contains(EmailSentActivity.class.getName()));
    }

    static java.util.List<String> started(Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An intent with no component, an implicit one, is recorded by its action instead.
            names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void whyConnectExplainsAndCloses() throws Exception {
        prepareUser();
        MainActivity main = startAccountPage();
        accountChild(main).getView().findViewById(R.id.why_connect_link).performClick();
        // The link starts its screen with a plain start, not for a result, so it is taken from the
        // ordinary started list.
        Intent why = shadowOf(main).getNextStartedActivity();
        assertEquals(WhyShouldConnectActivity.class.getName(), why.getComponent().getClassName());
        WhyShouldConnectActivity screen = Robolectric.buildActivity(WhyShouldConnectActivity.class, why).setup().get();
        screen.onOkClick(null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logOutThenLogInAgain() throws Exception {
        String email = newEmail();
        existingAccount(email, "Joni Chords");
        // With no current user, prepareUser makes an anonymous one, so the Account page opens on
        // the login page.
        ParseUser.logOut();
        prepareUser();
        MainActivity main = startAccountPage();
        assertTrue(accountChild(main) instanceof AccountLoginFragment);
        accountChild(main).getView().findViewById(R.id.login_link).performClick();
        LoginPopupActivity login = openPopup(main, LoginPopupActivity.class);
        type(login, R.id.email, email);
        type(login, R.id.password, PASSWORD);
        login.onLoginClick(null);
        closePopup(main, login);
        assertEquals(email, ParseUser.getCurrentUser().getUsername());
        assertEquals("Joni Chords", drawerName(main));

        // Opening the Account page again from the drawer now shows the profile page, since the
        // user is signed in.
        TestYokeeApplication.openDrawerAndTap(main, DrawerAdapter.ACCOUNT_POSITION);
        TestYokeeApplication.runUntil(() -> accountChild(main) instanceof AccountUpdateFragment
                && accountChild(main).getView() != null, 5000);
        accountChild(main).getView().findViewById(R.id.logout_from_account_link).performClick();
        // Logging out asks for confirmation in a dialog; this taps its yes button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        TestYokeeApplication.runUntil(() -> accountChild(main) instanceof AccountLoginFragment, 30000);
        assertTrue(YokeeUser.isLoggedAnonymous());
    }

    @Test
    public void wrongPasswordAndEmptyEmailShowTheAppsErrors() throws Exception {
        String email = newEmail();
        existingAccount(email, "Joni Chords");
        ParseUser.logOut();
        // Started alone, without Main, so only the popup's own error text is checked.
        LoginPopupActivity login = Robolectric.setupActivity(LoginPopupActivity.class);
        Activity app = login;

        type(login, R.id.email, "");
        type(login, R.id.password, PASSWORD);
        login.onLoginClick(null);
        // The empty-field error is set right away, before any server call, so no wait is needed.
        assertEquals(app.getString(R.string.popup_error_empty_field), errorText(login));

        type(login, R.id.email, email);
        type(login, R.id.password, "wrong-" + PASSWORD);
        login.onLoginClick(null);
        // Wrong credentials are only known after the server replies, so the error text is polled
        // for.
        TestYokeeApplication.runUntil(() -> !errorText(login).isEmpty(), 30000);
        assertEquals(app.getString(R.string.popup_error_incorrect_credentials), errorText(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpWithATakenEmailShowsTheAppsError() throws Exception {
        String email = newEmail();
        existingAccount(email, "Joni Chords");
        ParseUser.logOut();
        SignupPopupActivity signup = Robolectric.setupActivity(SignupPopupActivity.class);
        type(signup, R.id.stage_name, "Joni Again");
        type(signup, R.id.email, email);
        type(signup, R.id.password, PASSWORD);
        signup.onSignupClick(null);
        TestYokeeApplication.runUntil(() -> !errorText(signup).isEmpty(), 30000);
        assertEquals(signup.getString(R.string.popup_error_email_is_already_in_use), errorText(signup));
        assertFalse(signup.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheReset() throws Exception {
        String email = newEmail();
        existingAccount(email, "Joni Chords");
        // The account made just before is still signed in; the reset popup is used without logging
        // it out.
        ForgotPasswordPopupActivity forgot = Robolectric.setupActivity(ForgotPasswordPopupActivity.class);
        type(forgot, R.id.email, email);
        forgot.onSendClick(null);
        TextView message = forgot.findViewById(R.id.message);
        TestYokeeApplication.runUntil(() -> message.getText().toString()
                .equals(forgot.getString(R.string.popup_reset_password_successful_message)), 30000);
        // The server logs the reset mail it sends, so its presence shows the request reached it.
        assertTrue(lastMail("passwordReset", email) != null);
    }

    @Test
    public void forgotPasswordForAnAddressNoAccountUsesSaysSo() throws Exception {
        ForgotPasswordPopupActivity forgot = Robolectric.setupActivity(ForgotPasswordPopupActivity.class);
        type(forgot, R.id.email, newEmail());
        forgot.onSendClick(null);
        TextView error = forgot.findViewById(R.id.error);
        TestYokeeApplication.runUntil(() -> error.getText().toString()
                .equals(forgot.getString(R.string.popup_error_email_doesent_exist)), 30000);
    }

    @Test
    public void profileNameChangeIsSavedOnTheServer() throws Exception {
        String email = newEmail();
        ParseUser user = existingAccount(email, "Joni Chords");
        prepareUser();
        MainActivity main = startAccountPage();
        AccountUpdateFragment update = (AccountUpdateFragment) accountChild(main);

        update.stageNameField.setText("Joni Frets");
        update.getView().findViewById(R.id.update_button).performClick();

        // The field's hint taking the new name is used as the sign that the save finished.
        TestYokeeApplication.runUntil(() -> "Joni Frets".contentEquals(update.stageNameField.getHint()), 30000);
        assertEquals("Joni Frets", ParseUser.getQuery().get(user.getObjectId()).getString("fullName"));
    }

    @Test
    public void emailVerificationAwardsItsCoinsOnce() throws Exception {
        String email = newEmail();
        ParseUser user = existingAccount(email, "Joni Chords");
        // Opening the link from the verification mail marks the address verified on the server
        // before the app loads the user.
        click(lastMail("verifyEmail", email).getString("link"));
        prepareUser();
        MainActivity main = startAccountPage();
        long before = serverCoins(user);
        AccountUpdateFragment update = (AccountUpdateFragment) accountChild(main);

        update.getView().findViewById(R.id.verify_your_email_link).performClick();
        // The page sets showCoinsPopup when the reward is granted; the server balance is then
        // polled for the 10 coins.
        TestYokeeApplication.runUntil(() -> update.showCoinsPopup, 30000);
        TestYokeeApplication.runUntil(() -> serverCoins(user) == before + 10, 30000);

        update.getView().findViewById(R.id.verify_your_email_link).performClick();
        // A second tap shows a toast instead of another reward; the one-second sleep gives any
        // second award time to reach the server before the balance is checked again.
        TestYokeeApplication.runUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null, 30000);
        Thread.sleep(1000);
        assertEquals(before + 10, serverCoins(user));
    }
}
