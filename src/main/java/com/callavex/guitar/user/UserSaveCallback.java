/*
 * Second step of the installation save: once the dirty current user is saved, links the
 * installation to it through updateUser. A failed user save is only logged, and the link is not
 * made.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseException;
import com.parse.SaveCallback;

class UserSaveCallback implements SaveCallback {
    UserSaveCallback(InstallationSaveCallback installationSaveCallback) {
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            YokeeLog.debug(InstallationTableWrapper.logTag, "Save installation , user saved, updating installation");
            InstallationTableWrapper.updateUser();
            return;
        }
        YokeeLog.warning(InstallationTableWrapper.logTag,
                "Save installation , user not saved:" + e.getMessage());
    }
}
