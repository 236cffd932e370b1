/*
 * Lifecycle contract for a banner ad: created into a layout, shown or hidden, and destroyed.
 */
package com.callavex.guitar.utils.billing;

import android.view.ViewGroup;

public interface IBannerAd {

    void onDestroy();
    void onCreate(ViewGroup layout);
    void changeVisibility(int visibility);
}
