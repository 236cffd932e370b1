/*
 * Opens the signup popup activity when clicked, after the login fragment's network check passes.
 */
package com.callavex.guitar.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.callavex.guitar.ui.activities.popups.SignupPopupActivity;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class SignupClickListener implements View.OnClickListener {

    final AccountLoginFragment accountLoginFragment;

    SignupClickListener(AccountLoginFragment accountLoginFragment) {
        this.accountLoginFragment = accountLoginFragment;
    }

    @Override
    public void onClick(View v) {
        // When offline, the click returns before logging or analytics.
        if (!accountLoginFragment.checkNetworkConnected())
            return;

        YokeeLog.verbose(AccountLoginFragment.logTag,
                "mOnSignUpClickListener.onClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Create account", "Connect with email clicked", "", 0);
        Intent intent = new Intent(accountLoginFragment.mainActivity, SignupPopupActivity.class);
        // Request code 1 on the parent fragment keeps this result apart from login, which uses 0
        // from the same parent.
        accountLoginFragment.getParentFragment().startActivityForResult(intent, 1);
    }
}
