/*
 * Entry screen offering three ways into MainActivity: create an account, explore as a guest, or
 * report a problem, each finishing this screen. If the launch intent suggests a previous account,
 * a confirm popup is shown, and confirming logs in by the stored account type through a login
 * popup, Facebook or Google. Login helpers call back through the LoginScreen methods to show or
 * hide the shared loading overlay and to report success. Intents passed to startActivity also
 * receive data copied from the launch intent.
 */
package com.callavex.guitar.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.activities.popups.LoginPopupActivity;
import com.callavex.guitar.ui.fragments.ConfirmAccountPopup;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.LanguageUtils;
import com.callavex.guitar.utils.LoginScreen;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.googleplus.GooglePlusHelper;
import com.callavex.guitar.wrappers.parse.ParseHelper;

public class WelcomeActivity extends FragmentActivity implements LoginScreen, ConfirmAccountPopup.ConfirmAccountPopupListener {

    static final String TAG = "WelcomeActivity";

    /**
     * These fields are filled only when the launch intent carries a suggested user type, and are
     * read when that account's popup is confirmed.
     */
    private String userEmail;
    private String userName;
    private String userImageUrl;
    private String userType;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void hideLoadingProgress() {
        YokeeLog.debug(TAG, ">> hideLoadingProgress");
        // Decrements the shared loading counter; the overlay closes only when every open load has
        // finished.
        LoadingActivity.finishLoading();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google helper sees every result first; request code 110 is the one used for
        // LoginPopupActivity below, and RESULT_OK from it counts as a completed login.
        GooglePlusHelper.onActivityResult(requestCode, resultCode, data, this);

        if (requestCode == 110 && resultCode == RESULT_OK) {
            onLoginSuccessful();
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; only the dialog's confirm finishes the activity.
        DialogHelper.showExitDialog(new ExitDialogCallback(this), this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YokeeLog.debug(TAG, "onCreate");
        // The language is applied before the layout is inflated.
        LanguageUtils.setLanguage(this);
        setContentView(R.layout.activity_welcome);

        YokeeLog.debug(TAG, ">> checkSuggestedUserLogin");
        if (getIntent().hasExtra("suggested_user_type")) {
            userName = getIntent().getStringExtra("suggested_user_name");
            userType = getIntent().getStringExtra("suggested_user_type");
            userImageUrl = getIntent().getStringExtra("suggested_user_image_url");
            userEmail = getIntent().getStringExtra("suggested_user_email");

            YokeeLog.debug(TAG, ">> checkSuggestedUserLogin userName = " + userName + ", " + "userType = " + userType);

            ConfirmAccountPopup.newInstance(userName, userEmail, userImageUrl).show(getSupportFragmentManager(), null);
        }
        YokeeLog.debug(TAG, "<< checkSuggestedUserLogin");


        AnalyticsWrapper.getAnalytics().trackScreen("Welcome screen");
    }

    public void onCreateAccountClicked(final View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("start_account", true);
        startActivity(intent);
        finish();
        AnalyticsWrapper.getAnalytics().trackEvent("Welcome screen", "Create account", "", 0L);
    }

    public void onExploreAsGuestClicked(final View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        // Recorded in the shared settings each time this button is used.
        YokeeSettings.getInstance().incrementSignupLaterCount();
        AnalyticsWrapper.getAnalytics().trackEvent("Welcome screen", "Explore as guest clicked", "", 0L);
    }

    @Override
    public void onLoginSuccessful() {
        YokeeLog.debug(TAG, ">> onLoginSuccessful");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

        YokeeLog.debug(TAG, "<< onLoginSuccessful");
    }

    @Override
    public void onPopupConfirmClicked() {
        // Types other than the three listed do nothing, so confirming has no effect for them.
        switch (userType) {
            case "PARSE": {
                final Intent loginIntent = new Intent(this, LoginPopupActivity.class);
                loginIntent.putExtra("email", userEmail);
                startActivityForResult(loginIntent, 110);
                break;
            }
            case "FACEBOOK":
                // FacebookLoginCallback reports back through onLoginSuccessful and
                // hideLoadingProgress on this activity.
                YokeeUser.logInWithFacebook(this, new FacebookLoginCallback(this));
                break;
            case "GOOGLE_PLUS":
                GooglePlusHelper.fetchToken(this, new GooglePlusHelper.GoogleLoginCallback(this));
                break;
        }
    }

    @Override
    public void onPopupCancelClicked() {
    }

    public void onReportProblemClicked(final View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("start_help", true);
        startActivity(intent);
        finish();
        AnalyticsWrapper.getAnalytics().trackEvent("Welcome screen", "Report a problem clicked", "", 0L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageUtils.checkConfigurationChanges(this);
    }

    @Override
    public void showLoadingProgress() {
        YokeeLog.debug(TAG, ">> showLoadingProgress");
        // Opens the overlay only if no other load is already running.
        LoadingActivity.startLoading(this);
    }

    @Override
    public void startActivity(final Intent intent) {
        // Copies data from this screen's launch intent onto each intent started here, so
        // MainActivity receives it too.
        ParseHelper.passIntentDataToAnotherIntent(getIntent(), intent);
        super.startActivity(intent);
    }

}
