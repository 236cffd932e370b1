/*
 * Lets the user request a password reset email. onSendClick validates the typed address, opens the
 * loading screen and starts the background reset with a ForgotPasswordCallback bound to this
 * activity. hideLoading, showResetError and showResetSuccessful are package-level methods that
 * report the outcome by switching which of the error and message views is visible. Cancel and back
 * both record the same "Cancel clicked" event before closing.
 */
package com.callavex.guitar.ui.activities.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.activities.LoadingActivity;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.EmailValidator;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.parse.RequestPasswordResetCallback;

public class ForgotPasswordPopupActivity extends Activity {

    static final String LOG_TAG = ForgotPasswordPopupActivity.class.getSimpleName();

    private TextView messageView;
    private TextView errorView;
    private EditText emailField;
    /**
     * Created once per activity instance, so every send, including a resend after success, reuses
     * the same callback object.
     */
    private RequestPasswordResetCallback resetCallback = new ForgotPasswordCallback(this);

    /**
     * Starts this screen without asking for a result; LoginPopupActivity calls it and then
     * finishes itself.
     */
    public static void show(Activity activity) {
        YokeeLog.verbose(LOG_TAG, "onResetPasswordClick");
        Intent intent = new Intent(activity, ForgotPasswordPopupActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        YokeeLog.verbose(LOG_TAG, "onBackPressed");
        AnalyticsWrapper.getAnalytics().trackEvent("Account - forgot password", "Cancel clicked", "", 0L);
        super.onBackPressed();
    }

    public void onCancelClick(View v) {
        YokeeLog.verbose(LOG_TAG, "onCancelClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Account - forgot password", "Cancel clicked", "", 0L);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YokeeLog.verbose(LOG_TAG, ">> onCreate");
        // The soft input mode is set before super.onCreate and setContentView, so the keyboard
        // stays hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_popup);

        emailField = (EditText)findViewById(R.id.email);
        errorView = (TextView)findViewById(R.id.error);
        messageView = (TextView)findViewById(R.id.message);

        AnalyticsWrapper.getAnalytics().trackScreen("Forget Password screen");
        YokeeLog.verbose(LOG_TAG, "<< onCreate");
    }

    public void onSendClick(View v) {
        YokeeLog.verbose(LOG_TAG, "onSendClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Account - forgot password", "Send password clicked", "", 0L);

        String email = emailField.getText().toString();

        // Holds 0 for "no error" or a string resource id otherwise. The empty check runs first, so
        // an empty field gets the empty-email message rather than the format message.
        int errorString = 0;

        if (email.isEmpty()) {
            errorString = R.string.popup_error_empty_email;
        } else if (!EmailValidator.isEmailValid(email)) {
            errorString = R.string.popup_error_incorrect_email_format;
        }

        // Called even when the value is 0, so an error left from an earlier attempt is hidden
        // before a new send.
        showError(errorString);

        boolean doSend = errorString == 0;

        if (doSend) {
            YokeeLog.verbose(LOG_TAG, "doSend");

            // The loading screen opens before the request starts; hideLoading closes it through
            // LoadingActivity.finishLoading.
            LoadingActivity.startLoading(this);
            YokeeUser.resetPasswordInBackground(emailField.getText().toString(), resetCallback);
        }
    }

    void hideLoading() {
        LoadingActivity.finishLoading();
    }

    // Error code 205: no user registered with this email
    static void showResetError(ForgotPasswordPopupActivity activity, int errorCode) {
        // Any code other than 205 shows the generic reset-failure message.
        activity.showError(errorCode == 205 ? R.string.popup_error_email_doesent_exist : R.string.popup_reset_password_error_message);
    }

    /**
     * Takes a string resource id. 0 hides only the error view; any other id hides the message view
     * and shows the error.
     */
    void showError(int errorString) {
        if(errorString != 0){
            messageView.setVisibility(View.GONE);
            errorView.setText(errorString);
            errorView.setVisibility(View.VISIBLE);
        }else{
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the screen into its after-send state: the success message is shown, the error is
     * hidden, and both buttons are relabelled as close and resend. Only the labels change, so the
     * buttons keep their existing click handlers.
     */
    void showResetSuccessful(){
        YokeeLog.verbose(LOG_TAG, "resetSuccessful");
        messageView.setText(R.string.popup_reset_password_successful_message);
        errorView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        TextView closeBtn = (TextView)findViewById(R.id.close_button);
        closeBtn.setText(R.string.popup_service_message_button_close);
        TextView  sendButton = (TextView)findViewById(R.id.send_button);
        sendButton.setText(R.string.popup_button_resend);
    }
}
