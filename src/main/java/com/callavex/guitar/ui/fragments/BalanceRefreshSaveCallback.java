/*
 * After a save completes, refetches balance data with a BalanceCallback built around this object,
 * which keeps the logout confirmation callback in owner.
 */
package com.callavex.guitar.ui.fragments;

import com.callavex.guitar.user.BalanceTableWrapper;
import com.parse.ParseException;
import com.parse.SaveCallback;

class BalanceRefreshSaveCallback implements SaveCallback {

    BalanceRefreshSaveCallback(LogoutConfirmCallback logoutConfirmCallback) {
        owner = logoutConfirmCallback;
    }

    final LogoutConfirmCallback owner;

    /**
     * The error is never used to skip the refetch.
     */
    @Override
    public void done(ParseException arg0) {
        BalanceTableWrapper.getInstance().fetchData(new BalanceCallback(this));

    }
}
