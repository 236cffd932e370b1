/*
 * Stand-in for the SponsorPay SDK's credentials (see com.sponsorpay.SponsorPay).
 */
package com.sponsorpay.credentials;

public class SPCredentials {

    private final String token;

    public SPCredentials(String token) {
        this.token = token;
    }

    public String getCredentialsToken() {
        return token;
    }
}
