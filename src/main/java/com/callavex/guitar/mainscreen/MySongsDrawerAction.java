package com.callavex.guitar.mainscreen;

import com.callavex.guitar.wrappers.ShareItem;

/**
 * Drawer action that shows the songbook; its My Songs tab is chosen once the drawer has closed
 * (MainDrawerToggle).
 */
class MySongsDrawerAction implements ShareItem.Action {
    MainActivity mainActivity;

    MySongsDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute() {
        mainActivity.showPage(mainActivity.songbookFragment);
    }
}
