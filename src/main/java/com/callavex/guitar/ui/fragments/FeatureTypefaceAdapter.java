/*
 * List adapter for feature strings: it reuses ArrayAdapter's row building, then applies the owning
 * fragment's regularTypeface to each row's feature_text view.
 */
package com.callavex.guitar.ui.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callavex.guitar.R;

class FeatureTypefaceAdapter extends ArrayAdapter<String> {

    private final BecomeVipFragment fragment;

    FeatureTypefaceAdapter(BecomeVipFragment becomeVipFragment, Context context, int resource,
            int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.fragment = becomeVipFragment;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = super.getView(position, convertView, parent);
        TextView titleTV = (TextView) rootView.findViewById(R.id.feature_text);
        // Applied on every call, since recycled convertView rows keep whatever typeface they had;
        // the fragment field is read at bind time, so it must be set before rows are drawn.
        titleTV.setTypeface(fragment.regularTypeface);
        return rootView;
    }
}
