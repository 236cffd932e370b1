package com.callavex.guitar.utils.iap;

/**
 * A billing operation that failed, carrying its result.
 */
public class IabException extends Exception {
    IabResult result;

    public IabException(int response, String message) {
        super(message);
        result = new IabResult(response, message);
    }

    public IabResult getResult() {
        return result;
    }
}
