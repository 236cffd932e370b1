/*
 * Stand-in for the SponsorPay SDK's currency error answer; the stand-in server never sends one.
 */
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerErrorResponse {

    private String errorType;
    private String errorCode;
    private String errorMessage;

    public String getErrorType() {
        return errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
