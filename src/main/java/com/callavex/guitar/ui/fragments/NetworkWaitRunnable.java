/*
 * Runs on a background thread: waits until the app reports a network connection, then hands the
 * dismissal of the bad-connection popup to the main thread.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Handler;
import android.os.Looper;

import com.callavex.guitar.YokeeApplication;

class NetworkWaitRunnable implements Runnable {

    final BadConnectionPopup popup;

    NetworkWaitRunnable(BadConnectionPopup badConnectionPopup) {
        this.popup = badConnectionPopup;
    }

    @Override
    public void run() {
        while (!YokeeApplication.isNetworkConnected() && !Thread.currentThread().isInterrupted()) {
            try {
                // Polls every 100 ms; a ten-second outage means roughly 100 checks.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // restore the flag so the loop condition sees the interruption
                Thread.currentThread().interrupt();
            }
        }
        
        // dismiss the dialog
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper because dialogs must be touched on the UI thread; this also
        // runs after an interrupt, not only on reconnect.
        handler.post(new DismissDialogRunnable(NetworkWaitRunnable.this));
    }
}
