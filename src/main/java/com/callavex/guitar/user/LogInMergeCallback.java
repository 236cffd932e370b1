/*
 * Finishes a login after the balance merge by passing the original login user and exception to the
 * wrapped callback; the merge's own success flag and error are not consulted.
 */
package com.callavex.guitar.user;

import com.parse.ParseException;
import com.parse.ParseUser;

class LogInMergeCallback implements YokeeUser.MergeBalanceCallback {
    final MergeLogInCallback outer;
    final ParseUser user;
    final ParseException exception;

    LogInMergeCallback(MergeLogInCallback outer, ParseUser user, ParseException exception) {
        this.outer = outer;
        this.user = user;
        this.exception = exception;
    }

    @Override
    public void done(boolean success, Exception e) {
        if (this.outer.callback != null) {
            this.outer.callback.done(this.user, this.exception);
        }
    }
}
