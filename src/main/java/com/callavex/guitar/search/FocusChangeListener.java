/*
 * Whenever the watched search field loses focus, this hides the soft keyboard through the
 * fragment; gaining focus does nothing.
 */
package com.callavex.guitar.search;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    final SearchFragment fragment;

    FocusChangeListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            fragment.hideKeyboard();
        }

    }
}
