/*
 * Handles the help-center fetch started by HelpFragment.onStart. It picks the item list for the
 * current UI language, falling back to the "en" list, installs that list as the fragment's list
 * adapter and hides the loader. Writing into the fragment's package-private items field is how
 * HelpFragment later knows the data is already present.
 */
package com.callavex.guitar.ui.fragments;

import android.widget.ArrayAdapter;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.helpcenter.HelpCenter;
import com.callavex.guitar.helpcenter.HelpItem;
import com.callavex.guitar.utils.YokeeLog;

import java.util.HashMap;
import java.util.List;

class HelpDataCallback implements HelpCenter.FetchHelpDataCallback {

    private final HelpFragment fragment;

    HelpDataCallback(HelpFragment helpFragment) {
        this.fragment = helpFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void done(HashMap<String, List<HelpItem>> o, Throwable e) {
        HashMap<String, List<HelpItem>> result = ((HashMap<String, List<HelpItem>>) o);
        try {
            // A null or empty map leaves the loader showing and only logs the error message, or a
            // generic one when no error was given.
            if (result != null && !result.isEmpty()) {
                String lang = YokeeSettings.getInstance().getCurrentUiLanguage();
                fragment.items = result.get(lang);
                if (fragment.items == null) {
                    // this language is not supported by Help so we default to English
                    fragment.items = result.get("en");
                }
                fragment.adapter = new ArrayAdapter<HelpItem>(fragment.activity, R.layout.help_center_list_item, R.id.name, fragment.items);
                fragment.setListAdapter(fragment.adapter);

                fragment.hideLoader();
            }
            else {
                String message = e != null ? e.getMessage() : "Unknown error";
                YokeeLog.error(HelpFragment.TAG, message);
            }
        } catch (Throwable fetchError) {
            YokeeLog.error(HelpFragment.TAG, fetchError.getMessage());
        }
    }
}
