/*
 * Forwards a dialog cancel, such as a back press, to the callback's cancel; it is only registered
 * with a non-null callback.
 */
package com.callavex.guitar.ui.uiutils;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnCancelListener {
    final DialogHelper.ConfirmCallback callback;
    ConfirmCancelListener(DialogHelper.ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        callback.cancel();
    }
}
