// Stand-in for Chartboost's error type (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
