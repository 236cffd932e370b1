/*
 * Delivers a user-info fetch failure to the fetch task's callback, with a null result beside the
 * error.
 */
package com.callavex.guitar.wrappers.googleplus;

class UserInfoFailureRunnable implements Runnable {
    final UserInfoFetchRunnable task;
    final Throwable error;

    UserInfoFailureRunnable(UserInfoFetchRunnable task, Throwable error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.callback.done(null, error);
    }
}
