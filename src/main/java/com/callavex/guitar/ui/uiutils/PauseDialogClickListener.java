/*
 * Shared click handler for the pause dialog's buttons: it dismisses the dialog first, then maps
 * the clicked view's id to resume, done or restart on the listener.
 */
package com.callavex.guitar.ui.uiutils;

import android.app.Dialog;
import android.view.View;

import com.callavex.guitar.R;

final class PauseDialogClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DialogHelper.PauseDilogButtonsListener listener;

    PauseDialogClickListener(Dialog dialog, DialogHelper.PauseDilogButtonsListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
        // Any other view id only dismisses the dialog without notifying the listener.
        switch (view.getId()) {
            case R.id.resume_button:
                listener.onResumeClicked();
                break;
            case R.id.done_button:
                listener.onDoneClicked();
                break;
            case R.id.restart_button:
                listener.onRestartClicked();
                break;
        }
    }
}
