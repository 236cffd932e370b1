/*
 * Receives the session token that a cloud function returns during Google Plus login and switches
 * the device to that Parse user. If the current user is anonymous, its object id is saved for a
 * later balance merge and the guest user is deleted before the switch. Every error reaches the
 * stored LogInCallback with a null user.
 */
package com.callavex.guitar.wrappers.parse;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.FunctionCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

final class CloudLoginCallback implements FunctionCallback<String> {
    final LogInCallback callback;

    CloudLoginCallback(LogInCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(String sessionToken, ParseException e) {
        if(e == null) {
            try {
                YokeeLog.debug(ParseHelper.TAG, "ParseCloud result received");
                if (YokeeUser.isLoggedAnonymous()) {
                    YokeeSettings.getInstance().setUserIdForMergeBalance(YokeeUser.getCurrentUser().getObjectId());
                    YokeeUser.getCurrentUser().deleteInBackground(); // erase the current guest user
                }
                ParseUser.becomeInBackground(sessionToken, callback);

            } catch (Throwable exp1) {
                YokeeLog.error(ParseHelper.TAG, exp1.getMessage());
                callback.done(null, new ParseException(exp1));
            }
        }
        else {
            YokeeLog.debug(ParseHelper.TAG, "ParseCloud result : " + e.getMessage());
            callback.done(null, new ParseException(e));
        }
    }
}
