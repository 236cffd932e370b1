/*
 * A signup click checks the three fields and shows the first error found. If none, it shows the
 * loading screen and starts a background signup, whose outcome arrives in done.
 */
package com.callavex.guitar.ui.activities.popups;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.activities.LoadingActivity;
import com.callavex.guitar.user.InstallationTableWrapper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.EmailValidator;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.parse.ParseException;
import com.parse.SignUpCallback;

/**
 * Creates an account from an email, a password and a stage name. Signing up turns the current
 * anonymous user into the account, so its coins stay with it. Ends with RESULT_OK after a
 * successful signup and RESULT_CANCELED when cancelled.
 */
public class SignupPopupActivity extends Activity implements SignUpCallback {

    /**
     * Tag for this screen's log lines.
     */
    static final String LOG_TAG = SignupPopupActivity.class.getSimpleName();
    private EditText emailField;
    private EditText passwordField;
    private EditText stageNameField;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YokeeLog.verbose(LOG_TAG, ">> onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_popup);

        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        stageNameField = (EditText) findViewById(R.id.stage_name);
        errorView = (TextView) findViewById(R.id.error);

        AnalyticsWrapper.getAnalytics().trackScreen("Account Signup Screen");
        YokeeLog.verbose(LOG_TAG, "<< onCreate");
    }

    public void onCancelClick(View v) {
        YokeeLog.verbose(LOG_TAG, "onCancelClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Account-signup", "cancel clicked", "", 0L);
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onSignupClick(View v) {
        YokeeLog.verbose(LOG_TAG, "onSignupClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Account-signup", "signup clicked", "", 0L);

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String stageName = stageNameField.getText().toString();

        // The same rules as the login popup and the account form.
        int errorString = 0;
        // Checks run in order and only the first failure is shown. For example, a bad email with a
        // 3-character password shows the email error; a password needs at least 6 characters.
        if (email.isEmpty() || password.isEmpty() || stageName.isEmpty()) {
            errorString = R.string.popup_error_empty_field;
        } else if (!EmailValidator.isEmailValid(email)) {
            errorString = R.string.popup_error_incorrect_email_format;
        } else if (password.length() < 6) {
            errorString = R.string.popup_error_short_email;
        }
        // Also called with 0, which clears any earlier message.
        showError(errorString);

        if (errorString == 0) {
            LoadingActivity.startLoading(this);
            // This activity is the SignUpCallback, so the outcome arrives in done.
            YokeeUser.signUpInBackground(email, password, stageName, null, this);
        }
    }

    @Override
    public void done(ParseException e) {
        // The loading screen closes on both outcomes.
        LoadingActivity.finishLoading();
        if (e != null) {
            YokeeLog.warning(LOG_TAG, "signup failed, " + e.getMessage());
            // The email is the username, so both codes mean the email is taken.
            boolean taken = e.getCode() == ParseException.USERNAME_TAKEN || e.getCode() == ParseException.EMAIL_TAKEN;
            showError(taken ? R.string.popup_error_email_is_already_in_use : R.string.popup_signup_error_message);
        } else {
            // InstallationTableWrapper.updateUser runs before the result is set and the screen
            // closes.
            InstallationTableWrapper.updateUser();
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showError(int errorString) {
        // 0 means no error and empties the text.
        if (errorString != 0) {
            errorView.setText(errorString);
        } else {
            errorView.setText("");
        }
    }
}
