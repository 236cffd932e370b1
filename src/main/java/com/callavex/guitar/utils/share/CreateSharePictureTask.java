/*
 * Renders a share image from the song title and score, compresses it to a full-quality JPEG in
 * memory and saves it under a generated file name, returning the file or null on any failure.
 * Subclasses change the saved name through createFileName and the drawn text through getMessage,
 * while showRank is passed through to the bitmap renderer.
 */
package com.callavex.guitar.utils.share;

import android.graphics.Bitmap;

import com.callavex.guitar.ui.uiutils.BitmapUtils;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.FileUtils;
import com.callavex.guitar.utils.YokeeLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

/**
 * Creates a picture to attach to a share
 */
public class CreateSharePictureTask implements Callable<File> {

	protected final String totalScore;
	protected final String songTitle;
	protected final String songUid;
	protected final boolean showRank;

	private final static String TAG = CreateSharePictureTask.class.getSimpleName();

	public CreateSharePictureTask(String totalScore, String songTitle, String songUid, boolean showRank) {
		super();
		this.totalScore = totalScore;
		this.songTitle = songTitle;
		this.songUid = songUid;
		this.showRank = showRank;
	}

	protected String createFileName() {
		StringBuilder sb = new StringBuilder();
		// Anonymous users get the prefix "nouser", so score "1200" for song "s1" yields
		// nouser_1200_s1.jpg; for a signed-in user the object id replaces the prefix.
		sb.append((!YokeeUser.isLoggedAnonymous() ? YokeeUser.getCurrentUser()
				.getObjectId() : "nouser"));
		sb.append("_").append(totalScore).append("_").append(songUid)
				.append(".jpg");
		return sb.toString();
	}

	protected String[] getMessage() {
		return new String[] { songTitle, totalScore };
	}

	@Override
	public File call() {
		ByteArrayOutputStream byteArrayOutputStream = null;

		try {
			Bitmap result = BitmapUtils.shareBitmap(getMessage(),showRank);
			byteArrayOutputStream = new ByteArrayOutputStream();
			result.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

			File file = FileUtils.saveFile(byteArrayOutputStream, createFileName());
			return file;

		} catch (Exception ex) {
			// Any rendering or saving error ends in a null result rather than an exception
			// reaching the caller.
			YokeeLog.error(TAG, ex.getMessage());
			return null;
		} finally {
			try {
				byteArrayOutputStream.close();
			} catch (Exception ex) {
				YokeeLog.error(TAG, ex.getMessage());
			}
		}
	}
}
