/*
 * Stand-in for the SponsorPay SDK's publisher API. The offer wall has no offers (OfferWallActivity),
 * and the virtual currency server answers that no coins were earned.
 */
package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;

import java.util.HashMap;

public class SponsorPayPublisher {

    public static void requestNewCoins(Context context, SPCurrencyServerListener listener, String currencyName) {
        listener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccessfulResponse(0));
    }

    public static Intent getIntentForOfferWallActivity(String credentialsToken, Context context, boolean shouldStayOpen,
                                                       String currencyName, HashMap<String, String> customParams) {
        return new Intent(context, OfferWallActivity.class);
    }
}
