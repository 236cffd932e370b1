/*
 * After a background user save, queues a later save with saveEventually on failure, then runs any
 * PrepareUserHandler parked in YokeeUser.readyCallback, whether or not the save succeeded.
 */
package com.callavex.guitar.user;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

final class UserSaveEventuallyCallback implements SaveCallback {
    final ParseUser user;

    UserSaveEventuallyCallback(ParseUser user) {
        this.user = user;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            this.user.saveEventually();
        }
        if (YokeeUser.readyCallback != null) {
            ((PrepareUserHandler) YokeeUser.readyCallback).onPrepared();
        }
    }
}
