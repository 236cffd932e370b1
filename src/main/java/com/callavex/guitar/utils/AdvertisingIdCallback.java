/*
 * Saves a fetched advertising ID in the shared DeviceUtils field, passes the result on to an
 * optional wrapped callback, then logs either the error message or the ID.
 */
package com.callavex.guitar.utils;

final class AdvertisingIdCallback implements ResultCallback {
    final ResultCallback callback;

    AdvertisingIdCallback(ResultCallback c) {
        callback = c;
    }

    @Override
    public void done(Object result, Throwable exception) {
        String adId = (String) result;
        // This is set before the error check, so a call with a null result and an exception also
        // sets the shared field to null.
        DeviceUtils.advertisingId = adId;
        if (callback != null)
            callback.done(adId, exception);
        if (exception != null) {
            YokeeLog.error(DeviceUtils.TAG, exception.getMessage());
        } else {
            YokeeLog.debug(DeviceUtils.TAG, "AdId = " + adId);
        }

    }
}
