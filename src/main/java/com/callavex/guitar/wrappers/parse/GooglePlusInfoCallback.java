/*
 * Receives the Google+ profile lookup result and starts the Parse side of the login. A valid
 * profile starts a background query for users whose googlePlusId equals the profile id, and
 * GooglePlusUserQueryCallback continues the flow from there. A missing or invalid profile ends the
 * flow at once by calling the stored login callback with a null user.
 */
package com.callavex.guitar.wrappers.parse;

import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.googleplus.GooglePlusUserInfo;
import com.callavex.guitar.wrappers.parse.ParseHelper;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

final class GooglePlusInfoCallback implements ResultCallback {

    /**
     * This callback receives the final login outcome, and the later callbacks in the chain reach
     * it through this field.
     */
    final LogInCallback logInCallback;

    GooglePlusInfoCallback(LogInCallback logInCallback) {
        this.logInCallback = logInCallback;
    }

    @Override
    public void done(Object result, Throwable e) {

        // The result must be a GooglePlusUserInfo or null, because any other type throws
        // ClassCastException here.
        GooglePlusUserInfo userInfo = (GooglePlusUserInfo) result;

        if (userInfo != null && userInfo.isValid()) {

            YokeeLog.debug(ParseHelper.TAG, "GooglePlusUserInfo result : " + userInfo.toString());

            ParseQuery<ParseUser> query = new ParseQuery<ParseUser>(ParseUser.class);
            query.whereEqualTo("googlePlusId", userInfo.getId());
            query.findInBackground(new GooglePlusUserQueryCallback(this, userInfo));

        } else {
            String message = e == null ? "unknown error" : e.getMessage();
            YokeeLog.debug(ParseHelper.TAG, "GooglePlusUserInfo result : " + message);
            logInCallback.done(null, new ParseException(e));
        }
    }
}
