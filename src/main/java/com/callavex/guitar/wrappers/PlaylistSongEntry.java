/*
 * Points to one song in a playlist by its uid and position index, both read by Gson and writable
 * through setters.
 */
package com.callavex.guitar.wrappers;

import com.google.gson.annotations.SerializedName;

public class PlaylistSongEntry {
	
	@SerializedName("uid")
	private String uid;
	@SerializedName("index")
	private int index;
	
	public int getIndex() {
		return index;
	}

	public String getUid() {
		return uid;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
