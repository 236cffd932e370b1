/*
 * Passes the persistent search box's callbacks on to the fragment. A submitted term runs the
 * fragment's search and then drops focus from the box. Closing the box hides it and triggers back
 * navigation on the host activity. The other callbacks only log.
 */
package com.callavex.guitar.search;

import com.callavex.guitar.utils.YokeeLog;
import com.quinny898.library.persistentsearch.SearchBox;

class SearchBoxListener implements SearchBox.SearchListener {
    final SearchFragment fragment;

    SearchBoxListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchOpened() {
        YokeeLog.debug(SearchFragment.TAG, "SearchBox onSearchOpened");
    }

    @Override
    public void onSearch(String searchTerm) {
        YokeeLog.debug(SearchFragment.TAG, "SearchBox onSearch:" + searchTerm);
        fragment.onQueryTextSubmit(searchTerm);
        fragment.searchBox.clearFocus();
    }

    @Override
    public void onSearchTermChanged() {
        YokeeLog.debug(SearchFragment.TAG, "SearchBox onSearchTermChanged:" + fragment.searchBox.getSearchText());
    }

    @Override
    public void onSearchClosed() {
        YokeeLog.debug(SearchFragment.TAG, "SearchBox onSearchClosed");
        // Both steps use getActivity(), so they rely on the fragment still being attached when the
        // box closes.
        fragment.searchBox.hideCircularly(fragment.getActivity());
        fragment.getActivity().onBackPressed();
        YokeeLog.debug(SearchFragment.TAG, "SearchBox closing");
    }
}
