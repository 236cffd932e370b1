/*
 * Handles the result of the mergeUsers cloud call started by GooglePlusUserQueryCallback. On
 * success it logs the returned session token and asks Parse to become that user in the background,
 * with LoginBalanceCallback taking over. On any error it reports failure to the login callback
 * reached through the owner chain.
 */
package com.callavex.guitar.wrappers.parse;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.parse.ParseHelper;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class CloudSessionCallback implements FunctionCallback<String> {

    /**
     * This is the link back to the login callback that must finally be told the result.
     */
    final GooglePlusUserQueryCallback owner;

    CloudSessionCallback(GooglePlusUserQueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public void done(String sessionToken, ParseException parseException) {

        if (parseException == null) {
            try {
                YokeeLog.debug(ParseHelper.TAG, "ParseCloud result : " + sessionToken);
                // An exception thrown while starting the become call is caught below, wrapped in a
                // ParseException and reported as a failed login with a null user.
                ParseUser.becomeInBackground(sessionToken, new LoginBalanceCallback(this));
            } catch (Throwable e) {
                YokeeLog.error(ParseHelper.TAG, e.getMessage());
                this.owner.cloudCallback.logInCallback.done(null, new ParseException(e));
            }
        } else {
            YokeeLog.debug(ParseHelper.TAG, "ParseCloud result : " + parseException.getMessage());
            this.owner.cloudCallback.logInCallback.done(null, new ParseException(parseException));
        }
    }
}
