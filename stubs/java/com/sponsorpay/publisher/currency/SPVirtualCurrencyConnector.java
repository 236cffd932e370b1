/*
 * Stand-in for the SponsorPay SDK's virtual currency connector (see SponsorPayPublisher).
 */
package com.sponsorpay.publisher.currency;

public class SPVirtualCurrencyConnector {

    public static void shouldShowToastNotification(boolean show) {
    }
}
