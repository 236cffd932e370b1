/*
 * Supplies the device model name from Build.MODEL to the report builders, logging it on each call.
 */
package com.callavex.guitar.wrappers.analytics.bq;

import android.os.Build;

import com.callavex.guitar.utils.YokeeLog;

public abstract class ReportBuilderBase {
    private static final String TAG = ReportBuilderBase.class.getSimpleName();

    protected String getConcreteDeviceModel() {
        YokeeLog.info(TAG, "Model :" + Build.MODEL);
        return Build.MODEL;
    }

}
