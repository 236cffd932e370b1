/*
 * Handles a tap on an autocomplete suggestion. It reads the row's shown text, puts it into the
 * fragment's search box and runs the same search as a typed submit. It then logs an analytics
 * event with that query.
 */
package com.callavex.guitar.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class AutoCompleteClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment fragment;

    AutoCompleteClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The query is the text the row displays, not a value taken from the adapter's item.
        TextView textView = (TextView) view.findViewById(R.id.text);
        String query = textView.getText().toString();
        fragment.searchBox.setSearchString(query);
        fragment.onQueryTextSubmit(query);

        AnalyticsWrapper
                .getAnalytics()
                .trackEvent("Searchbar", "Auto comlete clicked", query, 0L);

    }
}
