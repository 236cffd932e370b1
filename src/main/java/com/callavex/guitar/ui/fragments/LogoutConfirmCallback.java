/*
 * Confirms logout from the account screen. It shows the loading screen, signs out of Facebook when
 * connected and logs out of Parse, then switches to an automatic anonymous user. It writes device
 * info to that user and saves it, and BalanceRefreshSaveCallback handles the save. Cancel does
 * nothing.
 */
package com.callavex.guitar.ui.fragments;

import com.facebook.login.LoginManager;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.user.YokeeUser;
import com.parse.ParseUser;

class LogoutConfirmCallback implements DialogHelper.ConfirmCallback {
    final LogoutClickListener logoutClickListener;

    LogoutConfirmCallback(LogoutClickListener logoutClickListener)
    {
        this.logoutClickListener = logoutClickListener;
    }

    @Override
    public void confirm()
    {
        AccountUpdateFragment.showLoadingProgress(logoutClickListener.accountFragment);
        if(YokeeUser.isConnectedToFacebook())
            LoginManager.getInstance().logOut();
        ParseUser.logOut();
        // With automatic users enabled, getCurrentUser returns a new anonymous user instead of
        // null after logOut, so the save below has a user.
        ParseUser.enableAutomaticUser();
        ParseUser user = ParseUser.getCurrentUser();
        YokeeUser.writeDeviceInfo(user);
        user.saveInBackground(new BalanceRefreshSaveCallback(this));
    }

    @Override
    public void cancel()
    {
    }
}
