/*
 * Persists the wrapper's current balance row. It saves immediately and then broadcasts a coins
 * update when the network is up, and otherwise queues the save for later.
 */
package com.callavex.guitar.user;

import android.os.Handler;
import android.os.Looper;

import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.YokeeLog;

class BalanceSaveTask implements Runnable {
    final BalanceTableWrapper wrapper;

    BalanceSaveTask(BalanceTableWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // Uses the same lock as BalanceFetchTask, so this save does not overlap a fetch task's
        // query.
        synchronized (BalanceTableWrapper.lock) {
            try {
                if (YokeeApplication.isNetworkConnected()) {
                    wrapper.balanceRow.save();
                    // The broadcast is sent only after a successful immediate save; the queued
                    // path sends none.
                    new Handler(Looper.getMainLooper()).post(new CoinsUpdateBroadcast(this));
                    return;
                }
                this.wrapper.balanceRow.saveEventually();
            } catch (Exception e) {
                // Failures are logged and the save is queued for later; the caller is not told.
                YokeeLog.error(BalanceTableWrapper.logTag, e.getMessage());
                try {
                    this.wrapper.balanceRow.saveEventually();
                } catch (Exception ex) {
                    YokeeLog.error(BalanceTableWrapper.logTag, ex.getMessage());
                }
            }
        }
    }
}
