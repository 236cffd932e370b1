/*
 * Shows a search screen. On creation it wires the activity's shared search box and its
 * autocomplete field to this package's listeners and the suggestions adapter; on resume it reveals
 * the box and raises the keyboard, and on pause it hides both again. A submitted query is matched
 * against the catalog by artist, then by title, then by all words of artist plus title. The merged
 * list is sorted by view count and shown, or an empty-state panel naming the query appears
 * instead.
 */
package com.callavex.guitar.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.adapters.SongbookSongAdapter;
import com.callavex.guitar.ui.fragments.BaseFragment;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.quinny898.library.persistentsearch.SearchBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchFragment extends BaseFragment {
    final static String TAG = "SearchFragment";
    /**
     * Holds the last result set; the same list object is cleared, refilled and handed to
     * showResults on each submit.
     */
    private final List<CatalogSongEntry> songs = new ArrayList<>();
    private final ViewCountComparator viewCountComparator = new ViewCountComparator();
    /**
     * Package-visible because the listeners in this package read it; it comes from the activity
     * layout, not this fragment's view, and is set to null on detach.
     */
    SearchBox searchBox;
    private View noSearchImg;
    private View noSearchSubImgText;
    private ListView listView;
    private View noSearchDescriptionLayout;
    private TextView noSearchText;
    private SearchSuggestionsAdapter suggestionsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        YokeeLog.debug(TAG, ">> onCreateView");
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        if(activity != null) {
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        View view = inflater.inflate(R.layout.search_fragment, container, false);

        noSearchImg = view.findViewById(R.id.no_search_img);
        noSearchSubImgText = view.findViewById(R.id.no_search_sub_img_text);
        listView = view.findViewById(R.id.list_view);
        noSearchDescriptionLayout = view.findViewById(R.id.no_search_description_layout);
        noSearchText = noSearchDescriptionLayout.findViewById(R.id.no_search_text);
        // Looked up in the activity rather than the inflated view, so the search box is shared
        // with the host screen.
        searchBox = getActivity().findViewById(R.id.searchbox);

        searchBox.setLogoText("");
        searchBox.setDrawerLogo(new ColorDrawable(Color.WHITE));

        if (searchBox != null) {
            searchBox.setSearchListener(new SearchBoxListener(this));
            AutoCompleteTextView search = getActivity().findViewById(R.id.search);

            if (search != null) {
                search.setOnFocusChangeListener(new FocusChangeListener(this));
                search.setOnItemClickListener(new AutoCompleteClickListener(this));
                // The suggestions adapter is created only when the autocomplete field is found.
                suggestionsAdapter = SearchSuggestionsAdapter.createInstance();
                search.setAdapter(suggestionsAdapter);
            }
        }
        return view;
    }

    @Override
    public void onDetach() {
        YokeeLog.debug(TAG, ">> onDetach");
        // Dispose drops the adapter's catalog reference; any exception is logged so that
        // super.onDetach still runs.
        try {
            suggestionsAdapter.dispose();
            suggestionsAdapter = null;
            searchBox = null;
        } catch (Exception e) {
            YokeeLog.error(TAG, "<> onDetach ", e);
        }
        YokeeLog.debug(TAG, "<< onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes what onResume shows: focus, suggestions, the revealed box and the keyboard.
        searchBox.clearFocus();
        searchBox.clearAutocomplete();
        searchBox.hideCircularly(getActivity());
        hideKeyboard();
    }

    public boolean onQueryTextSubmit(String query) {
        YokeeLog.debug(TAG, ">> onQueryTextChange:" + query);
        // Returns false and leaves the results untouched when not resumed, so a callback arriving
        // off-screen does not update views.
        if (!isResumed()) {
            YokeeLog.debug(TAG, "<< onQueryTextChange:" + query + " returning, fragment not resumed");
            return false;
        }
        CatalogSongEntry[] catalogSongs = YokeeSettings.getInstance().getCatalogSongs();
        // The LinkedHashSet drops songs that more than one rule matched, as judged by
        // CatalogSongEntry equality. It keeps first-seen order: artist matches, then title
        // matches, then all-words matches.
        Set<CatalogSongEntry> src = new LinkedHashSet<>();
        src.addAll(SearchUtils.getSongsContatinsArtist(catalogSongs, query));
        src.addAll(SearchUtils.getSongsContatinsTitle(catalogSongs, query));
        src.addAll(SearchUtils.getSongsContatins(catalogSongs, query));
        songs.clear();
        songs.addAll(src);
        // Collections.sort is stable, so songs with equal view counts keep the artist, title and
        // all-words order from the set.
        Collections.sort(songs, viewCountComparator);
        showResults(songs, query);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reveals the box from the menu item's position and focuses its autocomplete before asking
        // for the keyboard.
        searchBox.revealFromMenuItem(R.id.search_mat, getActivity());
        searchBox.requestFocusForAutocomplete();
        showKeyboard(getActivity());
    }

    private void showKeyboard(Activity activity) {
        try {
            YokeeLog.verbose(TAG, ">> showKeyboard");
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // Any failure, such as a missing activity or view, is only logged, and the keyboard is
            // not shown.
            inputManager.showSoftInput(activity.findViewById(R.id.search), InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            YokeeLog.error(TAG, "<< showKeyboard" + e.getMessage());
        }
    }

    /**
     * Each branch toggles the empty-state views against the list. A new SongbookSongAdapter and
     * click listener are built on every call, so a tap resolves against the current results.
     */
    public void showResults(List<CatalogSongEntry> results, String query) {
        if (!results.isEmpty()) {
            // show the songbooks view
            // hide title and images
            noSearchSubImgText.setVisibility(View.INVISIBLE);
            noSearchImg.setVisibility(View.INVISIBLE);
            noSearchDescriptionLayout.setVisibility(View.INVISIBLE);

            // show the song list
            listView.setVisibility(View.VISIBLE);
            SongbookSongAdapter adapter = new SongbookSongAdapter(getActivity().getLayoutInflater());
            adapter.setSongEntry(results);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new SongItemClickListener(this, adapter));
        } else {
            noSearchSubImgText.setVisibility(View.VISIBLE);
            noSearchImg.setVisibility(View.VISIBLE);
            noSearchDescriptionLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);

            // The query fills the format argument of the empty-state description string.
            noSearchText.setText(getActivity().getString(R.string.search_empty_data_description, query));
        }
        // Both branches end with focus cleared and the keyboard hidden, so the results or the
        // empty state are not covered.
        searchBox.clearFocus();
        hideKeyboard();
    }

    final void hideKeyboard() {
        // hide keyboard
        Activity activity = getActivity();
        try {
            YokeeLog.verbose(TAG, ">> hideKeyboard");
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // getCurrentFocus returns null when no view has focus; the resulting exception falls
            // into the catch and is only logged.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch (Exception e) {
            YokeeLog.error(TAG, "<< hideKeyboard" + e.getMessage());
        }

    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean titleCanBeEmpty() {
        return true;
    }

    /**
     * Orders by view count, highest first. For counts 5 and 9 compare returns 1, so the song with
     * 9 sorts first; equal counts return 0.
     */
    private static class ViewCountComparator implements Comparator<CatalogSongEntry> {
        @Override
        public int compare(CatalogSongEntry lhs, CatalogSongEntry rhs) {
            return lhs.getViewCount() == rhs.getViewCount() ? 0 :
                    lhs.getViewCount() < rhs.getViewCount() ? 1 : -1;
        }
    }
}
