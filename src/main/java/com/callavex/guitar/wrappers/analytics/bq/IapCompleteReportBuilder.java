/*
 * Builds and sends the iapComplete report, adding the purchased item id and result code to the
 * shared report fields of ReportBuilder. One lazily created instance is reused; after each posted
 * report its properties object is replaced and the static device data refilled.
 */
package com.callavex.guitar.wrappers.analytics.bq;

import com.callavex.guitar.wrappers.analytics.bq.dto.IapCompletePropertiesObject;

public class IapCompleteReportBuilder extends ReportBuilder<IapCompletePropertiesObject> {

    private static IapCompleteReportBuilder mInstance;

    private IapCompleteReportBuilder() {
    }

    public static IapCompleteReportBuilder getInstance() {
        if (mInstance == null) {
            mInstance = new IapCompleteReportBuilder();
        }
        return mInstance;
    }

    @Override
    protected void resetPropertiesObject() {
        // A new object drops every field set for the previous report; setStaticData then restores
        // the device and installation values.
        basePropertiesObject = new IapCompletePropertiesObject();
        setStaticData();
    }

    public IapCompleteReportBuilder setAapItemID(String iapItemID) {
        getBasePropertiesObject().iapItemID = iapItemID;
        return this;
    }

    public IapCompleteReportBuilder setResultCode(int resultCode) {
        getBasePropertiesObject().results = resultCode;
        return this;
    }

    @Override
    protected boolean areAllRequiredFieldsSet(IapCompletePropertiesObject basePropertiesObject) {
        return ReportUtils.areAllSongRequiredFieldsExist(basePropertiesObject);
    }

    @Override
    protected IapCompletePropertiesObject getBasePropertiesObject() {
        if(basePropertiesObject == null){
            // Created on demand because the ReportBuilder constructor fills static data before any
            // object has been assigned.
            basePropertiesObject = new IapCompletePropertiesObject();
        }
        return basePropertiesObject;
    }

    @Override
    protected String getTableName() {
        return "iapComplete";
    }
}
