/*
 * Receives the result of a Facebook login started from the login screen. On success it completes
 * the login on the fragment, awards the Facebook-connect bonus and hides the progress. A failure
 * that carries an exception logs a Facebook-connected user out of both Facebook and Parse, then
 * hides the progress, logs a warning and shows an error dialog.
 */
package com.callavex.guitar.ui.fragments;

import com.facebook.login.LoginManager;
import com.callavex.guitar.YokeeException;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseUser;

class FacebookLoginCallback extends YokeeUser.Callback {

    final FacebookLoginClickListener clickListener;

    FacebookLoginCallback(FacebookLoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void done(boolean success, YokeeException ex) {
        super.done(success, ex);
        YokeeLog.verbose(AccountLoginFragment.logTag,
                "logInWithFacebook.done, success "
                        + success);
        // When success is false and ex is null, neither branch runs and nothing on the fragment
        // changes.
        if (success) {
            clickListener.accountLoginFragment.onLoginSuccessful();
            clickListener.accountLoginFragment.awardForFacebookConnect();
            clickListener.accountLoginFragment.hideLoadingProgress();
        } else if (ex != null) {
            if (YokeeUser.getCurrentUser() != null
                    && YokeeUser.isConnectedToFacebook()) {
                LoginManager.getInstance().logOut();
                ParseUser.logOut();
                // enableAutomaticUser lets Parse create an anonymous current user again after the
                // logout.
                ParseUser.enableAutomaticUser();
            }
            clickListener.accountLoginFragment.hideLoadingProgress();
            YokeeLog.warning(AccountLoginFragment.logTag,
                    "logInWithFacebook, " + ex.getMessage());
            DialogHelper.showErrorDialog(clickListener.accountLoginFragment.mainActivity, ex);
        }
    }
}
