/*
 * Collects an email and password, checks them locally, and starts a background login with a
 * LoginCallback bound to this activity while the loading screen covers the wait. hideLoading,
 * showLoginError and onLoginSucceeded are the package-level methods that report the outcome.
 * Success updates the installation record and finishes with RESULT_OK, while cancel and back
 * finish without success. The forgot-password link replaces this screen with
 * ForgotPasswordPopupActivity.
 */
package com.callavex.guitar.ui.activities.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.activities.LoadingActivity;
import com.callavex.guitar.user.InstallationTableWrapper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.EmailValidator;
import com.callavex.guitar.utils.UserEmailFetcher;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.parse.LogInCallback;

public class LoginPopupActivity extends Activity {

    public static final String KEY_EMAIL = "email";
    static final String LOG_TAG = LoginPopupActivity.class.getSimpleName();
    private EditText emailField;
    private EditText passwordField;
    private TextView errorView;
    private LogInCallback loginCallback = new LoginCallback(this);

    @Override
    public void onBackPressed() {
        YokeeLog.verbose(LOG_TAG, "onBackPressed");
        AnalyticsWrapper.getAnalytics().trackEvent("Account-login", "back clicked","",0L);
        super.onBackPressed();
    }

    public void onCancelClick(View v) {
        YokeeLog.verbose(LOG_TAG, "onCancelClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Account-login", "cancel clicked","",0L);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        YokeeLog.verbose(LOG_TAG, ">> onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_popup);

        emailField = (EditText)findViewById(R.id.email);
        passwordField = (EditText)findViewById(R.id.password);
        errorView = (TextView)findViewById(R.id.error);

        // Prefill order: the email fetched from the device is set first, and a non-empty email
        // extra from the intent then overwrites it. If neither is present, the field keeps its
        // layout text.
        String email = UserEmailFetcher.getEmail(this);
        if (email!=null) {
            emailField.setText(email);
        }

        Intent intent = getIntent();
        String intentEmail = intent.getStringExtra(KEY_EMAIL);

        if (intentEmail!=null && !intentEmail.isEmpty()){
            emailField.setText(intentEmail);
        }
 
        AnalyticsWrapper.getAnalytics().trackScreen("Account Login Screen");
        
        YokeeLog.verbose(LOG_TAG, "<< onCreate");
    }

    public void onLoginClick(View v) {
        YokeeLog.verbose(LOG_TAG, "onLoginClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Account-login", "login clicked","",0L);

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        int errorString = 0;

        // Either field being empty gives one shared message, and the email format is checked only
        // once both fields are filled.
        if (email.isEmpty() || password.isEmpty()) {
            errorString = R.string.popup_error_empty_field;
        } else {
            if (!EmailValidator.isEmailValid(email)) {
                errorString = R.string.popup_error_incorrect_email_format;
            }
        }

        // Passing 0 clears earlier error text before a new attempt.
        showError(errorString);

        boolean doLogin = errorString == 0;

        if (doLogin) {
            YokeeLog.verbose(LOG_TAG, "doLogin");
            LoadingActivity.startLoading(this);
            // The loading screen opens before the request starts; hideLoading closes it.
            YokeeUser.logInInBackground(emailField.getText().toString(), passwordField.getText().toString(), loginCallback);
        }
    }

    /**
     * This screen finishes right after starting the reset screen, so pressing back there does not
     * return to the login screen.
     */
    public void onResetPasswordClick(View v) {

        AnalyticsWrapper.getAnalytics().trackEvent("Account-login", "Forgot password clicked","",0L);

        ForgotPasswordPopupActivity.show(this);
        finish();
    }

    void hideLoading() {
        LoadingActivity.finishLoading();
    }

    // Error code 101: wrong email or password
    static void showLoginError(LoginPopupActivity activity, int errorCode) {
        // Any code other than 101 shows the generic login-failure message.
        activity.showError(errorCode == 101 ? R.string.popup_error_incorrect_credentials : R.string.popup_login_error_message);
    }

    /**
     * The error view is never hidden here; clearing an error means setting empty text, so the view
     * keeps its space.
     */
    void showError(int errorString) {
        if(errorString != 0){
            errorView.setText(errorString);
        }else{
            errorView.setText("");
        }
    }

    /**
     * InstallationTableWrapper.updateUser() runs before the result is set and the activity
     * finishes. This is the only path that returns RESULT_OK; cancel sets RESULT_CANCELED and back
     * relies on the default result.
     */
    final void onLoginSucceeded() {
        InstallationTableWrapper.updateUser();
        setResult(RESULT_OK);
        finish();
    }
}
