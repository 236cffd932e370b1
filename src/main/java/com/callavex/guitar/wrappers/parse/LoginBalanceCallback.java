/*
 * Receives a login outcome, success or failure, and refetches the balance table before passing the
 * same user and error to BalanceFetchCallback, which reports them once the fetch ends.
 */
package com.callavex.guitar.wrappers.parse;

import com.callavex.guitar.user.BalanceTableWrapper;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class LoginBalanceCallback implements LogInCallback {
    final CloudSessionCallback owner;

    LoginBalanceCallback(CloudSessionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void done(ParseUser parseUser, ParseException e) {
        //update user balance
        BalanceTableWrapper.getInstance();
        BalanceTableWrapper.getInstance().fetchData(new BalanceFetchCallback(this, parseUser, e), true);
    }
}
