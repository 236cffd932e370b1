/*
 * Finishes a Google Plus login when the balance merge returns: the progress indicator is always
 * hidden, but success reaches the login screen only if the merge succeeded.
 */
package com.callavex.guitar.wrappers.googleplus;

import com.callavex.guitar.user.YokeeUser;

class LoginMergeBalanceCallback implements YokeeUser.MergeBalanceCallback {
    final GooglePlusLoginCallback login;

    LoginMergeBalanceCallback(GooglePlusLoginCallback login) {
        this.login = login;
    }

    @Override
    public void done(boolean success, Exception exception) {
        login.loginScreen.hideLoadingProgress();
        if (success) {
            login.loginScreen.onLoginSuccessful();
        }
    }
}
