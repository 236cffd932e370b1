/*
 * Shows each language code from the array as its display name, obtained through LanguageUtils, in
 * the row's title TextView.
 */
package com.callavex.guitar.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.LanguageUtils;

/**
 * custom adapter for application languages
 * for each Language create box with TextView with particular language.
 */
public class LanguagesAdapter extends ArrayAdapter<String> {

    public LanguagesAdapter(Context context, int layout, int resource, String[] objects) {
        super(context, layout, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = super.getView(position, null, parent);
            // Caches the title TextView as the row's tag so reused rows skip the lookup. Any row
            // passed back in must therefore have been created here.
            view.setTag(view.findViewById(R.id.title));
        }
        // The raw array entry is converted on every bind; only the text changes.
        String name = LanguageUtils.getDisplayLanguage(getItem(position));
        TextView text = (TextView) view.getTag();
        text.setText(name);
        return view;
    }
}
