/*
 * Screen hooks for login: progress display, success notice, host Activity.
 */
package com.callavex.guitar.utils;

import android.app.Activity;

public interface LoginScreen {
    void showLoadingProgress();
    void hideLoadingProgress();
    void onLoginSuccessful();
    Activity getActivity();
}
