/*
 * Tracks connectivity loss by storing a timestamp in the shared settings when a connectivity
 * broadcast reports no connection, and zero when it does not.
 */
package com.callavex.guitar.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.callavex.guitar.YokeeSettings;

/**
 * Broadcast receiver for connectivity changes
 * 
 *
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean noConnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        if (noConnectivity) {
            // disconnected
            YokeeSettings.getInstance().setLastConnectionDate(System.currentTimeMillis());

        } else {
            // Zero means connected; the long-offline check only counts stored values above zero.
            YokeeSettings.getInstance().setLastConnectionDate(0);
        }

    }
}
