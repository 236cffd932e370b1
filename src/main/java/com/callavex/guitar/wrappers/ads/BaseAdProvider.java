/*
 * Holds the listener for concrete providers; onDestroy clears it so no completion reaches a
 * listener after destroy.
 */
package com.callavex.guitar.wrappers.ads;

import android.app.Activity;

public abstract class BaseAdProvider implements AdProvider {

    AdProvider.OnAdCompletedListener listener;

    @Override
    public void onDestroy(Activity activity) {
        this.listener = null;
    }

    @Override
    public void setListener(OnAdCompletedListener listener) {
        this.listener = listener;
    }
}
