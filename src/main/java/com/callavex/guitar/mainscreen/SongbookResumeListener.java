/*
 * Songbook fragment resume callback that asks the activity to show its banner, the same step the
 * activity's own resume listener takes.
 */
package com.callavex.guitar.mainscreen;

import com.callavex.guitar.ui.fragments.SongbookFragment;

class SongbookResumeListener implements SongbookFragment.IOnResumeListener {
    final MainActivity mainActivity;

    SongbookResumeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResume() {
        mainActivity.showBanner();
    }
}
