/*
 * Click handler for the decline button. It only dismisses the popup and leaves the result bundle
 * untouched, so no all-access flag is reported.
 */
package com.callavex.guitar.ui.fragments;

import android.view.View;

/**
 * Cancel All access clicked
 */
class NoThanksClickListener implements View.OnClickListener {

    final VipCancelPopup popup;

    NoThanksClickListener(VipCancelPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
