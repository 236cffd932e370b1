/*
 * Posted to the UI thread after a subscriber's verification is recorded, it refreshes the
 * fragment's verify-email controls through the task and its listener.
 */
package com.callavex.guitar.ui.fragments;

class EmailVerifiedRefreshRunnable implements Runnable {

    final EmailVerificationTask emailVerificationTask;

    EmailVerifiedRefreshRunnable(EmailVerificationTask emailVerificationTask) {
        this.emailVerificationTask = emailVerificationTask;
    }

    @Override
    public void run() {
        emailVerificationTask.verifyEmailClickListener.accountUpdateFragment.updateVerifyEmailVisibility();
    }
}
