package com.callavex.guitar.ui.fragments;

import com.callavex.guitar.user.BalanceTableWrapper;

/**
 * Hides the {@link AccountUpdateFragment} loading progress and notifies
 * its update handler once the balance operation is done.
 */
class BalanceCallback implements BalanceTableWrapper.Callback {

    final BalanceRefreshSaveCallback fragmentHolder;

    BalanceCallback(BalanceRefreshSaveCallback fragmentHolder) {
        this.fragmentHolder = fragmentHolder;
    }

    @Override
    public void done(boolean didAddCoins, Exception error) {
        // Runs whatever didAddCoins or error is. The cast throws ClassCastException unless
        // logoutCallback is an AccountUpdateHandler.
        fragmentHolder.owner.logoutClickListener.accountFragment.hideLoadingProgress();
        ((AccountUpdateHandler) fragmentHolder.owner.logoutClickListener.accountFragment.logoutCallback).onAccountUpdated();
    }
}
