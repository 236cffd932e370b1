/*
 * Singleton report builder for song start events that holds a plain BasePropertiesObject and names
 * the songStart table. Completeness uses the same song required-field rule as song errors. A reset
 * replaces the object and reapplies static data, while getBasePropertiesObject only creates a bare
 * object when none exists yet.
 */
package com.callavex.guitar.wrappers.analytics.bq;

import com.callavex.guitar.wrappers.analytics.bq.dto.BasePropertiesObject;

public class SongStartReportBuilder extends ReportBuilder<BasePropertiesObject> {

	private static SongStartReportBuilder mInstance;

	private SongStartReportBuilder() {

	}

	public static SongStartReportBuilder getInstance() {
		if (mInstance == null) {
			mInstance = new SongStartReportBuilder();
		}

		return mInstance;
	}



	@Override
	protected boolean areAllRequiredFieldsSet(BasePropertiesObject object) {
		return ReportUtils.areAllSongRequiredFieldsExist(object);
	}

	@Override
	protected BasePropertiesObject getBasePropertiesObject() {
		if(basePropertiesObject == null){
			basePropertiesObject = new BasePropertiesObject();
		}
		
		return basePropertiesObject;
	}

	@Override
	protected void resetPropertiesObject() {
		basePropertiesObject = new BasePropertiesObject();
		setStaticData();
	}

	@Override
	protected String getTableName() {
		return "songStart";
	}

}
