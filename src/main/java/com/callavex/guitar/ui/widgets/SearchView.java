/*
 * Extends the AppCompat search view so that a query stored before the view expands is put back
 * into the field on expansion and then forgotten.
 */
package com.callavex.guitar.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.R;

public class SearchView extends androidx.appcompat.widget.SearchView {

    private String lastQuery;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.searchViewStyle);
    }

    @TargetApi(22)
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onActionViewExpanded() {
        super.onActionViewExpanded();
        // The stored query is applied once. Clearing it stops a later expansion from restoring it
        // again, and passing false to setQuery does not submit it.
        if (lastQuery != null) {
            setQuery(lastQuery, false);
            lastQuery = null;
        }
    }

    public void setLastQuery(String text) {
        lastQuery = text;
    }
}
