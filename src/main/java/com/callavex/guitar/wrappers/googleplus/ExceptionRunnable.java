package com.callavex.guitar.wrappers.googleplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.callavex.guitar.utils.YokeeLog;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Shows the recovery UI for an auth failure; it shows a dialog and starts an activity, so it must
 * run on the activity's UI thread.
 */
final class ExceptionRunnable implements Runnable {
    final Exception exception;
    final Activity activity;

    ExceptionRunnable(Exception exception, Activity activity) {
        this.exception = exception;
        this.activity = activity;
    }

    @Override
    public void run() {
        YokeeLog.debug("GooglePlusHelper", ">> handleException >>run");
        // Only these two exception types get a UI; any other exception is ignored apart from the
        // log lines.
        if (exception instanceof GooglePlayServicesAvailabilityException) {
            // The Google Play services APK is old, disabled, or not present.
            // Show a dialog created by Google Play services that allows
            // the user to update the APK
            int statusCode = ((GooglePlayServicesAvailabilityException)exception)
                    .getConnectionStatusCode();
            // Both branches use request code 1502, so the activity's onActivityResult must handle
            // that code for either recovery path.
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode,
                    activity,
                    1502);
            dialog.show();
        } else if (exception instanceof UserRecoverableAuthException) {
            // Unable to authenticate, such as when the user has not yet granted
            // the app access to the account, but the user can fix this.
            // Forward the user to an activity in Google Play services.
            Intent intent = ((UserRecoverableAuthException)exception) .getIntent();
            activity.startActivityForResult(intent,
                1502);
        }
        YokeeLog.debug("GooglePlusHelper", "<< handleException <<run");
    }
}
