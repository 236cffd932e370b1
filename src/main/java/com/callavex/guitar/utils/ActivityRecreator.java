/*
 * Recreates the given activity when run, then resets the stored language code for that activity's
 * class. A null activity does nothing.
 */
package com.callavex.guitar.utils;

import android.app.Activity;

final class ActivityRecreator implements Runnable {
    final Activity activity;

    ActivityRecreator(Activity a) {
        activity = a;
    }

    @Override
    public void run() {
        if (activity != null) {
            activity.recreate();
            LanguageUtils.resetLangCode(activity.getClass());
        }
    }
}
