/*
 * Click handler for the positive button of the two-button dialog: it dismisses the dialog, then
 * calls the callback's confirm.
 */
package com.callavex.guitar.ui.uiutils;

import android.app.Dialog;
import android.view.View;

import com.callavex.guitar.utils.YokeeLog;

final class ConfirmClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DialogHelper.ConfirmCallback callback;
    ConfirmClickListener(Dialog dialog, DialogHelper.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        // A failed dismiss is only logged so that confirm still runs. Dismiss, unlike cancel, does
        // not fire the dialog's cancel listener.
        try {
            dialog.dismiss();
        } catch (final Exception ex) {
            YokeeLog.error(DialogHelper.TAG, "Dismiss ExitDialog failed", ex);
        }

        if (callback != null) {
            callback.confirm();
        }
    }
}
