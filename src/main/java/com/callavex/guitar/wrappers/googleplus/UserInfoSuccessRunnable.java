/*
 * Delivers a parsed GooglePlusUserInfo to the fetch task's callback with a null error, on whatever
 * thread runs it.
 */
package com.callavex.guitar.wrappers.googleplus;

class UserInfoSuccessRunnable implements Runnable {
    final UserInfoFetchRunnable task;
    final GooglePlusUserInfo userInfo;

    UserInfoSuccessRunnable(UserInfoFetchRunnable task, GooglePlusUserInfo userInfo) {
        this.task = task;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        task.callback.done(userInfo, null);
    }
}
