/*
 * Stand-in for the SponsorPay SDK's entry point (com.sponsorpay.SponsorPay). The offer wall service
 * is not rebuilt: start only keeps the credentials token that the offer wall intent carries.
 */
package com.sponsorpay;

import android.app.Activity;

import com.sponsorpay.credentials.SPCredentials;

public class SponsorPay {

    private static SPCredentials credentials;

    public static String start(String appId, String userId, String securityToken, Activity activity) {
        credentials = new SPCredentials(appId);
        return credentials.getCredentialsToken();
    }

    public static SPCredentials getCurrentCredentials() {
        if (credentials == null) {
            throw new IllegalStateException("SponsorPay.start() has not been called");
        }
        return credentials;
    }
}
