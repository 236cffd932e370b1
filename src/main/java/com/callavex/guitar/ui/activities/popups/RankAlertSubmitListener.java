package com.callavex.guitar.ui.activities.popups;

import android.view.View;

import com.callavex.guitar.wrappers.googleplus.GooglePlusHelper;

/**
 * Google+ connect button of the rank popup. The token goes to the popup's loginCallback, which
 * logs in and then calls onLoginSuccessful.
 */
class RankAlertSubmitListener implements View.OnClickListener {

    final RankAlertPopup popup;

    RankAlertSubmitListener(RankAlertPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (!popup.ensureNetworkConnected())
            return;

        GooglePlusHelper.fetchToken(popup.getActivity(), popup.loginCallback);
    }
}
