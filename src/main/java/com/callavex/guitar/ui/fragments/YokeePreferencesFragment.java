/*
 * Settings screen whose sign-in hook registers this fragment as the click listener of two
 * preferences found by their key strings.
 */
package com.callavex.guitar.ui.fragments;

import com.callavex.guitar.R;

/**
 * App's setting screen
 */
public class YokeePreferencesFragment extends YokeePreferencesFragmentBase {

    @Override
    protected void signInPreference() {

    findPreference(getString(R.string.sing_info_preference_key)).setOnPreferenceClickListener(this);
    findPreference(getString(R.string.play_piano_info_preference_key)).setOnPreferenceClickListener(this);

    }
}
