/*
 * Receives a fetched Parse object for the account screen and copies its emailVerified flag into
 * the fragment. When the email is unverified, it asks the fragment to refresh the verify-email UI;
 * fetch errors are ignored.
 */
package com.callavex.guitar.ui.fragments;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class EmailVerificationCallback implements GetCallback {
    private final AccountUpdateFragment accountFragment;

    EmailVerificationCallback(AccountUpdateFragment accountUpdateFragment) {
        this.accountFragment = accountUpdateFragment;
    }

    @Override
    public void done(Object o, Throwable e) {
        // The untyped overload casts its arguments and delegates to the typed one.
        done((ParseObject) o, (ParseException) e);
    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
        if (e == null) {
           accountFragment.pendingFlag = parseObject.getBoolean("emailVerified");
           if (!accountFragment.pendingFlag) {
               accountFragment.updateVerifyEmailVisibility();
           }
        }
    }
}
