/*
 * Binds catalog songs for the songbook list, using the list_songbook_item layout and the base
 * holder. Title, instrument icon and price are filled through the base helpers. The title gets a
 * styled suffix of tags for new, easy, discounted and free-today songs.
 */
package com.callavex.guitar.ui.adapters;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.wrappers.CatalogSongEntry;

import java.util.List;

/**
 * adapter for songbook songs  list
 */
public class SongbookSongAdapter extends BaseSongAdapter<CatalogSongEntry> {

    public SongbookSongAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public SongbookSongAdapter(LayoutInflater inflater,
                               List<CatalogSongEntry> array) {
        super(inflater, array);
    }

    @Override
    protected View getCustomView(int postion, View convertView, ViewGroup parent) {
        // New rows are inflated and get a cached holder; recycled rows reuse the holder stored in
        // their tag.
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_songbook_item,
                    parent, false);
            holder = new BaseViewHolder();
            holder.setupUi(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }

        CatalogSongEntry se = getItem(postion);
        setSongTitle(holder, se);
        setInstruments(holder, se);
        setSongPrice(holder, se);
        return convertView;
    }

    @Override
    protected SpannableString getSpannableString(CatalogSongEntry se) {
        String title = se.getSongTitle();
        StringBuilder sb = new StringBuilder(title);
        // Tags are added in a fixed order: new, easy, discount, free today. A new song with
        // discount 20 gives the title, a space, the new label, a space, then "20" followed by the
        // discount label. The discount shows only when both price and discount are nonzero.
        int startIdx = title.length();

        if (se.isNew()) {
            sb.append(" ").append(YokeeApplication.getInstance().getString(R.string.playlist_song_new));
        }

        if (DifficultyLevel.BEGINNER == se.getDifficulty()) { // easy
            sb.append(" ").append(YokeeApplication.getInstance().getString(R.string.difficulty_easy));
        }

        if (se.getPrice() != 0 && se.getSaleDiscount() != 0) {
            sb.append(" ").append(se.getSaleDiscount() + YokeeApplication.getInstance().getString(R.string.playlist_song_discount));
        }

        if (se.isFreeToday()) {
            sb.append(" ").append(YokeeApplication.getInstance().getString(R.string.playlist_song_free_today));
        }

        // The styling ends here, before the zero-width space and the trailing space; with no tags,
        // start equals end and nothing is styled.
        int endIdx = sb.length();

        sb.append(new String(Character.toChars(0x200B))) // unicode white space character
                .append(" ");

        SpannableString styledText = new SpannableString(sb.toString());

        SongbookBaselineShiftSpan baseline = new SongbookBaselineShiftSpan();
        baseline.scale = 0.5d;

        styledText.setSpan(baseline, startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour resource is read through the inflater's context.
        int specialColor = mContext.getResources().getColor(R.color.song_book_song_special);
        styledText.setSpan(new ForegroundColorSpan(specialColor), startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new RelativeSizeSpan(0.9f), startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return styledText;
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
    }
}
