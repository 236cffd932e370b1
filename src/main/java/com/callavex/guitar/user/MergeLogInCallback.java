/*
 * Wraps a login callback so that a successful login first runs a balance merge, whose completion
 * in LogInMergeCallback reports to the wrapped callback.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.YokeeSettings;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

final class MergeLogInCallback implements LogInCallback {
    final LogInCallback callback;

    MergeLogInCallback(LogInCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(ParseUser user, ParseException exception) {
        if (exception == null && user != null) {
            YokeeUser.mergeBalance(new LogInMergeCallback(this, user, exception));
            return;
        }
        // On failure the stored merge user id is reset before the login result is passed on
        // unchanged.
        YokeeSettings.getInstance().setUserIdForMergeBalance("");
        if (this.callback != null) {
            this.callback.done(user, exception);
        }
    }
}
