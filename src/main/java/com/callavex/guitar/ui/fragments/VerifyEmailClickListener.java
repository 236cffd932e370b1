/*
 * On click, shows the loading progress and starts a new thread running EmailVerificationTask, so
 * the server fetch stays off the UI thread. The task hides the progress again when it finishes.
 */
package com.callavex.guitar.ui.fragments;

import android.view.View;

import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class VerifyEmailClickListener implements View.OnClickListener {

    final AccountUpdateFragment accountUpdateFragment;

    VerifyEmailClickListener(AccountUpdateFragment accountUpdateFragment) {
        this.accountUpdateFragment = accountUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        AnalyticsWrapper.getAnalytics().trackEvent("Email Verification", "Verify email clicked", "", 0);
        AccountUpdateFragment.showLoadingProgress(accountUpdateFragment);
        new Thread(new EmailVerificationTask(this)).start();
    }
}
