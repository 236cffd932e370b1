/*
 * Turns the adapter's loading callback into the choice among the three MySongsFragment layouts:
 * loading, no songs, or the song list.
 */
package com.callavex.guitar.ui.fragments;

import com.callavex.guitar.ui.adapters.MySongsAdapter;
import com.callavex.guitar.utils.YokeeLog;

class MySongsLoadingListener implements MySongsAdapter.LoadingListener {

    final MySongsFragment fragment;

    MySongsLoadingListener(final MySongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(final Boolean obj, final Throwable exc) {
        final Boolean lastRequestFinished = (Boolean) obj;

        try {
            YokeeLog.debug(MySongsFragment.logTag, ">> loadingListener " + lastRequestFinished);

            // The flag matters only while the adapter is empty: true with 0 items shows the
            // loader, false with 0 items shows the empty layout, and any count above 0 shows the
            // songs whatever the flag.
            if (lastRequestFinished && (fragment.getAdapter().getCount() == 0)) {
                fragment.showLoadingLayout();
            } else if (!lastRequestFinished && (fragment.getAdapter().getCount() == 0)) {
                fragment.showNoSongsLayout();
            } else {
                fragment.showMySongsLayout();
            }
        } catch (final Exception e) {
            // Any failure here, including the NullPointerException from unboxing a null flag, is
            // only logged, and the current layout stays as it was.
            YokeeLog.error(MySongsFragment.logTag, e.getMessage());
        }
    }
}
