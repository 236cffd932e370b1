/*
 * Removes one login's Google Plus access token from the device's Google auth cache using the
 * application context. GoogleAuthUtil.clearToken blocks, so GooglePlusLoginCallback runs this on
 * its own thread.
 */
package com.callavex.guitar.wrappers.googleplus;

import com.callavex.guitar.YokeeApplication;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;

class ClearTokenRunnable implements Runnable {
    final GooglePlusLoginCallback login;

    ClearTokenRunnable(GooglePlusLoginCallback login) {
        this.login = login;
    }

    @Override
    public void run() {
        try {
            // Failures are only printed, and since this runs on a separate thread they never reach
            // the login flow.
            GoogleAuthUtil.clearToken(YokeeApplication.getInstance(), login.accessToken);
        } catch (GoogleAuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
