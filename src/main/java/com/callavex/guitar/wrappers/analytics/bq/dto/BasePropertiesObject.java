/*
 * Common Gson-mapped payload for analytics reports: each public field is written under the JSON
 * key in its SerializedName, and report subclasses add event-specific fields on top. Builders fill
 * the fields directly, with no accessors or checks. Wrapper-typed fields stay null unless given a
 * default here, while the primitive boolean fields start as false, so they always carry a value.
 */
package com.callavex.guitar.wrappers.analytics.bq.dto;

import com.google.gson.annotations.SerializedName;

public class BasePropertiesObject {

	@SerializedName("device")
	public String device;
	@SerializedName("context")
	public String context;
	@SerializedName("region")
	public String region;
	@SerializedName("headphonesConnected")
	public boolean headphonesConnected;
	@SerializedName("duration")
	public Long duration;
	@SerializedName("sessionId")
	public String sessionId;
	@SerializedName("installationId")
	public String installationId;
	@SerializedName("osVersion")
	public String osVersion;
	@SerializedName("appVersion")
	public String appVersion;
	@SerializedName("appLaunchCount")
	public Integer appLaunchCount;
	@SerializedName("connection")
	public String connection;
	@SerializedName("locale")
	public String locale;
	@SerializedName("deviceType")
	public String deviceType;
	@SerializedName("resultIndex")
	public Integer resultIndex;
	@SerializedName("score")
	public Integer score;
	@SerializedName("songVIP")
	public Boolean songVIP;
	@SerializedName("title")
	public String title;
	@SerializedName("artist")
	public String artist;
	@SerializedName("copyright")
	public String copyright;
	@SerializedName("price")
	public Integer price;
	/**
	 * The JSON key keeps this exact spelling, so anything reading the report must use it as
	 * written.
	 */
	@SerializedName("diffucultyLevel")
	public String diffucultyLevel;
	@SerializedName("songId")
	public String songId;
	@SerializedName("publisherSongId")
	public String publisherSongId;
	@SerializedName("coinsSpent")
	public Integer coinsSpent;
	@SerializedName("coinsBalance")
	public Integer coinsBalance;
	@SerializedName("gender")
	public String gender;
	@SerializedName("birthday")
	public Long birthday;
	@SerializedName("hasYokee")
	public boolean hasYokee;
	@SerializedName("userId")
	public String userId;
	@SerializedName("userAuthType")
	public String userAuthType;
	@SerializedName("playedSongs")
	public Integer playedSongs;
	@SerializedName("purchasedSongs")
	public Integer purchasedSongs;
	@SerializedName("createdAt")
	public Long createdAt;
	@SerializedName("installDate")
	public Long installDate;
	@SerializedName("userRunCount")
	public Integer userRunCount;
	@SerializedName("campaignid")
	public String campaignid;
	@SerializedName("prerollVendor")
	public String prerollVendor = "none";
	@SerializedName("playlist")
	public String playlist;
	@SerializedName("prevSessionDate")
	public Long prevSessionDate = (long) 0;
	@SerializedName("songVersion")
	public Integer songVersion = 0;
	@SerializedName("inactiveDays")
	public Integer inactiveDays = 0;
	/**
	 * Starts as an empty string rather than null.
	 */
	@SerializedName("subscription")
	public String subscription = "";
	@SerializedName("songPlayedCount")
	public Integer songPlayedCount = 0;
	@SerializedName("crashes")
	public Integer crashes = 0;
	@SerializedName("deltaTime")
	public Long deltaTime = (long) 0;
	/**
	 * Defaults to songStart unless a builder overwrites it.
	 */
	@SerializedName("precedingEvent")
	public String precedingEvent = "songStart";
	
	
}
