/*
 * Feeds the autocomplete field from a cursor whose rows hold id, title and uid. Filtering goes
 * through SuggestionsFilter, which searches this adapter's catalog snapshot and builds a new
 * cursor. On publish, the filter stores the query's words with setSearchQuery before swapping the
 * cursor in. bindView then bolds those words inside each row's title. getItem turns a row into an
 * ItemModel, whose equality and hash use only the uid while its ordering uses the title.
 */
package com.callavex.guitar.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.CatalogSongEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SearchSuggestionsAdapter extends CursorAdapter {

    /**
     * Lower-cased words of the last published query; setSearchQuery fills it and every bind reads
     * it.
     */
    final List<String> searchTerms = new ArrayList<>();

    /**
     * A catalog snapshot taken when the adapter is built; the filter searches this array, and
     * dispose sets it to null.
     */
    CatalogSongEntry[] catalogSongs = YokeeSettings.getInstance().getCatalogSongs();

    public SearchSuggestionsAdapter(Context context, Cursor c, int flags){
        super(context, c, flags);
    }

    public static SearchSuggestionsAdapter createInstance(){
        MatrixCursor cursor = SearchUtils.createEmptyCursor();
        SearchSuggestionsAdapter adapter = new SearchSuggestionsAdapter(YokeeApplication.getInstance(), cursor, 0);
        return adapter;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the row's root layout parameters are not applied against the
        // list.
        final View view = inflater.inflate(R.layout.search_autocomplete_list_item, null);
        return view;
    }

    @Override
    public ItemModel getItem(int position){
        try {
            // The base CursorAdapter returns the cursor moved to this position; any failure while
            // reading it is logged and yields null.
            Cursor cursor = (Cursor) super.getItem(position);
            ItemModel item = new ItemModel();
            item.title = cursor.getString(SearchColumns.getColumnIndex(SearchColumns.TITLE));
            item.uid = cursor.getString(SearchColumns.getColumnIndex(SearchColumns.UID));
            return item;
        }catch (Exception e){
            YokeeLog.error(SearchSuggestionsAdapter.class.getSimpleName(), e.getMessage());
            return null;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view.findViewById(R.id.text);
        String title = cursor.getString(SearchColumns.getColumnIndex(SearchColumns.TITLE));
        SpannableString spanString = new SpannableString(title);

        // Matching runs on a lower-cased copy (same locale as setSearchQuery), and the indexes
        // found there are applied to the original-case span.
        String text = title.toLowerCase(Locale.getDefault());

        // bold every occurrence of each search term
        for( String term : searchTerms){
            // For the title "Let It Be" and the term "it", indexOf from 0 finds 4 and bolds 4 to
            // 6. The next search from 6 finds -1, which ends the loop.
            int endIndex = 0;
            int lastIndex;
            do {
                lastIndex = text.indexOf(term, endIndex);
                endIndex = term.length() + lastIndex;
                if(lastIndex >= 0)
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), lastIndex, endIndex, 0);
            } while (lastIndex >= 0 && lastIndex < endIndex);
        }

        textView.setText(spanString);
    }

    /**
     * Only releases the catalog array; the current cursor is left in place.
     */
    public void dispose() {
        this.catalogSongs = null;
    }

    @Override
    public Filter getFilter() {
        // Each call creates a new filter bound to this adapter.
        return new SuggestionsFilter(this);
    }

    final void setSearchQuery(String searchQuery){
        // Splits on single spaces, so "let  it" yields "let", an empty string and "it".
        String[] temp = TextUtils.split(searchQuery.toLowerCase(Locale.getDefault()), " ");
        searchTerms.clear();
        searchTerms.addAll(Arrays.asList(temp));
    }

    public static class ItemModel implements Comparable<ItemModel> {
        public String title;
        public String uid;

        /**
         * Two items are equal when their uids match, whatever their titles; a null uid equals only
         * another null uid.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (ItemModel.class != obj.getClass()) return false;
            ItemModel other = (ItemModel) obj;
            if (uid == null) {
                if (other.uid != null) return false;
            } else if (!uid.equals(other.uid)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((uid == null) ? 0 : uid.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return title;
        }

        /**
         * Compares titles ignoring case. A TreeSet of items therefore drops any item whose title
         * matches an earlier one case-insensitively, even when the uids differ.
         */
        @Override
        public int compareTo(ItemModel other) {
            return this.title.compareToIgnoreCase(other.title);
        }
    }
}
