/*
 * Null-or-empty test; a string of only spaces counts as non-empty.
 */
package com.callavex.guitar.utils;

/**
 * String helpers.
 */
public class Strings {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
