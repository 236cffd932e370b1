/*
 * Receives the outcome of a Facebook login started from the welcome screen and drives that
 * screen's next step: on success it moves on and closes the loading overlay, and on failure with
 * an exception it closes the overlay and shows the error.
 */
package com.callavex.guitar.ui.activities;

import com.callavex.guitar.YokeeException;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.YokeeLog;

class FacebookLoginCallback extends YokeeUser.Callback {

    final WelcomeActivity welcomeActivity;

    FacebookLoginCallback(WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void done(final boolean success, final YokeeException exception) {
        super.done(success, exception);
        YokeeLog.verbose(WelcomeActivity.TAG, "logInWithFacebook.done, success " + success);
        if (success) {
            // onLoginSuccessful runs first, starting the main screen and finishing the welcome
            // screen; the shared overlay counter is decremented after that.
            welcomeActivity.onLoginSuccessful();
            welcomeActivity.hideLoadingProgress();
        } else {
            if (exception != null) {
                welcomeActivity.hideLoadingProgress();
                YokeeLog.warning(WelcomeActivity.TAG, "logInWithFacebook, " + exception.getMessage());

                DialogHelper.showErrorDialog(welcomeActivity, exception);
            }
        }
    }

}
