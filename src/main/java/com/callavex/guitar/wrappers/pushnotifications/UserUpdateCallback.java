/*
 * Save callback that only logs whether a Parse user update succeeded, with the exception message
 * on failure; nothing is retried or rethrown.
 */
package com.callavex.guitar.wrappers.pushnotifications;

import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class UserUpdateCallback implements SaveCallback {
    @Override
    public void done(ParseException e) {
        if (e == null) {
            YokeeLog.debug(NotificationsHelper.TAG, "user updated successfully");
        } else {
            YokeeLog.debug(NotificationsHelper.TAG, "user update failed : " + e.getMessage());
        }
    }
}
