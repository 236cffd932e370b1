package com.callavex.guitar.utils;

/**
 * 
 * Configurations for Crashlytics
 * 
 *
 */
public class CrashlyticsConfig {
}
