package com.callavex.guitar.ui.activities.popups;

import com.callavex.guitar.utils.YokeeLog;

/**
 * Dismisses the approved-coins popup when its display time is over.
 */
class ApprovedCoinsDismisser implements Runnable {

    final ApprovedCoinsPopup popup;

    ApprovedCoinsDismisser(ApprovedCoinsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            // The popup may already be gone (closed by a touch, or its activity finished).
            popup.dismissAllowingStateLoss();
        } catch (Exception ex) {
            YokeeLog.error(ApprovedCoinsDismisser.class.getSimpleName(), ex.getMessage());
        }
    }
}
