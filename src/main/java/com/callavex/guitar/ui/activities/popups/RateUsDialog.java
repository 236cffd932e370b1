/*
 * Rate-us dialog whose single button gets a RateUsClickListener bound to this dialog.
 * onRateUsClicked marks the user as having rated, opens the store page and dismisses the dialog.
 * Cancelling records a back event, and the "shown" time in settings is stamped on both resume and
 * pause.
 */
package com.callavex.guitar.ui.activities.popups;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.fragments.YokeeDialogFragment;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

public class RateUsDialog extends YokeeDialogFragment {
    public static final String KEY_REPORT_PROBLEM = "reportProblem";

    @Override
    public void onCancel(DialogInterface dialog) {
        AnalyticsWrapper.getAnalytics().trackEvent("Rate Us","back clicked","",0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rate_us_dialog, container, false);
        view.findViewById(R.id.rate_us_btn).setOnClickListener(new RateUsClickListener(this));
        AnalyticsWrapper.getAnalytics().trackScreen("Rate Us");
        setBackgroundColor();
        return view;
    }

    @Override
    public void onPause() {
        // Stamping the time on both pause and resume keeps the stored value at the latest moment
        // the dialog was showing.
        YokeeSettings.getInstance().setRateUsShownTime();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        YokeeSettings.getInstance().setRateUsShownTime();
    }

    public void onRateUsClicked(View v) {
        AnalyticsWrapper.getAnalytics().trackEvent("Rate Us", "Rate us clicked", "", 0L);
        // The rated flag is stored before the store page opens, and the dialog is dismissed last.
        YokeeSettings.getInstance().setHasRatedUs();
        YokeeApplication.openMarketPlacePage(getActivity());
        dismiss();
    }
}
