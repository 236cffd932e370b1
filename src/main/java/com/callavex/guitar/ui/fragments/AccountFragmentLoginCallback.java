/*
 * Keeps a reference to the AccountFragment and implements no method of the login callback
 * interface itself.
 */
package com.callavex.guitar.ui.fragments;

class AccountFragmentLoginCallback implements AccountLoginFragment.LoginCallback {

    final AccountFragment accountFragment;

    AccountFragmentLoginCallback(AccountFragment accountFragment) {
        this.accountFragment = accountFragment;
    }

}
