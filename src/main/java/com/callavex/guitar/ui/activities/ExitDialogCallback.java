/*
 * Lets the exit confirmation dialog close the welcome screen: confirming finishes the held
 * WelcomeActivity.
 */
package com.callavex.guitar.ui.activities;

import com.callavex.guitar.ui.uiutils.DialogHelper;

class ExitDialogCallback implements DialogHelper.ConfirmCallback {

    final WelcomeActivity welcomeActivity;

    ExitDialogCallback(WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void confirm() {
        welcomeActivity.finish();
    }

    /**
     * Cancelling does nothing, so the welcome screen stays open.
     */
    @Override
    public void cancel() {

    }
}
