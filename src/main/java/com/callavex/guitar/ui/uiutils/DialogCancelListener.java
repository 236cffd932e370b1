/*
 * Turns a cancelled alert into a call to the given click listener with which set to 0. The OK
 * button passes BUTTON_POSITIVE (-1) instead, so the listener can tell the two apart.
 */
package com.callavex.guitar.ui.uiutils;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DialogInterface.OnClickListener listener;
    DialogCancelListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        listener.onClick(dialog, 0);
    }
}
