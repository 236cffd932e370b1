/*
 * Picks a suggested account from the users found for this device: the first in list order that is
 * non-null, not anonymous and has a non-empty email. The callback gets that user with a null
 * error, or null when none qualifies. A query error, or an exception while scanning, is passed on
 * with a null user.
 */
package com.callavex.guitar.wrappers.parse;

import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.List;

final class SuggestedUserCallback implements FindCallback<ParseUser> {
    final ResultCallback callback;

    SuggestedUserCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(List<ParseUser> list, ParseException e) {
        List<ParseUser> suggestedUsers = list;
        ParseException exp = e;
        try {
            if (exp == null) {
                ParseUser suggestedUser = null;
                // A null list with no error throws here and reaches the catch, which reports it as
                // a failure.
                for (ParseUser user : suggestedUsers) {
                    if (user != null && !YokeeUser.isItAnonymous(user) && !Strings.isNullOrEmpty(user.getEmail())) {
                        suggestedUser = user;
                        break;
                    }
                }
                callback.done(suggestedUser, null);
                return;
            }
            else {
                callback.done(null, exp);
            }

        } catch (Exception err) {
            YokeeLog.error(ParseHelper.TAG, err.getMessage());
            callback.done(null, err);
        }
    }
}
