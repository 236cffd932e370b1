/*
 * Gson-mapped payload of a play-song push: a song uid, message text, and optional sound and
 * background image URLs.
 */
package com.callavex.guitar.wrappers.pushnotifications;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class PlaySongNotification {

	@SerializedName("uid")
	String uid;

	@SerializedName("message")
	String message;

	@SerializedName("soundUrl")
	String soundUrl;

	@SerializedName("backgroundUrl")
	String backgroundUrl;

	/**
	 * Pairs a resolved Uri with a loaded Bitmap.
	 */
	public static class PlaySongData {
		Uri uri;
		Bitmap image;
	}

	/**
	 * Hand-built sample payloads. The first carries sound and background URLs, the second only a
	 * uid, and each has a fixed message.
	 */
	public static final PlaySongNotification TEST_INSTANCE;
	static {
		TEST_INSTANCE = new PlaySongNotification();
		TEST_INSTANCE.backgroundUrl = "http://cs540106.vk.me/c7006/v7006431/414ca/ScuCtBNhu8A.jpg";
		TEST_INSTANCE.soundUrl = "http://cs7-4v4.vk-cdn.net/p17/ac2e1304138f64.mp3";
		TEST_INSTANCE.message = "Test message";
	}

	public static final PlaySongNotification TEST_INSTANCE2;
	static {
		TEST_INSTANCE2 = new PlaySongNotification();
		TEST_INSTANCE2.message = "Test message";
		TEST_INSTANCE2.uid = "nightmusic_ver3";
	}
}
