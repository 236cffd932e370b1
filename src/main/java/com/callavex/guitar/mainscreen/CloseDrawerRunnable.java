/*
 * Runnable that, when run, closes the activity's drawer view through its drawer layout, so both
 * fields must already be set.
 */
package com.callavex.guitar.mainscreen;

class CloseDrawerRunnable implements Runnable {
    final MainActivity mainActivity;

    CloseDrawerRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        mainActivity.drawerLayout.closeDrawer(mainActivity.drawerView);
    }
}
