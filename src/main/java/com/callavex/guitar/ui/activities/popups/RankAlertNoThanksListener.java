/*
 * Records the refusal in analytics, labelled with the popup's rank text, then dismisses the popup.
 */
package com.callavex.guitar.ui.activities.popups;

import android.view.View;

import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

/**
 * "No thanks" button of the rank popup: closes it without connecting.
 */
class RankAlertNoThanksListener implements View.OnClickListener {

    final RankAlertPopup popup;

    RankAlertNoThanksListener(RankAlertPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Tracked before dismiss, with a value of 0.
        AnalyticsWrapper.getAnalytics().trackEvent("Leaderboard rank alert", "No thanks", RankAlertPopup.getRankText(popup), 0L);
        popup.dismiss();
    }
}
