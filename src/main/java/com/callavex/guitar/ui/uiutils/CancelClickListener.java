/*
 * Click handler for the negative button of the two-button dialog: it cancels the dialog, then
 * calls the callback's cancel when a callback was given.
 */
package com.callavex.guitar.ui.uiutils;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DialogHelper.ConfirmCallback callback;
    CancelClickListener(Dialog dialog, DialogHelper.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        dialog.cancel();
        if (callback != null) {
            callback.cancel();
        }
    }
}
