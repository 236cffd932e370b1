/*
 * Runnable posted with a delay by the VIP approved dialog to close that dialog. Any exception
 * during dismissal, for example from a null dialog, is logged instead of thrown.
 */
package com.callavex.guitar.ui.fragments;

import com.callavex.guitar.utils.YokeeLog;

/**
 * Runnable to dismiss the VIP approved dialog
 */
 class DismissVipApprovedRunnable implements Runnable {

    final VipApprovedDialog dialog;

     DismissVipApprovedRunnable(VipApprovedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            dialog.getDialog().dismiss();
        } catch (Exception ex) {
            YokeeLog.error(DismissVipApprovedRunnable.class.getSimpleName(), ex.getMessage());
        }

    }
}
