/*
 * Click handler for the account screen's logout button. It logs the click to analytics and shows a
 * two-button confirmation dialog whose texts come from the fragment's string resources;
 * LogoutConfirmCallback handles the user's answer.
 */
package com.callavex.guitar.ui.fragments;

import android.view.View;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class LogoutClickListener implements View.OnClickListener {

    final AccountUpdateFragment accountFragment;

    LogoutClickListener(AccountUpdateFragment accountUpdateFragment) {
        this.accountFragment = accountUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        AnalyticsWrapper.getAnalytics().trackEvent("Account", "logout clicked", "", 0);
        // The button texts are passed in logout-then-cancel order, and the callback receives this
        // listener so it can reach the fragment.
        DialogHelper.showTwoButtonsDialog(accountFragment.getString(R.string.popup_logout_title),
                accountFragment.getString(R.string.popup_logout_description),
                accountFragment.getString(R.string.popup_logout_logout_button),
                accountFragment.getString(R.string.popup_logout_logout_cancel_button),
                new LogoutConfirmCallback(LogoutClickListener.this),
                accountFragment.getActivity());
    }
}
