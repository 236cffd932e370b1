/*
 * Stand-in for the SponsorPay SDK's currency server listener (see SponsorPayPublisher).
 */
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {

    void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response);

    void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);
}
