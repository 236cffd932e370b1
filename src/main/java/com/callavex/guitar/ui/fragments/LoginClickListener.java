/*
 * Opens the login popup activity when clicked, after the login fragment's network check passes; an
 * offline click returns before logging or analytics.
 */
package com.callavex.guitar.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.callavex.guitar.ui.activities.popups.LoginPopupActivity;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class LoginClickListener implements View.OnClickListener {

    final AccountLoginFragment accountLoginFragment;

    LoginClickListener(AccountLoginFragment accountLoginFragment) {
        this.accountLoginFragment = accountLoginFragment;
    }

    @Override
    public void onClick(View v) {
        if (!accountLoginFragment.checkNetworkConnected())
            return;

        YokeeLog.verbose(AccountLoginFragment.logTag,
                "mOnLoginClickListener.onClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Create account", "login clicked", "", 0);
        Intent intent = new Intent(accountLoginFragment.mainActivity, LoginPopupActivity.class);
        // Started from the parent fragment with request code 0, so the parent's onActivityResult
        // receives the result; signup uses code 1 from the same parent.
        accountLoginFragment.getParentFragment().startActivityForResult(intent, 0);
    }
}
