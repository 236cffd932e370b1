/*
 * Subscribes the current installation to push channels for the device's country code, language and
 * time zone when the network is connected, then saves the Parse installation in the background
 * either way.
 */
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
        if(YokeeApplication.isNetworkConnected()) {
            PushNotificationsWrapper.subscribeToChannel(DeviceUtils.getCountryCode(), context);
            PushNotificationsWrapper.subscribeToChannel(DeviceUtils.getLanguage(), context);
            // A zone such as Europe/Paris becomes the channel Europe_Paris.
            PushNotificationsWrapper.subscribeToChannel(DeviceUtils.getTimeZone().replace("/", "_"), context);
        }

        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
}
