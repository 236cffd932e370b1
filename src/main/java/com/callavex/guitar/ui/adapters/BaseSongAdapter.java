/*
 * Supplies a list adapter over a nullable list of song rows, plus shared row-binding helpers for
 * subclasses. getView hands off to the subclass's getCustomView, which inflates or reuses a row,
 * fills a BaseViewHolder through setupUi, then calls setSongTitle, setInstruments and
 * setSongPrice. setSongTitle calls back into the subclass's getSpannableString for the styled
 * title. setSongEntry and setLoading both end in notifyDataSetChanged, so the list redraws after
 * the data or the loading flag changes. Subclasses read the loading flag through isLoading.
 */
package com.callavex.guitar.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.songs.MySongs;
import com.callavex.guitar.wrappers.CatalogSongEntry;

import java.util.List;

/**
 * base adapter for lists of catalog songs
 */
public abstract class BaseSongAdapter<T> extends BaseAdapter {

    /**
     * Changed only through setLoading, which skips the redraw when the value is unchanged.
     */
    private boolean loading = false;
    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * May be null: getCount then reports 0 and getItem returns null. The list is held by
     * reference.
     */
    private List<T> songEntries;
    /**
     * Loaded from the application's assets once per adapter instance; used only for the artist
     * line in setSongTitle.
     */
    protected Typeface fontNormal = Typeface.createFromAsset(YokeeApplication.getInstance()
            .getAssets(), "Roboto-Regular.ttf");

    /**
     * Construct with no data.
     *
     * @param {@link LayoutInflater} inflater to use
     */
    public BaseSongAdapter(LayoutInflater inflater) {
        // Starts with a null list, so no rows show until setSongEntry is called.
        this(inflater, null);
    }

    /**
     * Construct with array list.
     *
     * @param {@link LayoutInflater} inflater to use
     * @param array                  to use
     */
    public BaseSongAdapter(LayoutInflater inflater, List<T> array) {
        mInflater = inflater;
        mContext = inflater.getContext();
        this.songEntries = array;
    }

    @Override
    public int getCount() {
        return (songEntries != null) ? songEntries.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Null or empty lists give null; on a non-empty list an out-of-range position still throws
        // from List.get.
        if(songEntries == null || songEntries.isEmpty()){
            return null;
        }
        return songEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    protected abstract View getCustomView(int position, View convertView,
                                          ViewGroup parent);

    protected boolean isLoading() {
        return loading;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        // Setting the flag to its current value does nothing and causes no redraw.
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
    }

    /**
     * set data to the list
     *
     * @param songEntries list of items to be displayed in the list
     */
    public void setSongEntry(List<T> songEntries) {
        // Replaces the reference; passing null empties the list.
        this.songEntries = songEntries;
        notifyDataSetChanged();
    }

    protected abstract SpannableString getSpannableString(
            final CatalogSongEntry se);

    protected static class BaseViewHolder {
        public TextView artistView;
        public TextView titleView;
        public View vipImageView;
        public ImageView micImageView;
        public TextView actionButton;
        public View coinView;

        /**
         * Looks up every view a song row needs; subclasses that override this call it first and
         * then add their own lookups.
         */
        public void setupUi(View convertView) {
            artistView = (TextView) convertView
                    .findViewById(R.id.songbook_list_item_artist);
            titleView = (TextView) convertView
                    .findViewById(R.id.songbook_list_item_song_title);
            vipImageView = convertView
                    .findViewById(R.id.songbook_list_item_view_vip);
            micImageView = (ImageView) convertView
                    .findViewById(R.id.songbook_list_item_mic);
            actionButton = (TextView) convertView
                    .findViewById(R.id.songbook_list_item_button);
            coinView = convertView.findViewById(R.id.coin_img);
        }
    }

    /**
     * Also makes the icon visible, undoing an INVISIBLE state left behind by a recycled row.
     */
    private void setIconResource(final ImageView icon, final int resId) {
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
    }

    protected void setInstruments(BaseViewHolder holder, CatalogSongEntry song) {
        // Values are matched as exact, case-sensitive strings: "Drums" shows ic_drum, while
        // "drums" or any value not listed hides the icon.
        String supportedInstruments = song.getSongSupportInstruments();
        if (supportedInstruments != null) {
            switch (supportedInstruments) {
                case "Flute":
                    setIconResource(holder.micImageView, R.drawable.ic_flute);
                    break;
                case "Violine":
                    setIconResource(holder.micImageView, R.drawable.ic_violin);
                    break;
                case "Drums":
                    setIconResource(holder.micImageView, R.drawable.ic_drum);
                    break;
                case "Vocals":
                    setIconResource(holder.micImageView, R.drawable.ic_mic);
                    break;
                default:
                    // INVISIBLE rather than GONE keeps the icon's space in the row.
                    holder.micImageView.setVisibility(View.INVISIBLE);
                    break;
            }

        } else {
            holder.micImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every branch sets both the button label and the coin visibility, so recycled rows keep no
     * stale state. A VIP song shows the play label without a coin. A non-VIP song priced 0 shows
     * the free label. A priced song shows play if it is unlocked or the user has a subscription.
     * Otherwise it shows the price number with the coin, e.g. a locked song priced 30 shows "30"
     * and the coin.
     */
    protected void setSongPrice(BaseViewHolder holder, CatalogSongEntry song) {

        // The VIP marker is visible only for VIP songs.
        final View icon = (View) holder.vipImageView;
        if (!song.isVipSong()) {
            icon.setVisibility(View.INVISIBLE);
        } else {
            icon.setVisibility(View.VISIBLE);
        }
        String play = YokeeApplication.getInstance().getString(R.string.playlist_song_play);

        if (song.isVipSong()) {
            holder.actionButton.setText(play);
            holder.coinView.setVisibility(View.GONE);
        } else { // not vip song
            if(song.getPrice() == 0) {
                holder.actionButton.setText(YokeeApplication.getInstance().getString(R.string.playlist_song_free));
                holder.coinView.setVisibility(View.GONE);
            } else {
                if(MySongs.isSongUnlocked(song) || SubscriptionsHelperBase.hasSubscription()){
                    holder.actionButton.setText(play);
                    holder.coinView.setVisibility(View.GONE);
                }else{
                    holder.actionButton.setText(String.valueOf(song.getPrice()));
                    holder.coinView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The title's styling comes from the subclass; the artist is plain text in the Roboto font.
     */
    protected void setSongTitle(BaseViewHolder holder, CatalogSongEntry entry) {
        SpannableString spaceSSpannableString = getSpannableString(entry);
        holder.titleView.setText(spaceSSpannableString);
        holder.artistView.setTypeface(fontNormal);
        holder.artistView.setText(entry.getSongArtist());
    }

}
