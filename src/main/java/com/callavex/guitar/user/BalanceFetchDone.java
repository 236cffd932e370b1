/*
 * Runs on the main thread after a Balance query returns, and either adopts the first row found or
 * creates a new Balance row for the current user. The chosen row goes into the wrapper's
 * balanceRow field, which BalanceSaveTask later persists. The outcome is reported through the
 * task's callback: success for a found or newly created row, and failure when the requested user
 * is not the one logged in or when creation throws.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseObject;

import java.util.List;

class BalanceFetchDone implements Runnable {
    final BalanceFetchTask task;
    final List rows;

    BalanceFetchDone(BalanceFetchTask outer, List rows) {
        this.task = outer;
        this.rows = rows;
    }

    @Override
    public void run() {
        YokeeLog.debug(BalanceTableWrapper.logTag, "Fetch data from Balance table successful");
        // Only the first row is used when the query returns several, and a null or empty list
        // falls through to the creation path.
        if (rows != null && !rows.isEmpty()) {
            YokeeLog.debug(BalanceTableWrapper.logTag, "Balance row found");
            task.wrapper.balanceRow = (ParseObject) rows.get(0);
            task.callback.done(true, null);
            return;
        }
        YokeeLog.debug(BalanceTableWrapper.logTag, "Balance row don't found");
        YokeeLog.debug(BalanceTableWrapper.logTag, "Try to create Balance row for user");
        // A new Balance row may only be created for the currently logged in user
        if (this.task.wrapper.userId.equals(YokeeUser.getCurrentUser().getObjectId())) {
            try {
                BalanceTableWrapper accessor = this.task.wrapper;
                // The new row replaces whatever balanceRow held, so later reads of the wrapper see
                // this unsaved object.
                accessor.balanceRow = new ParseObject("Balance");
                this.task.wrapper.balanceRow.get("YanoSubscriptions");
                YokeeLog.debug(BalanceTableWrapper.logTag, "key = user");
                YokeeLog.debug(BalanceTableWrapper.logTag, "uID = " + YokeeUser.getCurrentUser().getObjectId());
                YokeeLog.debug(BalanceTableWrapper.logTag, "call mBalanceRow.put()");
                this.task.wrapper.balanceRow.put("user", YokeeUser.getCurrentUser());
                // Success is reported on the next line, before the background save finishes; the
                // save's own result goes to EventualFindCallback.
                this.task.wrapper.balanceRow.saveInBackground(new EventualFindCallback(this));
                this.task.callback.done(true, null);
            } catch (Exception e) {
                YokeeLog.error(BalanceTableWrapper.logTag, e.getMessage());
                task.callback.done(false, e);
            }
            return;
        }
        YokeeLog.error(BalanceTableWrapper.logTag,
                "Current useris not requested user, so we cannot create Balance row");
        // Created with the wrapper as the enclosing instance because BalanceNotFoundException is
        // an inner class of BalanceTableWrapper.
        BalanceTableWrapper.BalanceNotFoundException exception = this.task.wrapper.new BalanceNotFoundException(
                "Current useris not requested user, so we cannot create Balance row");
        this.task.callback.done(false, exception);
    }
}
