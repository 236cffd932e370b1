/*
 * After a user save, refetches the current user from the server; the save error is ignored, and
 * the fetch result reaches the callback through UserFetchCallback.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.utils.ResultCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class SaveThenFetchCallback implements SaveCallback {
    final ResultCallback callback;

    SaveThenFetchCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(ParseException e) {
        YokeeUser.getCurrentUser().fetchInBackground(new UserFetchCallback(this));
    }
}
