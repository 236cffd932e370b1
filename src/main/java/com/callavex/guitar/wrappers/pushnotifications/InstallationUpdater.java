package com.callavex.guitar.wrappers.pushnotifications;

import android.content.Context;

import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.DeviceUtils;
import com.parse.ParseInstallation;

final class InstallationUpdater implements Runnable {

    final Context context;

    InstallationUpdater(Context context){
        this.context = context;
    }

    @Override
    public void run() {
        // The properties are set only while online, but the save below runs either way.
        if(YokeeApplication.isNetworkConnected()) {
            PushNotificationsWrapper.setInstallationProperty(DeviceUtils.getCountryCode(), context);
            PushNotificationsWrapper.setInstallationProperty(DeviceUtils.getLanguage(), context);
            // Slashes become underscores, e.g. "Europe/Paris" becomes "Europe_Paris".
            PushNotificationsWrapper.setInstallationProperty(DeviceUtils.getTimeZone().replace("/", "_"), context);
        }

        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
}
