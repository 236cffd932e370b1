/*
 * Carries one playlist as Gson maps it from the JSON keys title, uid, thumbnail, comments and
 * songs, with plain accessors. The songs array holds PlaylistSongEntry references (uid and index)
 * and has no setter here.
 */
package com.callavex.guitar.wrappers;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper class for playList data
 */
public class PlaylistEntry{
	
	@SerializedName("title")
	private String title;
	@SerializedName("uid")
	private String uid;
	@SerializedName("thumbnail")
	private String thumbnailUrl;
	@SerializedName("comments")
	private String comments;
	@SerializedName("songs")
	private PlaylistSongEntry[] songs;
	
	public String getComments() {
		return comments;
	};
	
	/**
	 * Returns the stored array itself, so changes made by the caller alter this entry. It is null
	 * when the JSON had no songs key.
	 */
	public PlaylistSongEntry[] getPlayListSongEntries(){
		return songs;
	}
	
	public String getThumbnailURL() {
		return thumbnailUrl;
	}
	
	public String getTitle(){
		return title;
	}
	public String getUid() {
		return uid;
	}
	
	public void setComments(String comments){
		this.comments = comments;
	}
	
	/**
	 * Alias that writes the title field, so getTitle returns the name set here.
	 */
	public void setPlayListName(String playListName) {
		setTitle(playListName);
	}

	public void setThumbnailURL(String thumbnailUrl){
		this.thumbnailUrl = thumbnailUrl;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}

}
