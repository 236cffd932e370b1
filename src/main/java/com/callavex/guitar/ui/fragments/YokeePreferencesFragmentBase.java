/*
 * Builds the shared settings screen from a preference XML resource and handles its clicks and
 * changes. On creation it adds the current UI language to the language entry's title, lets a
 * subclass set up the sign-in entry, and matches the new-songs notification switch to the stored
 * setting. A click on the language entry opens a languages list fragment on the back stack, and a
 * click on an info entry opens its web page. Changing the switch stores the setting and updates
 * notifications. On each resume, the activity is checked for configuration changes.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.widgets.SwitchPreference;
import com.callavex.guitar.utils.HttpUtils;
import com.callavex.guitar.utils.LanguageUtils;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.pushnotifications.NotificationsHelper;

/**
 * The click handler also covers the sing and piano entries, which this class registers no listener
 * for; those clicks only arrive here if a listener is registered elsewhere.
 */
public abstract class YokeePreferencesFragmentBase extends PreferenceFragment
    implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
  private final static String logTag = YokeePreferencesFragmentBase.class
      .getSimpleName();

  /*
   * (non-Javadoc)
   * 
   * @see android.preference.PreferenceFragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    YokeeLog.debug(logTag, ">> onCreate");
    super.onCreate(savedInstanceState);
    // Must come before every findPreference call below, since those look up entries that this
    // resource defines.
    addPreferencesFromResource(R.xml.simon_preferences);
    Preference pref = findPreference(getString(R.string.language_preference_key));
    String language = LanguageUtils.getCurrentUiLanguageDisplay();
    if (!Strings.isNullOrEmpty(language)) {
      // For example, a title of Language with the display name English becomes Language (English);
      // an empty or null name leaves the title unchanged.
      pref.setTitle(pref.getTitle() + " (" + language + ")");
    }
    pref.setOnPreferenceClickListener(this);
    // Called after the XML is loaded, so a subclass can find its sign-in entry and attach
    // listeners to it.
    signInPreference();
    pref = findPreference(getString(R.string.policy_info_preference_key));
    pref.setOnPreferenceClickListener(this);
    pref = findPreference(getString(R.string.terms_info_preference_key));
    pref.setOnPreferenceClickListener(this);

    pref = findPreference(getString(R.string.new_songs_pref_key));
    // The switch shows the setting the app reads; set before the listener, so nothing is sent.
    ((SwitchPreference) pref).setChecked(YokeeSettings.getInstance().isNotificationNewSongsEnabled());
    pref.setOnPreferenceChangeListener(this);

    AnalyticsWrapper.getAnalytics().trackScreen("Settings");
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.preference.PreferenceFragment#onCreateView(android.view.LayoutInflater
   * , android.view.ViewGroup, android.os.Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    YokeeLog.debug(logTag, ">> onCreateView");

    // The view built by the framework only gets a white background; nothing else is changed.
    View v = super.onCreateView(inflater, container, savedInstanceState);
    v.setBackgroundColor(Color.WHITE);

    return v;
  }

  /**
   * Subclasses set up the sign-in entry here; onCreate calls it once the preferences are loaded.
   */
  protected abstract void signInPreference();

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange
   * (android.preference.Preference, java.lang.Object)
   */
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // newValue is cast to Boolean, so this listener fits only the new-songs switch, the only
    // preference it is attached to here.
    YokeeSettings.getInstance().setNotificationNewSongs((Boolean) newValue);
    NotificationsHelper.setIfNewSongsEnabled();
    // The event label is the new value as text, true or false.
    AnalyticsWrapper.getAnalytics().trackEvent("Settings", "New Songs clicked", newValue.toString(), 0);
    // Returning true lets the switch keep the new value.
    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick
   * (android.preference.Preference)
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {

    // True reports the click as handled; only an unknown key returns false, so the default
    // handling runs for it.
    boolean retval = true;
    String key = preference.getKey();

    if (key.equals(getString(R.string.language_preference_key))) {

      Fragment fragment = new LanguagesListFragment();

      // Replacing fragment_container and adding to the back stack lets Back return to this
      // settings screen.
      this.getActivity().getFragmentManager().beginTransaction()
          .addToBackStack(null).replace(R.id.fragment_container, fragment)
          .commit();

      AnalyticsWrapper.getAnalytics().trackEvent("Settings", "Interface Language clicked", "", 0);

    } else if (key.equals(getString(R.string.sing_info_preference_key))) {

      String url = getString(R.string.sing_free_url);

      HttpUtils.openWebPage(url, this.getActivity().getApplicationContext());

      AnalyticsWrapper.getAnalytics().trackEvent("Settings", "Sing Free Karaoke clicked", "", 0);

    } else if (key.equals(getString(R.string.policy_info_preference_key))) {

      String url = getString(R.string.privacy_policy_url);

      HttpUtils.openWebPage(url, this.getActivity().getApplicationContext());

      AnalyticsWrapper.getAnalytics().trackEvent("Settings", "Privacy Policy clicked", "", 0);

    } else if (key.equals(getString(R.string.terms_info_preference_key))) {

      String url = getString(R.string.terms_url);

      HttpUtils.openWebPage(url, this.getActivity().getApplicationContext());

      AnalyticsWrapper.getAnalytics().trackEvent("Settings", "Terms of Service clicked", "", 0);

    } else if (key.equals(getString(R.string.play_piano_info_preference_key))) {
      String url = getString(R.string.play_piano_free_url);
      HttpUtils.openWebPage(url, this.getActivity().getApplicationContext());
      AnalyticsWrapper.getAnalytics().trackEvent("Settings", "Play Free Piano clicked", "", 0);
    } else {
      retval = false;

    }

    return retval;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.preference.PreferenceFragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, including the return from the languages list through the back stack.
    LanguageUtils.checkConfigurationChanges(getActivity());
  }
}
