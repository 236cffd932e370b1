/*
 * Holds one play reward read by Gson from the JSON keys name, coinsEarned, interval, limit and
 * singleUse. It also works out a difficulty level and a reward kind from keywords in the name.
 */
package com.callavex.guitar.wrappers;

import com.callavex.guitar.DifficultyLevel;
import com.google.gson.annotations.SerializedName;

public class PlayRewardItem {

    @SerializedName("name")
    private String rewardName;
    @SerializedName("coinsEarned")
    private int coinsEarned;
    @SerializedName("interval")
    private int interval;
    @SerializedName("limit")
    private int limit;
    @SerializedName("singleUse")
    private boolean singleUse;


    public int getCoinsEarned() {
        return this.coinsEarned;
    }

    public int getInterval() {
        return this.interval;
    }

    /**
     * Matching ignores case and runs in order, so a name containing both "easy" and "medium" gives
     * BEGINNER. Any name with neither word gives ADVANCED. rewardName must be non-null, because
     * toLowerCase is called on it.
     */
    public DifficultyLevel getLevel() {
        if (rewardName.toLowerCase().contains("easy")) {
            return DifficultyLevel.BEGINNER;
        } else if (rewardName.toLowerCase().contains("medium")) {
            return DifficultyLevel.INTERMEDIATE;
        } else
            return DifficultyLevel.ADVANCED;
    }

    public int getLimit() {
        return this.limit;
    }

    public String getName() {
        return this.rewardName;
    }

    /**
     * "duration" is checked before "timing", so a name containing both maps to DURATION. A name
     * with neither word becomes HITRATE.
     */
    public PlayRewardItemType getRewardItemType() {
        if (rewardName.toLowerCase().contains("duration")) {
            return PlayRewardItemType.DURATION;
        }

        if (rewardName.toLowerCase().contains("timing")) {
            return PlayRewardItemType.TIMING;
        }

        return PlayRewardItemType.HITRATE;
    }

    public boolean isSingleUse() {
        return this.singleUse;
    }
}
