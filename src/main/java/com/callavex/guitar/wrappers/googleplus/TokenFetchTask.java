/*
 * Fetches an OAuth token for the account in GooglePlusHelper.userEmail and is run on a background
 * executor by fetchToken. A token is sent to the callback on the main thread. A null token clears
 * the email and calls fetchToken again, which takes the account picker path because no email is
 * set. Every outcome except a recoverable auth error clears userEmail, so the next sign-in picks
 * an account again.
 */
package com.callavex.guitar.wrappers.googleplus;

import android.app.Activity;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

final class TokenFetchTask implements Runnable {
    final Activity activity;
    final GooglePlusHelper.GetTokenCallback callback;

    TokenFetchTask(Activity activity, GooglePlusHelper.GetTokenCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            YokeeLog.debug(TAG, "<> fetchToken >>run");
            // This is a blocking network call, which is why the task runs off the UI thread.
            String token = GoogleAuthUtil.getToken(activity, GooglePlusHelper.userEmail, SCOPE);

            YokeeLog.debug(TAG, "<> fetchToken <>run , token received = " + (token != null));

            if (token == null) {
                GooglePlusHelper.userEmail = null;

                GooglePlusHelper.fetchToken(activity, callback);
            } else {
                GooglePlusHelper.userEmail = null;
                GooglePlusHelper.notifyTokenCallback(callback, token, null);
            }
        } catch (final UserRecoverableAuthException eRecoverable) {
            YokeeLog.warning(TAG, eRecoverable.getMessage());
            GooglePlusHelper.handleException(eRecoverable, activity);
        } catch (GoogleAuthException eAuth) {
            YokeeLog.error(TAG, eAuth.getMessage());
            AnalyticsWrapper.getAnalytics().trackEvent("Google+", "Google+ signin error", eAuth.getMessage(), 0L);
            GooglePlusHelper.userEmail = null;
            GooglePlusHelper.notifyTokenCallback(callback, null, eAuth);

        } catch (IOException eIO) {
            YokeeLog.error(TAG, eIO.getMessage());

            GooglePlusHelper.userEmail = null;
            GooglePlusHelper.notifyTokenCallback(callback, null, eIO);
        }

        YokeeLog.debug(TAG, "<> fetchToken <<run");
    }

    /**
     * Uses the GoogleAuthUtil scope format: oauth2: followed by space-separated scopes.
     */
    static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/plus.login email";
    private static final String TAG = "GooglePlusHelper";
}
