/*
 * Declares the calls an analytics back end takes: session start and end, events, screen views and
 * exceptions.
 */
package com.callavex.guitar.wrappers.analytics;

/**
 * An analytics back end.
 */
public interface AnalyticsServiceInterface {

    void startSession();

    void endSession();

    void trackEvent(String category, String action, String label, long optEventValue);

    void trackScreen(String screenName);

    void trackException(String description, Throwable exception);
}
