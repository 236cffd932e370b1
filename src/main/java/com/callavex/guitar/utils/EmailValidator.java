package com.callavex.guitar.utils;

import android.util.Patterns;

/**
 * Email validation class implementation
 * 
 *
 */
public class EmailValidator {

    /**
     * Tells if email is valid
     * 
     * @param email
     * @return true if the given email is a valid email address
     */
    public static boolean isEmailValid(CharSequence email) {
        // A null email makes the matcher throw NullPointerException, which is reported as invalid.
        try {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } catch (NullPointerException npe) {
            return false;
        }
    }

}
