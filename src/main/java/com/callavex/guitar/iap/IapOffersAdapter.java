/*
 * List adapter that shows IapOfferItem entries as rows, each with a title and an icon from the
 * offer_item layout.
 */
package com.callavex.guitar.iap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavex.guitar.R;

import java.util.List;

public class IapOffersAdapter extends BaseAdapter {

    List<IapOfferItem> items;
    private final Activity activity;

    public IapOffersAdapter(List<IapOfferItem> items, Activity activity) {
        super();
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count and the items come straight from the list passed in, without a copy.
        return items.size();
    }

    @Override
    public IapOfferItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused with only its text and image reset; a new row is inflated
        // without attaching to parent, as adapters require.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.offer_item, parent, false);
        }

        TextView titleTextView = view.findViewById(R.id.offer_title);
        ImageView icon = view.findViewById(R.id.offer_icon);

        titleTextView.setText(getItem(position).title);
        icon.setImageDrawable(getItem(position).icon);
        return view;
    }
}
