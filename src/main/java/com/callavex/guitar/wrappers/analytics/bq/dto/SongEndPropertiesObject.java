/*
 * Report payload for song end events, adding completed percentage, play time and a preview flag to
 * the shared fields.
 */
package com.callavex.guitar.wrappers.analytics.bq.dto;

import com.google.gson.annotations.SerializedName;

public class SongEndPropertiesObject extends BasePropertiesObject {
	
	@SerializedName("completedPercentage")
	public long completedPercentage;
	@SerializedName("playTime")
	public Long playTime;
	@SerializedName("isPreview")
	public boolean isPreview;
}
