/*
 * Checks the network, starts a Facebook login through YokeeUser and handles its outcome in an
 * anonymous callback.
 */
package com.callavex.guitar.ui.activities.popups;

import android.view.View;

import com.callavex.guitar.YokeeException;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.user.YokeeUser;

/**
 * Facebook connect button of the rank popup: logs in with Facebook, then submits the score
 * through onLoginSuccessful.
 */
class RankAlertFacebookListener implements View.OnClickListener {

    final RankAlertPopup popup;

    RankAlertFacebookListener(RankAlertPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Without a connection the click stops here; ensureNetworkConnected decides.
        if (!popup.ensureNetworkConnected())
            return;

        YokeeUser.logInWithFacebook(popup.getActivity(), new YokeeUser.Callback() {
            @Override
            public void done(boolean success, YokeeException e) {
                // The base callback runs first. A failure that comes with no exception shows
                // nothing.
                super.done(success, e);
                if (success) {
                    popup.onLoginSuccessful();
                } else if (e != null) {
                    DialogHelper.showErrorDialog(popup.activity, e);
                }
            }
        });
    }
}
