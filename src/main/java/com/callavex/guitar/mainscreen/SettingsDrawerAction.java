/*
 * Drawer action that launches the preferences activity for a result rather than showing a
 * fragment, then logs a "Settings clicked" event in the "Drawer" analytics category.
 */
package com.callavex.guitar.mainscreen;

import android.content.Intent;

import com.callavex.guitar.ui.activities.YokeePreferencesActivity;
import com.callavex.guitar.wrappers.ShareItem;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class SettingsDrawerAction implements ShareItem.Action {
    MainActivity mainActivity;

    SettingsDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute() {
        Intent preferencesIntent = new Intent(mainActivity, YokeePreferencesActivity.class);
        // Android hands the preferences result back to the activity tagged with request code 523.
        mainActivity.startActivityForResult(preferencesIntent, 523);
        AnalyticsWrapper.getAnalytics().trackEvent("Drawer", "Settings clicked", "", 0);

    }
}
