/*
 * Shows an alert dialog with the error title and the verify-email-failed text, built from the
 * activity's strings; it is posted to the UI thread when the user's email is still unverified.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.uiutils.DialogHelper;

class EmailVerifyFailedDialogRunnable implements Runnable {

    final Activity activity;

    EmailVerifyFailedDialogRunnable(EmailVerificationTask emailVerificationTask, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogHelper.showAlertDialog(
                activity.getString(R.string.dialog_inner_error_title),
                activity.getString(R.string.link_verify_email_failed_description),
                activity);
    }
}
