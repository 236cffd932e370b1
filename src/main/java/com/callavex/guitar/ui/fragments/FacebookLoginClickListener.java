/*
 * Starts a Facebook login when its button is clicked, as long as the login fragment's network
 * check passes. The result arrives in a FacebookLoginCallback, which keeps this listener so that
 * it can reach the fragment.
 */
package com.callavex.guitar.ui.fragments;

import android.view.View;

import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class FacebookLoginClickListener implements View.OnClickListener {

    final AccountLoginFragment accountLoginFragment;

    FacebookLoginClickListener(AccountLoginFragment accountLoginFragment) {
        this.accountLoginFragment = accountLoginFragment;
    }

    @Override
    public void onClick(View v) {
        // When offline, the click does nothing here, not even logging or analytics.
        if (!accountLoginFragment.checkNetworkConnected())
            return;

        YokeeLog.verbose(AccountLoginFragment.logTag,
                "mOnFaceboockSigninClickListener.onClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Create account", "Connect with facebook clicked", "", 0);
        FacebookLoginCallback callback = new FacebookLoginCallback(this);
        YokeeUser.logInWithFacebook(accountLoginFragment.mainActivity, callback);
    }
}
