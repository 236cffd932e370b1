/*
 * Posted to the UI thread after the reward or toast path of email verification, it refreshes the
 * fragment's verify-email controls.
 */
package com.callavex.guitar.ui.fragments;

class EmailVerifyRefreshRunnable implements Runnable {

    final EmailVerificationTask emailVerificationTask;

    EmailVerifyRefreshRunnable(EmailVerificationTask emailVerificationTask) {
        this.emailVerificationTask = emailVerificationTask;
    }

    @Override
    public void run() {
        emailVerificationTask.verifyEmailClickListener.accountUpdateFragment.updateVerifyEmailVisibility();
    }

}
