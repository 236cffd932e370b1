/*
 * When clicked, opens the forgot-password popup from the login fragment's activity, but only if
 * the fragment's network check passes. The analytics event is also sent only in that case.
 */
package com.callavex.guitar.ui.fragments;

import android.view.View;

import com.callavex.guitar.ui.activities.popups.ForgotPasswordPopupActivity;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class ForgotPasswordClickListener implements View.OnClickListener {

    final AccountLoginFragment accountLoginFragment;

    ForgotPasswordClickListener(AccountLoginFragment accountLoginFragment) {
        this.accountLoginFragment = accountLoginFragment;
    }

    @Override
    public void onClick(View v) {
        if (accountLoginFragment.checkNetworkConnected()) {
            AnalyticsWrapper.getAnalytics().trackEvent("Create account", "Forgot password clicked", "", 0);
            ForgotPasswordPopupActivity.show(accountLoginFragment.getActivity());
        }
    }

}
