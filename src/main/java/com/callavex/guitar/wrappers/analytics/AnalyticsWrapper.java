package com.callavex.guitar.wrappers.analytics;

import android.content.Context;

import com.callavex.guitar.YokeeApplication;

/**
 * Holds the app's analytics back end (Google Analytics v3).
 */
public class AnalyticsWrapper {

    private static final String TRACKING_ID = "guitar-standin-tracker";

    private static AnalyticsServiceInterface analytics;

    /**
     * Creates the back end and starts its session; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (analytics == null) {
            analytics = new GoogleAnalyticsV3Wrapper(context.getApplicationContext(), TRACKING_ID);
            analytics.startSession();
        }
    }

    public static synchronized AnalyticsServiceInterface getAnalytics() {
        if (analytics == null) {
            init(YokeeApplication.getInstance());
        }
        return analytics;
    }
}
