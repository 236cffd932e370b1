/*
 * Drawer toggle that, on both open and close, lets the base class run first, then invalidates the
 * options menu and resyncs the toolbar indicator with the drawer state. On close it also refills
 * My Songs when that row is current. It reads the drawer adapter through the activity, so the
 * adapter must exist before the drawer first closes.
 */
package com.callavex.guitar.mainscreen;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.callavex.guitar.ui.adapters.DrawerAdapter;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity mainActivity;

    MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout d,
                     Toolbar toolbar, int drawer_open, int drawer_close) {
        super(activity, d, toolbar, drawer_open, drawer_close);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        mainActivity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

        syncState();

        // With My Songs selected, the My Songs list is filled again every time the drawer closes.
        if (mainActivity.drawerAdapter.getCurrentItem() == DrawerAdapter.MY_SONGS_POSITION) {
            mainActivity.populateMySongsFragment();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        mainActivity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
        syncState();
    }
}
