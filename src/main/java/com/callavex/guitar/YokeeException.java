/*
 * Wraps an error together with a kind for the app's callbacks. Wrapping a cause copies its message
 * and sets OTHER; the message constructor takes the kind from the caller.
 */
package com.callavex.guitar;

/**
 * An error passed to the app's callbacks, with its kind.
 */
public class YokeeException extends Exception {

    public enum ExceptionType {
        FB_LOGIN,
        OTHER
    }

    private final ExceptionType type;

    public YokeeException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.type = ExceptionType.OTHER;
    }

    public YokeeException(String message, ExceptionType type) {
        super(message);
        this.type = type;
    }

    public ExceptionType getType() {
        return type;
    }
}
