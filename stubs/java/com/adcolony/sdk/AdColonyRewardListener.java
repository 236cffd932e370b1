// Stand-in for AdColony's reward listener (see AdColony).
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
