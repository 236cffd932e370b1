/*
 * Handles taps on drawer rows by running the tapped row's action when it differs from the current
 * row. It keeps the current and previous row in the drawer adapter and always closes the drawer
 * afterwards.
 */
package com.callavex.guitar.mainscreen;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    MainActivity mainActivity;

    DrawerItemClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int currentItem = mainActivity.drawerAdapter.getCurrentItem();
        // item 4 is executed again even when it is already selected
        if (currentItem != position || currentItem == 4) {
            mainActivity.drawerAdapter.getItem(position).execute();
            // Row 4 is never stored as previous. With current 1, tapping 4 sets previous 1 and
            // current 4; tapping 2 next leaves previous at 1.
            if (mainActivity.drawerAdapter.getCurrentItem() != 4) {
                mainActivity.drawerAdapter.setPreviousItem(mainActivity.drawerAdapter.getCurrentItem());
            }
            mainActivity.drawerAdapter.setCurrentItem(position);
        }
        mainActivity.closeDrawer();
    }
}
