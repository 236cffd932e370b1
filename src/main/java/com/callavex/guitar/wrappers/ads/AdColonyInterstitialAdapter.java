/*
 * Keeps the wrapper's interstitial field pointing at a ready AdColony interstitial. A filled
 * request stores the ad. Opening it clears the field and immediately requests the next one with
 * this same listener, so the cycle repeats after every showing.
 */
package com.callavex.guitar.wrappers.ads;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;

class AdColonyInterstitialAdapter extends AdColonyInterstitialListener {
    final AdColonyWrapper adColonyWrapper;

    AdColonyInterstitialAdapter(AdColonyWrapper adColonyWrapper) {
        this.adColonyWrapper = adColonyWrapper;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        adColonyWrapper.interstitial = ad;
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        adColonyWrapper.interstitial = null;
        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", this);
    }
}
