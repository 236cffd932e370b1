/*
 * Click handler that sends any click on its view to the activity's back-press handling, as if Back
 * were pressed.
 */
package com.callavex.guitar.mainscreen;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    MainActivity mainActivity;

    BackPressClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        mainActivity.onBackPressed();
    }
}
