package com.callavex.guitar.utils;

import com.callavex.guitar.YokeeSettings;

/**
 * The class implementation of poor connection
 * 
 *
 */
public class BadConnectionUtils {

    @SuppressWarnings("unused")
    private static final String logTag = BadConnectionUtils.class.getSimpleName();

    /**
     * Check if user is offline for long time
     * 
     * @return true if user is offline for long time
     */
    public static boolean isUserDisconnectedLongTime() {

        long lastConnectionMillis = YokeeSettings.getInstance().getLastConnectionDateMillis();

        // A stored value of 0 means connected, so only a positive disconnect time older than the
        // allowed offline span counts as a long disconnect.
        return lastConnectionMillis > 0
                && System.currentTimeMillis() - lastConnectionMillis > YokeeSettings
                        .getInstance().getMaxOfflineTimeBeforePopupMillis();
    }
}
