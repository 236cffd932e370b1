/*
 * Background runnable that runs a Balance query synchronously and posts the result to the main
 * thread, where BalanceFetchDone or BalanceFetchFailed hands it to the callback.
 */
package com.callavex.guitar.user;

import android.os.Handler;
import android.os.Looper;

import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseQuery;

import java.util.List;

class BalanceFetchTask implements Runnable {
    final BalanceTableWrapper wrapper;
    final ParseQuery query;
    final BalanceTableWrapper.Callback callback;

    BalanceFetchTask(BalanceTableWrapper outer, ParseQuery query, BalanceTableWrapper.Callback callback) {
        this.wrapper = outer;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            List rows;
            // Holding the shared lock keeps this query from overlapping a BalanceSaveTask save.
            synchronized (BalanceTableWrapper.lock) {
                rows = query.find();
            }
            // Both outcomes are posted to the main looper, so the callbacks run on the UI thread
            // whichever thread executes this task.
            new Handler(Looper.getMainLooper()).post(new BalanceFetchDone(this, rows));
        } catch (Exception exp) {
            YokeeLog.error(BalanceTableWrapper.logTag, "Fetch data from Balance table failed", exp);
            new Handler(Looper.getMainLooper()).post(new BalanceFetchFailed(this, exp));
        }
    }
}
