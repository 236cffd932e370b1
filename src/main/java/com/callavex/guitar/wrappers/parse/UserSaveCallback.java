/*
 * Finishes the profile-update path of the login. It logs whether saving the current user
 * succeeded, then passes the current user and the save error (null on success) to the login
 * callback reached through its owner.
 */
package com.callavex.guitar.wrappers.parse;

import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.parse.ParseHelper;
import com.parse.ParseException;
import com.parse.SaveCallback;

class UserSaveCallback implements SaveCallback {

    final GooglePlusUserQueryCallback owner;

    UserSaveCallback(GooglePlusUserQueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public void done(ParseException e) {

        if (e == null) {
            YokeeLog.debug(ParseHelper.TAG, "Current user updated and is G+ User");
        } else {
            YokeeLog.debug(ParseHelper.TAG, "Current not user updated ,error = " + e.getMessage());
        }
        // The current user is passed even when the save failed, together with the error.
        this.owner.cloudCallback.logInCallback.done(YokeeUser.getCurrentUser(), e);
    }
}
