// Stand-in for the PersistentSearch library's SearchBox (com.quinny898.library.persistentsearch),
// which no registry serves: a small search bar with the members the app calls. Its text field is
// the AutoCompleteTextView placed inside it in the layout; a logo at its start closes the search.
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SearchBox extends RelativeLayout {

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged();

        void onSearch(String searchTerm);
    }

    private final ImageView drawerLogo;
    private AutoCompleteTextView search;
    private SearchListener listener;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawerLogo = new ImageView(context);
        drawerLogo.setId(android.R.id.icon);
        drawerLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchClosed();
                }
            }
        });
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_VERTICAL);
        addView(drawerLogo, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AutoCompleteTextView) {
                search = (AutoCompleteTextView) getChildAt(i);
            }
        }
        ((LayoutParams) search.getLayoutParams()).addRule(RIGHT_OF, drawerLogo.getId());
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setSingleLine(true);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onSearchTermChanged();
                }
            }
        });
    }

    /**
     * A search with no text is not a search: the listener is told only of a non-blank term.
     */
    private void search() {
        String text = getSearchText();
        if (listener != null && text.trim().length() > 0) {
            listener.onSearch(text);
        }
    }

    public void setLogoText(String text) {
        // The text becomes the field's hint, whereas the library shows it in a separate logo view.
        search.setHint(text);
    }

    public void setDrawerLogo(Drawable drawable) {
        drawerLogo.setImageDrawable(drawable);
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void clearAutocomplete() {
        search.dismissDropDown();
    }

    /**
     * Hides the box. It does not call onSearchClosed, which the app answers by hiding it.
     */
    public void hideCircularly(Activity activity) {
        // The box disappears at once, without the library's circular hide animation.
        setVisibility(GONE);
    }

    public void revealFromMenuItem(int id, Activity activity) {
        // The box appears at once, without the library's circular reveal from the menu item.
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onSearchOpened();
        }
    }

    public void requestFocusForAutocomplete() {
        search.requestFocus();
    }

    public String getSearchText() {
        return search.getText().toString();
    }

    /**
     * Sets the text without searching and without opening the suggestions.
     */
    public void setSearchString(String text) {
        search.setText(text, false);
    }

    @Override
    public void clearFocus() {
        search.clearFocus();
        super.clearFocus();
    }
}
