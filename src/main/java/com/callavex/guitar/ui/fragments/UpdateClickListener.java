/*
 * Starts saving the user's edited account data on click, and sends a data-edited analytics event
 * just before the save.
 */
package com.callavex.guitar.ui.fragments;

import android.view.View;

import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class UpdateClickListener implements View.OnClickListener {

    final AccountUpdateFragment accountUpdateFragment;

    UpdateClickListener(AccountUpdateFragment accountUpdateFragment) {
        this.accountUpdateFragment = accountUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        YokeeLog.verbose(AccountUpdateFragment.TAG,
                "mOnUpdateClickListener, onClick");
        // Both checks must pass, and the network check runs first, so the form is not validated
        // while offline.
        if (YokeeApplication.isNetworkConnected()
                && AccountUpdateFragment.validateInput(accountUpdateFragment)) {
            AnalyticsWrapper.getAnalytics().trackEvent("Account", "data edited", "", 0);
            // When either check fails, nothing is sent or saved, and this listener shows no
            // message.
            accountUpdateFragment.saveAccountChanges();
        }
    }
}
