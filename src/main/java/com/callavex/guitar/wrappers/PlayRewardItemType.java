/*
 * Kinds of play reward that PlayRewardItem derives from keywords in a reward name.
 */
package com.callavex.guitar.wrappers;

public enum PlayRewardItemType {
	DURATION, HITRATE, TIMING;
}
