/*
 * Activity resume callback that shows the banner again each time onResume is delivered to it.
 */
package com.callavex.guitar.mainscreen;

class MainResumeListener implements MainActivity.IOnResumeListener {
    final MainActivity mainActivity;

    MainResumeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResume() {
        mainActivity.showBanner();
    }
}
