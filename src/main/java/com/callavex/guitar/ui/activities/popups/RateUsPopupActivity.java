/*
 * Shows the rate-us layout and records the screen. A click on its rate button marks the user as
 * having rated, opens the store page and closes the screen.
 */
package com.callavex.guitar.ui.activities.popups;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.LanguageUtils;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

/**
 * The "WeLoveYou" rate prompt, as a screen of its own: it does what the rate-us dialog does.
 */
public class RateUsPopupActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtils.setLanguage(this);
        setContentView(R.layout.rate_us_dialog);
        findViewById(R.id.rate_us_btn).setOnClickListener(this);
        AnalyticsWrapper.getAnalytics().trackScreen("Rate Us");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stamped on every resume, not only on creation, so each return to the screen counts as a
        // showing.
        YokeeSettings.getInstance().setRateUsShownTime();
    }

    @Override
    public void onClick(View v) {
        AnalyticsWrapper.getAnalytics().trackEvent("Rate Us", "Rate us clicked", "", 0L);
        // The rated flag is set before the store page opens, whatever happens there.
        YokeeSettings.getInstance().setHasRatedUs();
        YokeeApplication.openMarketPlacePage(this);
        finish();
    }
}
