/*
 * Handles the Facebook login result and reports it to the user callback. A returning user also
 * triggers a profile fetch, which leads to the balance merge and the profile copy.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.YokeeException;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.facebook.FacebookHelper;
import com.parse.LogInCallback;
import com.parse.ParseException;

final class FacebookLoginCallback implements LogInCallback {
    /**
     * The user that was active before login; FacebookMergeCallback copies its email, run count and
     * googlePlusId onto the logged-in user.
     */
    final com.parse.ParseUser user;
    final YokeeUser.Callback callback;

    FacebookLoginCallback(com.parse.ParseUser user, YokeeUser.Callback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void done(com.parse.ParseUser user, ParseException e) {
        if (e == null && user != null) {
            if (user.isNew()) {
                YokeeLog.info(YokeeUser.TAG, "User signed up and logged in through Facebook.");
            } else {
                YokeeLog.info(YokeeUser.TAG, "User logged in through Facebook.");
                FacebookHelper.fetchCurrentUser(new FacebookGraphCallback(this));
            }
            // Success is reported right away, before the profile fetch and merge finish.
            this.callback.done(true, null);
        } else if (e == null) {
            YokeeLog.info(YokeeUser.TAG, "The user has cancelled the Facebook login.");
            this.callback.done(false, new YokeeException("user cancelled", YokeeException.ExceptionType.OTHER));
        } else {
            YokeeLog.error(YokeeUser.TAG, "Facebook login error: " + e.getMessage());
            this.callback.done(false, new YokeeException(e));
        }
    }
}
