/*
 * Report payload for song errors, adding a nullable error code.
 */
package com.callavex.guitar.wrappers.analytics.bq.dto;

import com.google.gson.annotations.SerializedName;

public class SongErrorPropertiesObject extends BasePropertiesObject {

    @SerializedName("errorCode")
	public Integer errorCode;
}
