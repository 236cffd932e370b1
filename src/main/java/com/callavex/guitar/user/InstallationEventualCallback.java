/*
 * Save callback for a Parse installation that logs success and, on failure, queues the
 * installation with saveEventually so it is stored once the client can reach the server.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

final class InstallationEventualCallback implements SaveCallback {
    final ParseInstallation installation;

    InstallationEventualCallback(ParseInstallation installation) {
        this.installation = installation;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            YokeeLog.debug(InstallationTableWrapper.logTag, "Save installation successful");
        } else {
            YokeeLog.warning(InstallationTableWrapper.logTag,
                    "Save installation failed." + e.getMessage() + "\nTry to save installation eventually");
            installation.saveEventually();
        }
    }
}
