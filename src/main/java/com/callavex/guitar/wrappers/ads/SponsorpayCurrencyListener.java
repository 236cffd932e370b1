/*
 * Turns SponsorPay currency-server replies into a single CoinsEarnedCallback call. A successful
 * delta reports its coin count with a null error. A server error reports zero coins with a
 * YokeeException built from the response details.
 */
package com.callavex.guitar.wrappers.ads;

import com.callavex.guitar.YokeeException;
import com.callavex.guitar.utils.YokeeLog;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;

final class SponsorpayCurrencyListener implements SPCurrencyServerListener {
    final CoinsEarnedCallback callback;

    SponsorpayCurrencyListener(CoinsEarnedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response) {
        YokeeLog.debug(SponsorpayWrapper.TAG, ">> checkEarnedCoins->onSPCurrencyDeltaReceived " + response.getDeltaOfCoins());
        // The delta is cast to int, so any fractional part is dropped (2.9 becomes 2); the null
        // second argument is how the callback tells success from failure.
        callback.coinsEarned((int) response.getDeltaOfCoins(), null);
        YokeeLog.debug(SponsorpayWrapper.TAG, "<< checkEarnedCoins<-onSPCurrencyDeltaReceived " + response.getDeltaOfCoins());
    }


    @Override
    public void onSPCurrencyServerError(SPCurrencyServerErrorResponse response) {
        YokeeLog.debug(SponsorpayWrapper.TAG, ">> checkEarnedCoins->onSPCurrencyServerError ");
        // Error type, code and message each go on their own line of the exception text, and the
        // zero count keeps callers from crediting anything on failure.
        callback.coinsEarned(0, new YokeeException(String.format("%s\n%s\n%s\n",
                response.getErrorType(),
                response.getErrorCode(),
                response.getErrorMessage()),
                YokeeException.ExceptionType.OTHER));
        YokeeLog.debug(SponsorpayWrapper.TAG, "<< checkEarnedCoins->onSPCurrencyServerError");
    }
}
