/*
 * After an installation save, makes sure the current user is saved before the installation is
 * linked to it. A dirty user is saved first, and UserSaveCallback then calls updateUser; otherwise
 * updateUser runs at once. A failed installation save is queued with saveEventually.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.SaveCallback;

final class InstallationSaveCallback implements SaveCallback {
    final ParseInstallation installation;

    InstallationSaveCallback(ParseInstallation installation) {
        this.installation = installation;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            YokeeLog.debug(InstallationTableWrapper.logTag, "Save installation success");
            ParseObject user = YokeeUser.getCurrentUser();
            if (user.isDirty()) {
                YokeeLog.warning(InstallationTableWrapper.logTag, "Save installation , user isDirty");
                user.saveInBackground(new UserSaveCallback(this));
                return;
            }
            YokeeLog.debug(InstallationTableWrapper.logTag,
                    "Save installation , user is upToDate, updating installation");
            InstallationTableWrapper.updateUser();
            return;
        }
        YokeeLog.warning(InstallationTableWrapper.logTag,
                "Save installation failed." + e.getMessage());
        installation.saveEventually();
    }
}
