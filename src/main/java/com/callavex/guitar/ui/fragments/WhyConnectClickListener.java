/*
 * Opens the why-should-I-connect screen when clicked, and logs the click and sends an analytics
 * event.
 */
package com.callavex.guitar.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.callavex.guitar.ui.activities.popups.WhyShouldConnectActivity;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class WhyConnectClickListener implements View.OnClickListener {

    final AccountLoginFragment accountLoginFragment;

    WhyConnectClickListener(AccountLoginFragment accountLoginFragment) {
        this.accountLoginFragment = accountLoginFragment;
    }

    @Override
    public void onClick(View v) {
        AnalyticsWrapper.getAnalytics().trackEvent("Create account", "Why should I connect clicked", "", 0);
        YokeeLog.verbose(AccountLoginFragment.logTag, "whyShouldConnectListener, onclick");
        Intent intent = new Intent(accountLoginFragment.mainActivity, WhyShouldConnectActivity.class);
        // Unlike the login and signup buttons, this needs no network check and is started from the
        // login fragment itself, with startActivity, because no result is read back.
        accountLoginFragment.startActivity(intent);
    }
}
