/*
 * On click, and only after the network check passes, records the sign-in event and asks
 * GooglePlusHelper to fetch a token for the fragment's activity. The result goes to the fragment's
 * tokenCallback.
 */
package com.callavex.guitar.ui.fragments;

import android.view.View;

import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.googleplus.GooglePlusHelper;

class GooglePlusClickListener implements View.OnClickListener {

    final AccountLoginFragment accountLoginFragment;

    GooglePlusClickListener(AccountLoginFragment accountLoginFragment) {
        this.accountLoginFragment = accountLoginFragment;
    }

    @Override
    public void onClick(View v) {
        if (!accountLoginFragment.checkNetworkConnected())
            return;

        AnalyticsWrapper.getAnalytics().trackEvent("Create account", "Google+ signin clicked", "", 0);
        GooglePlusHelper.fetchToken(accountLoginFragment.getActivity(), accountLoginFragment.tokenCallback);
    }
}
