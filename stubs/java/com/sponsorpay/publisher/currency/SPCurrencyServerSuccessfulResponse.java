/*
 * Stand-in for the SponsorPay SDK's currency answer: the coins earned since the last request.
 */
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerSuccessfulResponse {

    private final double deltaOfCoins;

    public SPCurrencyServerSuccessfulResponse(double deltaOfCoins) {
        this.deltaOfCoins = deltaOfCoins;
    }

    public double getDeltaOfCoins() {
        return deltaOfCoins;
    }
}
