/*
 * Handles a logout or account update by clearing the cached song list and switching the account
 * screen back to its login view, then refreshing the options menu and the navigation drawer.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.content.Intent;

import com.callavex.guitar.user.songs.MySongs;

class AccountUpdateHandler implements AccountUpdateFragment.LogoutCallback {
    final AccountFragment accountFragment;

    AccountUpdateHandler(AccountFragment accountFragment) {
        this.accountFragment = accountFragment;
    }

    public void onAccountUpdated() {
        MySongs.clear();
        accountFragment.showLoginFragment();
        final Activity activity = accountFragment.getActivity();
        // The fragment may be detached when this runs, so the menu and drawer refresh are skipped
        // when there is no activity.
        if (activity != null) {
            activity.invalidateOptionsMenu();
            activity.sendBroadcast(new Intent("update_navigation_drawer_action"));
        }
    }

}
