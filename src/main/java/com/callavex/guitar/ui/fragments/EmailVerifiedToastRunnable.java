/*
 * Shows a short toast with the email-verified coins title, built from the activity's strings; it
 * is posted to the UI thread when the reward was already given.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.widget.Toast;

import com.callavex.guitar.R;

class EmailVerifiedToastRunnable implements Runnable {

    final Activity activity;

    EmailVerifiedToastRunnable(EmailVerificationTask emailVerificationTask, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.popup_approved_coins_title_email_verified), Toast.LENGTH_SHORT).show();
    }
}
