/*
 * Decides what to do once the googlePlusId query returns. If some user already has that id, it
 * asks the mergeUsers cloud function to merge the first match into the current user, and
 * CloudSessionCallback finishes the flow. Otherwise it copies the profile fields onto the current
 * user and saves them, and UserSaveCallback reports the result. Every path, including the failure
 * path, ends at the logInCallback held by cloudCallback, which the later callbacks reach through
 * this object.
 */
package com.callavex.guitar.wrappers.parse;

import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.googleplus.GooglePlusUserInfo;
import com.callavex.guitar.wrappers.parse.ParseHelper;
import com.parse.FindCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;

class GooglePlusUserQueryCallback implements FindCallback<ParseUser> {

    /**
     * This is the link back to the previous step, whose logInCallback receives the final result.
     */
    final GooglePlusInfoCallback cloudCallback;
    /**
     * Profile from the previous step, written onto the current user when the query finds no match.
     */
    final GooglePlusUserInfo userInfo;

    GooglePlusUserQueryCallback(GooglePlusInfoCallback cloudCallback, GooglePlusUserInfo userInfo) {
        this.cloudCallback = cloudCallback;
        this.userInfo = userInfo;
    }

    @Override
    public void done(List<ParseUser> user, ParseException e) {
        if (user != null && !user.isEmpty()) {

            // the Google+ account is already tied to another user: merge that user into the current one
            HashMap<String, Object> parameters = new HashMap<String, Object>();

            parameters.put("userToId", YokeeUser.getCurrentUser().getObjectId());
            // Only the first match is merged, and any further users with the same googlePlusId are
            // left out of the call.
            parameters.put("userFromId", user.get(0).getObjectId());

            ParseCloud.callFunctionInBackground("mergeUsers", parameters, new CloudSessionCallback(this));

        } else {

            ParseUser currentUser = YokeeUser.getCurrentUser();
            if (currentUser != null && e == null) {

                // This is reached only when the query found no user with this id and reported no
                // error.
                currentUser.put("googlePlusId", userInfo.getId());
                currentUser.put("fullName", userInfo.getName());

                // First name, last name and birthday are written only when present, so a null
                // never overwrites a stored value, while full name and avatar URL are always
                // written.
                if (userInfo.getFirstName() != null) {
                    currentUser.put("firstName", userInfo.getFirstName());
                }

                if (userInfo.getLastName() != null) {
                    currentUser.put("lastName", userInfo.getLastName());
                }

                currentUser.put("avatarURL", userInfo.getAvatarUrl());

                if (userInfo.getBirthday() != null) {
                    currentUser.put("birthday", userInfo.getBirthday());
                }
                currentUser.saveInBackground(new UserSaveCallback(this));

            } else {

                // Also reached when the query itself failed, whether or not there is a current user; the
                // message falls back to fixed text when no exception was given.
                String message = e == null ? "unknown error" : e.getMessage();
                YokeeLog.debug(ParseHelper.TAG, "GooglePlusUserInfo result : " + message);
                cloudCallback.logInCallback.done(null, new ParseException(e));
            }
        }
    }
}
