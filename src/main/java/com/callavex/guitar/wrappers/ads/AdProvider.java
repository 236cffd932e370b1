/*
 * Contract for an ad source that follows the activity lifecycle, reports whether an ad is ready,
 * shows it, and reports completion and reward through a listener.
 */
package com.callavex.guitar.wrappers.ads;

import android.app.Activity;

public interface AdProvider {

    void init(final Activity activity);

    void onResume(final Activity activity);

    void onPause(final Activity activity);

    void onDestroy(final Activity activity);

    boolean isAvailable();

    boolean show(final Activity activity);

    void setListener(final OnAdCompletedListener listener);

    interface OnAdCompletedListener {
        void onAdCompleted(boolean completed, int reward);
    }
}
