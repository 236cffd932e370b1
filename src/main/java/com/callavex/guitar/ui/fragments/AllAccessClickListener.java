/*
 * Click handler that records in the popup's result bundle that the all-access button was pressed,
 * then dismisses the popup.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Bundle;
import android.view.View;

/**
 * All access button clicked
 */
class AllAccessClickListener implements View.OnClickListener {

    final VipCancelPopup popup;

    AllAccessClickListener(VipCancelPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {

        // The bundle is created here because it stays null until this button is pressed.
        if (popup.resultBundle == null) {
            popup.resultBundle = new Bundle();
        }

        popup.resultBundle.putBoolean(VipCancelPopup.ALL_ACCESS_CLICKED, true);
        popup.dismiss();
    }
}
