/*
 * Runs on the main thread, posted by NetworkWaitRunnable, and closes the bad-connection popup's
 * dialog once the network wait ends.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Dialog;

import com.callavex.guitar.utils.YokeeLog;

class DismissDialogRunnable implements Runnable {
    
    private final NetworkWaitRunnable waiter;

    DismissDialogRunnable(NetworkWaitRunnable networkWaitRunnable) {
        this.waiter = networkWaitRunnable;
    }

    @Override
    public void run() {

        Dialog dialog = waiter.popup.getDialog();

        // The popup may already be closed or detached, so a missing or hidden dialog is skipped.
        if (dialog != null && dialog.isShowing()) {
            YokeeLog.debug(waiter.popup.logTag, "Bad Connection Popup finish from Thread");
            dialog.dismiss();
        }
    }
}
