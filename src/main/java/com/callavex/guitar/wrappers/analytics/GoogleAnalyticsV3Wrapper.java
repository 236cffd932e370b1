/*
 * Sends app analytics hits through one Google Analytics tracker that the constructor creates for a
 * single tracking id and configures. Session start and end, events and screen views each build a
 * hit map with HitBuilders and pass it to that shared tracker, so the constructor must finish
 * before any other call. Event and screen calls catch every Throwable and log its message, so
 * analytics failures never reach the caller.
 */
package com.callavex.guitar.wrappers.analytics;

import android.content.Context;

import com.callavex.guitar.utils.YokeeLog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

/**
 * Google analytics service implementation for analytics V3.0
 * 
 */
public class GoogleAnalyticsV3Wrapper implements AnalyticsServiceInterface {

    private final static String TAG = GoogleAnalyticsV3Wrapper.class.getSimpleName();

    private Tracker tracker;

    private GoogleAnalytics analytics;

    /**
     * Google analytics service implementation for analytics V3.0
     * @param context
     * @param trackingId
     */
    public GoogleAnalyticsV3Wrapper(Context context,String trackingId) {
        // GoogleAnalytics.getInstance returns the process-wide analytics object; the tracker built
        // from it is kept and used by every method here.
        this.analytics = GoogleAnalytics.getInstance(context);
        this.tracker = analytics.newTracker(trackingId);
        tracker.enableExceptionReporting(false);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }
    
    /*
     * (non-Javadoc)
     * @see com.callavex.guitar.wrappers.analytics.AnalyticsServiceInterface#endSession()
     */
    @Override
    public void endSession() {
        Map<String, String> item = new HitBuilders.ScreenViewBuilder().build();
        // The &sc hit parameter is session control; setting it to end makes this screen-view hit
        // close the current session.
        item.put("&sc", "end");
        tracker.send(item);
    }


    /*
     * (non-Javadoc)
     * @see
     * com.callavex.guitar.wrappers.analytics.AnalyticsServiceInterface
     * #startSession()
     */
    @Override
    public void startSession() {
        // setNewSession marks this app-view hit as the start of a new session, the counterpart of
        // the end flag sent by endSession.
        Map<String, String> item = new HitBuilders.AppViewBuilder().setNewSession().build();
        tracker.send(item);
    }


    /*
     * (non-Javadoc)
     * @see
     * com.callavex.guitar.wrappers.analytics.AnalyticsServiceInterface
     * #trackEvent(java.lang.String, java.lang.String, java.lang.String, long)
     */
    @Override
    public void trackEvent(String category, String action, String label, long optEventValue) {
        try {
            YokeeLog
                    .info(TAG, String.format(
                            "trackEvent, category=(%s),action=(%s),label=(%s),optEventValue=(%d)", category,
                            action, label, optEventValue));
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label)
                    .setValue(optEventValue).build());
        } catch (Throwable e) {
            YokeeLog.error(TAG, e.getMessage());
        }

    }


    /*
     * (non-Javadoc)
     * @see
     * com.callavex.guitar.wrappers.analytics.AnalyticsServiceInterface
     * #trackScreen(java.lang.String)
     */
    @Override
    public void trackScreen(String screenName) {
        try {
            // The screen name stays set on the tracker, so later hits from this tracker also carry
            // it until another screen is tracked.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Throwable e) {
            YokeeLog.error(TAG, e.getMessage());
        }

    }

    @Override
    public void trackException(String description, Throwable exception) {

    }
}
