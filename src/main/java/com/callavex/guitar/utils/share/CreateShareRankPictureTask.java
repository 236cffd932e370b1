/*
 * Variant of the share picture task that always enables rank display and names the file by rank,
 * e.g. u1_rank_3_s1.jpg for rank 3 of song s1.
 */
package com.callavex.guitar.utils.share;

import com.callavex.guitar.user.YokeeUser;

/**
 * Creates a rank picture to attach to share 
 *
 */
public class CreateShareRankPictureTask extends CreateSharePictureTask {
	private int rank;

	public CreateShareRankPictureTask(String totalScore, int rank, String songTitle, String songUid) {
		super(totalScore, songTitle, songUid, true);
		this.rank = rank;
	}

	@Override
	protected String createFileName() {
		StringBuilder sb = new StringBuilder();
		// showRank is always true here, so only anonymity selects "nouser".
		sb.append( ( !YokeeUser.isLoggedAnonymous()  && showRank ) ? YokeeUser.getCurrentUser().getObjectId() : "nouser");
		sb.append("_").append("rank").append("_").append(rank).append("_").append(songUid).append(".jpg");
		return sb.toString();
	}

}
