/*
 * Handles the result of saving the user's account changes. An error shows a message chosen by its
 * code and hides the progress. Success refreshes the shown info, clears the inputs and updates the
 * hints, and if the avatar changed, stores its URL before the progress is hidden.
 */
package com.callavex.guitar.ui.fragments;

import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseException;
import com.parse.SaveCallback;

class SaveAccountCallback implements SaveCallback {

    final AccountUpdateFragment accountUpdateFragment;

    SaveAccountCallback(AccountUpdateFragment accountUpdateFragment) {
        this.accountUpdateFragment = accountUpdateFragment;
    }

    @Override
    public void done(ParseException error) {
        YokeeLog.verbose(AccountUpdateFragment.TAG,
                "mSaveAccountCallback, " + error);
        if (null != error) {
            AccountUpdateFragment.showSaveError(accountUpdateFragment, error.getCode());
            accountUpdateFragment.hideLoadingProgress();
        } else {
            AccountUpdateFragment.refreshCurrentInfo(accountUpdateFragment, false);
            AccountUpdateFragment.clearInputFields(accountUpdateFragment);
            accountUpdateFragment.updateHints();
            if (accountUpdateFragment.hasThumbnailChanged()) {
                // The progress stays visible here; hiding it is left to the
                // NavigationRefreshRunnable passed in, which also refreshes the drawer.
                AccountUpdateFragment.storeAvatarUrl(accountUpdateFragment, new NavigationRefreshRunnable(this));
            } else {
                accountUpdateFragment.hideLoadingProgress();
            }
            accountUpdateFragment.originalThumbnail = accountUpdateFragment.newThumbnail;
        }
    }

}
