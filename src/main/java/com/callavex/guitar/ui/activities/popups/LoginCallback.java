package com.callavex.guitar.ui.activities.popups;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Ends a login started by LoginPopupActivity: the loading screen goes, then the error is shown or
 * the popup closes with RESULT_OK.
 */
class LoginCallback implements LogInCallback {

    final LoginPopupActivity activity;

    LoginCallback(LoginPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseUser user, ParseException e) {
        activity.hideLoading();
        if (e != null) {
            LoginPopupActivity.showLoginError(activity, e.getCode());
        } else {
            activity.onLoginSucceeded();
        }
    }
}
