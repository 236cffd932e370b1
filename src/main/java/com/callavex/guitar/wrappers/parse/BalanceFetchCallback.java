/*
 * Runs once the balance table has been refetched after a Parse login. It then reports the login to
 * the caller's original LogInCallback, passing the original login error when the fetch succeeded.
 */
package com.callavex.guitar.wrappers.parse;

import com.callavex.guitar.user.BalanceTableWrapper;
import com.parse.ParseException;
import com.parse.ParseUser;

class BalanceFetchCallback implements BalanceTableWrapper.Callback {
    final LoginBalanceCallback owner;
    final ParseUser user;
    final ParseException error;

    BalanceFetchCallback(LoginBalanceCallback owner, ParseUser user, ParseException error) {
        this.owner = owner;
        this.user = user;
        this.error = error;
    }

    @Override
    public void done(boolean success, Exception exception) {
        if (success){
            // Three owners up, cloudCallback holds the caller's original LogInCallback.
            owner.owner.owner.cloudCallback.logInCallback.done(user, error);
        }
        else {
            // A failed fetch replaces the login error with a ParseException wrapping the fetch
            // exception, even when the login itself succeeded.
            owner.owner.owner.cloudCallback.logInCallback.done(user,new ParseException(exception));
        }
    }
}
