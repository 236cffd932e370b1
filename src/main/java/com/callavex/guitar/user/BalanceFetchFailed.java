/*
 * Main-thread runnable that forwards a failed Balance query to the task's callback as done(false,
 * exception).
 */
package com.callavex.guitar.user;

class BalanceFetchFailed implements Runnable {
    final BalanceFetchTask task;
    final Exception exception;

    BalanceFetchFailed(BalanceFetchTask outer, Exception exp) {
        this.task = outer;
        this.exception = exp;
    }

    @Override
    public void run() {
        task.callback.done(false, exception);
    }
}
