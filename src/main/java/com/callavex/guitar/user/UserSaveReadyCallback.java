/*
 * Signals the registered ready callback, if set, when a save completes, even when it failed.
 */
package com.callavex.guitar.user;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class UserSaveReadyCallback implements SaveCallback {
    @Override
    public void done(final ParseException e) {
        if (YokeeUser.readyCallback != null) ((ReadyCallback) YokeeUser.readyCallback).onPrepared();
    }
}
