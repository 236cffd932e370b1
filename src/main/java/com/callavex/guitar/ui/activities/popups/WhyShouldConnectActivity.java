/*
 * Shows a fixed informational layout and records the screen view. onOkClick takes a View so it can
 * serve as a click handler, and it only finishes the screen.
 */
package com.callavex.guitar.ui.activities.popups;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callavex.guitar.R;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

/**
 * Tells what connecting an account gives; its only button closes it.
 */
public class WhyShouldConnectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why_should_connect);
        AnalyticsWrapper.getAnalytics().trackScreen("Why Should I Connect screen");
    }

    public void onOkClick(View v) {
        finish();
    }
}
