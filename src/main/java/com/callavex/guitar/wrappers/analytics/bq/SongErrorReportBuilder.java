/*
 * Singleton report builder for song error events that holds one SongErrorPropertiesObject and sets
 * its error code through a chained setter. Completeness is checked with the song required-field
 * rule from ReportUtils. A reset swaps in a fresh object and reapplies the static data, so values
 * set before the reset are lost.
 */
package com.callavex.guitar.wrappers.analytics.bq;

import com.callavex.guitar.wrappers.analytics.bq.dto.SongErrorPropertiesObject;

public class SongErrorReportBuilder extends ReportBuilder<SongErrorPropertiesObject> {

	private static SongErrorReportBuilder mInstance;

	private SongErrorReportBuilder() {

	}

	public static SongErrorReportBuilder getInstance() {
		if (mInstance == null) {
			mInstance = new SongErrorReportBuilder();
		}

		return mInstance;
	}

	@Override
	protected void resetPropertiesObject() {
		basePropertiesObject = new SongErrorPropertiesObject();
		setStaticData();
	}

	public SongErrorReportBuilder setErrorCode(int errorCode) {
		getBasePropertiesObject().errorCode = errorCode;
		
		return this;
	}

	@Override
	protected boolean areAllRequiredFieldsSet(SongErrorPropertiesObject object) {
		return ReportUtils.areAllSongRequiredFieldsExist(object);
	}

	@Override
	protected SongErrorPropertiesObject getBasePropertiesObject() {
		// Creates a bare object without static data; resetPropertiesObject is the path that also
		// calls setStaticData.
		if(basePropertiesObject == null){
			basePropertiesObject = new SongErrorPropertiesObject();
		}
		
		return basePropertiesObject;
	}

	@Override
	protected String getTableName() {
		return "IapComplete";
	}
	

}
