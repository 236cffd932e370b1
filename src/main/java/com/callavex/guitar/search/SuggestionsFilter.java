/*
 * Builds autocomplete rows for the suggestions adapter. For a non-empty constraint it collects
 * artist-only, artist-plus-title and title-only matches from the adapter's catalog. It moves items
 * whose title starts with the query's first word to the front and writes each item as a cursor
 * row. For an empty constraint it lists the suggested terms from settings instead. publishResults
 * hands the query to the adapter for highlighting and swaps in the new cursor.
 */
package com.callavex.guitar.search;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.widget.Filter;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.wrappers.CatalogSongEntry;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

class SuggestionsFilter extends Filter{

    final SearchSuggestionsAdapter adapter;

    SuggestionsFilter(SearchSuggestionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        MatrixCursor cursor = SearchUtils.createEmptyCursor();
        // The constraint is compared with "" via equals, so an empty String constraint takes the
        // suggested-terms branch.
        if(constraint != null && !constraint.equals("")) {
            String query = constraint.toString().toLowerCase(Locale.getDefault()).trim();

            // The TreeSet sorts by title ignoring case and keeps only the first item per title.
            // When an artist-only row and a song row share a title, the row added first wins.
            Set<SearchSuggestionsAdapter.ItemModel> result = new TreeSet<>();
            for (CatalogSongEntry songEntry : SearchUtils.getSongsContatinsArtist(adapter.catalogSongs, query)) {
                SearchSuggestionsAdapter.ItemModel item = new SearchSuggestionsAdapter.ItemModel();
                item.title = songEntry.getSongArtist();
                item.uid = songEntry.getUID();
                // The _artist suffix keeps an artist row's uid apart from the song's own uid.
                item.uid = item.uid + "_artist";
                result.add(item);
            }


            for (CatalogSongEntry songEntry : SearchUtils.getSongsContatins(adapter.catalogSongs, query)) {
                SearchSuggestionsAdapter.ItemModel item = new SearchSuggestionsAdapter.ItemModel();
                item.title = songEntry.getSongArtist() + " " + songEntry.getSongTitle();
                item.uid = songEntry.getUID();
                result.add(item);
            }

            for (CatalogSongEntry songEntry : SearchUtils.getSongsContatinsTitle(adapter.catalogSongs, query)) {
                SearchSuggestionsAdapter.ItemModel item = new SearchSuggestionsAdapter.ItemModel();
                item.title = songEntry.getSongTitle();
                item.uid = songEntry.getUID();
                result.add(item);
            }

            Set<SearchSuggestionsAdapter.ItemModel> result2 = new LinkedHashSet<>();

            // The query "queen bo" gives the first word "queen", and titles starting with it are
            // listed first. Each group keeps the TreeSet's alphabetical order. A query of only
            // spaces trims to empty, so every title starts with the empty word.
            String firstWord = query.isEmpty() ? "" : TextUtils.split(query, " ")[0];

            // items started with first word
            for (SearchSuggestionsAdapter.ItemModel item : result) {
                if (item.title.toLowerCase(Locale.getDefault()).startsWith(firstWord)) {
                    result2.add(item);
                }
            }

            // other items
            for (SearchSuggestionsAdapter.ItemModel item : result) {
                if (!item.title.toLowerCase(Locale.getDefault()).startsWith(firstWord)) {
                    result2.add(item);
                }
            }

            for (SearchSuggestionsAdapter.ItemModel item : result2) {
                // Columns follow createEmptyCursor's order: the title's hash as id, then the
                // title, then the uid.
                cursor.newRow()
                        .add(item.title.hashCode())
                        .add(item.title)
                        .add(item.uid);
            }
        }else{
            List<String> suggestedSearchTerms = YokeeSettings.getInstance().getSuggestedSearchTerms();
            for( String term : suggestedSearchTerms){
                // Suggested terms get an empty uid because they stand for no song.
                cursor.newRow()
                        .add(term.hashCode())
                        .add(term)
                        .add("");
            }
        }
        results.values = cursor;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if(results != null && results.values instanceof Cursor) {
            if(constraint != null) {
                // Stores the raw constraint so bindView can bold its words; the adapter
                // lower-cases and splits it itself.
                adapter.setSearchQuery(constraint.toString());
            }
            // changeCursor swaps in the new cursor and closes the old one.
            adapter.changeCursor((Cursor) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
