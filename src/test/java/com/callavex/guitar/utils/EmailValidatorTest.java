/*
 * A test that EmailValidator.isEmailValid accepts a plain address and rejects one with no domain,
 * an empty string and null.
 */
package com.callavex.guitar.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {

    @Test
    public void acceptsAddressesAndRejectsMalformedOrMissingOnes() {
        assertTrue(EmailValidator.isEmailValid("player@example.com"));
        assertFalse(EmailValidator.isEmailValid("player@"));
        assertFalse(EmailValidator.isEmailValid(""));
        assertFalse(EmailValidator.isEmailValid(null));
    }
}
