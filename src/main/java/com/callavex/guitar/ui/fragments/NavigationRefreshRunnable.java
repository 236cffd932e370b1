package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.content.Intent;

/**
 * Passed to AccountUpdateFragment.storeAvatarUrl. It hides the progress, then asks the drawer to refresh
 * if the fragment is still attached.
 */
class NavigationRefreshRunnable implements Runnable {

    final SaveAccountCallback saveCallback;

    NavigationRefreshRunnable(SaveAccountCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void run() {
        saveCallback.accountUpdateFragment.hideLoadingProgress();
        Activity activity = saveCallback.accountUpdateFragment.getActivity();
        if (activity != null) {
            activity.sendBroadcast(new Intent("update_navigation_drawer_action"));
        }
    }

}
