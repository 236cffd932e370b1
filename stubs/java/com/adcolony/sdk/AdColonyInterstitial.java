// Stand-in for AdColony's interstitial ad (see AdColony): the stand-in never creates one.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    public boolean show() {
        return false;
    }
}
