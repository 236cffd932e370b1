package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.utils.Pool;

/**
 * Poolable holder of one pending score change; reset zeroes it so a reused item carries nothing
 * over.
 */
public class ScoreUpdateItem implements Pool.Poolable {
	public boolean isTimingGood = false;
	public boolean isMissedScore = false;
	public int scoreToAdd = 0;

	@Override
	public void reset() {
		scoreToAdd = 0;
		isMissedScore = false;
		isTimingGood = false;
	}

}
