package com.callavex.guitar.ui.activities.popups;

import com.parse.ParseException;
import com.parse.RequestPasswordResetCallback;

/**
 * Ends a reset request started by ForgotPasswordPopupActivity: the loading screen goes, then the
 * error or the confirmation is shown.
 */
class ForgotPasswordCallback implements RequestPasswordResetCallback {

    final ForgotPasswordPopupActivity activity;

    ForgotPasswordCallback(ForgotPasswordPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e) {
        activity.hideLoading();
        if (e != null) {
            ForgotPasswordPopupActivity.showResetError(activity, e.getCode());
        } else {
            activity.showResetSuccessful();
        }
    }
}
