/*
 * Builds and sends the songEnd report, adding completed percentage and play time to the shared
 * ReportBuilder fields; one lazily created instance is reused between reports.
 */
package com.callavex.guitar.wrappers.analytics.bq;

import com.callavex.guitar.wrappers.analytics.bq.dto.SongEndPropertiesObject;

public class SongEndReportBuilder extends ReportBuilder<SongEndPropertiesObject> {

  private static SongEndReportBuilder mInstance;

  private SongEndReportBuilder() {
  }

  public static SongEndReportBuilder getInstance() {
    if (mInstance == null) {
      mInstance = new SongEndReportBuilder();
    }
    return mInstance;
  }


  @Override
  protected void resetPropertiesObject() {
    // Fresh object for the next report, then the static device and installation data is refilled.
    basePropertiesObject = new SongEndPropertiesObject();

    setStaticData();
  }

  public SongEndReportBuilder setCompletedPercentage(long completedPercentage) {
    getBasePropertiesObject().completedPercentage = completedPercentage;
    return this;
  }

  /**
   * Returns the ReportBuilder type, so a chain continuing after this call cannot reach
   * setCompletedPercentage.
   */
  public ReportBuilder setPlayTime(long playTime) {
    getBasePropertiesObject().playTime = playTime;
    return this;
  }

  @Override
  protected boolean areAllRequiredFieldsSet(SongEndPropertiesObject basePropertiesObject) {
    return ReportUtils.areAllSongRequiredFieldsExist(basePropertiesObject);
  }

  @Override
  protected SongEndPropertiesObject getBasePropertiesObject() {
    if (basePropertiesObject == null) {
      // Lazy creation covers the ReportBuilder constructor, which fills static data before
      // anything has been assigned.
      basePropertiesObject = new SongEndPropertiesObject();
    }
    return basePropertiesObject;
  }

  @Override
  protected String getTableName() {
    return "songEnd";
  }
}
