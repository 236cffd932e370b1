/*
 * Looks up the device advertising ID and reports it to a callback, reusing the value cached in
 * DeviceUtils when one is present. The cache check and the Google Play services lookup both happen
 * while DeviceUtils.lock is held, so concurrent fetchers do not both query the service.
 * getAdvertisingIdInfo blocks and may not be called on the main thread, so run() must execute on a
 * background thread. Any failure, including a null info object, reaches the callback as a null
 * result with the error.
 */
package com.callavex.guitar.utils;

import com.callavex.guitar.YokeeApplication;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AdvertisingIdFetcher implements Runnable {
    final ResultCallback callback;

    AdvertisingIdFetcher(ResultCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        try {
            YokeeLog.debug(DeviceUtils.TAG, ">> getAdvertisingId try fetching id");
            // Fetch the Advertising ID through the Google AdIdInfo API unless it is already cached
            String adId = null;
            synchronized (DeviceUtils.lock) {

                if (DeviceUtils.advertisingId != null) {
                    YokeeLog.debug(DeviceUtils.TAG, ">> getAdvertisingId inSyncBlock id exist");
                    callback.done(DeviceUtils.advertisingId, null);
                } else {
                    YokeeLog.debug(DeviceUtils.TAG, ">> getAdvertisingId inSyncBlock id not exist");
                    YokeeLog.debug(DeviceUtils.TAG, ">> getAdId");
                    AdvertisingIdClient.Info info =
                            AdvertisingIdClient.getAdvertisingIdInfo(YokeeApplication.getInstance());

                    if (info == null) {
                        throw new Exception("Unable to get Advertising Id Info");
                    }

                    YokeeLog.debug(DeviceUtils.TAG,
                            "<< getAdId");

                    // The fetched ID is not written to DeviceUtils.advertisingId here; it is
                    // cached only if the callback stores it, as AdvertisingIdCallback does.
                    adId = info.getId();
                    callback.done(adId, null);
                }
            }

        } catch (Throwable e) {
            // The try also covers the callback calls above, so an exception thrown by the callback
            // is delivered back to that same callback as an error.
            callback.done(null, e);
        }
    }
}
