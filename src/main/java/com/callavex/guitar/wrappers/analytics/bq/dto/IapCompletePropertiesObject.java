/*
 * Report payload for completed in-app purchases, adding the purchased item ID and a results count
 * that starts at zero.
 */
package com.callavex.guitar.wrappers.analytics.bq.dto;

import com.google.gson.annotations.SerializedName;

public class IapCompletePropertiesObject extends BasePropertiesObject {
	
	@SerializedName("iapItemID")
	public String iapItemID;
	@SerializedName("results")
	public Integer results = 0;
}
