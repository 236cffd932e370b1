package com.callavex.guitar.user;

import com.parse.ParseInstallation;
import com.parse.ParseUser;

import java.util.Date;

/**
 * Links this device's Parse installation to the current user.
 */
public class InstallationTableWrapper {

    public static String logTag = InstallationTableWrapper.class.getSimpleName();

    /**
     * Puts the current user on the installation and saves it. A first save goes through
     * InstallationSaveCallback, which makes sure the user is saved and then links again; later
     * saves only retry on failure.
     */
    public static void updateUser() {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.getObjectId() != null) {
            installation.put("user", user);
        }
        if (installation.getObjectId() == null) {
            installation.saveInBackground(new InstallationSaveCallback(installation));
        } else {
            installation.saveInBackground(new InstallationEventualCallback(installation));
        }
    }

    /**
     * When the installation was first saved, or null before that.
     */
    public static Date getInstallDate() {
        return ParseInstallation.getCurrentInstallation().getCreatedAt();
    }
}
