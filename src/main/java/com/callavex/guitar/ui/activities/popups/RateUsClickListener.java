/*
 * Forwards each click, together with the clicked view, to the dialog's onRateUsClicked.
 */
package com.callavex.guitar.ui.activities.popups;

import android.view.View;

/**
 * The rate button of the rate-us dialog.
 */
class RateUsClickListener implements View.OnClickListener {

    final RateUsDialog dialog;

    RateUsClickListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onRateUsClicked(v);
    }
}
