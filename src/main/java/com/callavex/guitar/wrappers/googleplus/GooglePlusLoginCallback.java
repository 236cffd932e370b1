/*
 * Handles the result of turning a Google Plus access token into a Parse user. Whatever the
 * outcome, it first starts a background thread that clears the token from the device's Google auth
 * cache. On success it records an analytics event, updates the installation's user and starts a
 * balance merge, with LoginMergeBalanceCallback later hiding the progress indicator and telling
 * the login screen. On failure it hides the progress at once and shows an error toast.
 */
package com.callavex.guitar.wrappers.googleplus;

import android.widget.Toast;

import com.callavex.guitar.R;
import com.callavex.guitar.user.InstallationTableWrapper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.LoginScreen;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class GooglePlusLoginCallback implements LogInCallback {
    /**
     * Kept so ClearTokenRunnable can clear this token; LoginMergeBalanceCallback reads
     * loginScreen.
     */
    final String accessToken;
    final LoginScreen loginScreen;

    GooglePlusLoginCallback(GooglePlusHelper.GoogleLoginCallback googleLoginCallback,
                            String accessToken, LoginScreen loginScreen) {
        this.accessToken = accessToken;
        this.loginScreen = loginScreen;
    }

    @Override
    public void done(ParseUser parseUser, ParseException exception) {
        YokeeLog.debug("ParseCloud", ">> becomeInBackground");
        //Clear google+ sdk cache for the accessToken on the device
        new Thread(new ClearTokenRunnable(this)).start();

        if (exception == null) {
            YokeeLog.debug("ParseCloud", "<> becomeInBackground , SUCCESS. Username = " + parseUser.getUsername());
            AnalyticsWrapper.getAnalytics().trackEvent("Google+", "Google+ signin success", "", 0L);
            InstallationTableWrapper.updateUser();
            YokeeUser.mergeBalance(new LoginMergeBalanceCallback(this));
        } else {
            loginScreen.hideLoadingProgress();
            Toast.makeText(loginScreen.getActivity(), R.string.google_login_error_message, Toast.LENGTH_LONG).show();
            YokeeLog.debug("ParseCloud", "<> becomeInBackground , error : " + exception.getMessage());
        }
        YokeeLog.debug("ParseCloud", ">> becomeInBackground");
    }
}
