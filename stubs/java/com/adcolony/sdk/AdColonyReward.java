// Stand-in for AdColony's reward result (see AdColony): the stand-in never rewards.
package com.adcolony.sdk;

public class AdColonyReward {

    public boolean success() {
        return false;
    }

    public int getRewardAmount() {
        return 0;
    }
}
