/*
 * Turns a Parse save result into the app's callback form: true with no error on success, otherwise
 * false with the ParseException wrapped in a YokeeException.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.YokeeException;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class UserSaveResultCallback implements SaveCallback {
    final YokeeUser.Callback callback;

    UserSaveResultCallback(YokeeUser.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            this.callback.done(true, null);
        } else {
            this.callback.done(false, new YokeeException(e));
        }
    }
}
