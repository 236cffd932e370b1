/*
 * Receives AdColony reward callbacks and stores each reward on the wrapper's pendingReward field,
 * with debug logging around the hand-off.
 */
package com.callavex.guitar.wrappers.ads;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.callavex.guitar.utils.YokeeLog;

class AdColonyRewardAdapter implements AdColonyRewardListener {
    final AdColonyWrapper adColonyWrapper;

    AdColonyRewardAdapter(AdColonyWrapper adColonyWrapper) {
        this.adColonyWrapper = adColonyWrapper;
    }

    @Override
    public void onReward(AdColonyReward reward) {
        YokeeLog.debug(AdColonyWrapper.TAG, ">> onAdColonyV4VCReward");
        // Only the latest reward is kept: a second reward arriving before the field is read
        // replaces the first.
        adColonyWrapper.pendingReward = reward;
        YokeeLog.debug(AdColonyWrapper.TAG, "<< onAdColonyV4VCReward");
    }
}
