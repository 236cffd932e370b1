/*
 * Binds the user's own song list, where each entry wraps a catalog song together with a high
 * score. Rows use the list_my_songs_item layout with an extended holder. Title, instrument and
 * price come from the base helpers. The score area is filled and made clickable only when a high
 * score exists. One shared click listener reads the song UID from the clicked view's tag, and
 * loading changes are also passed to an optional listener.
 */
package com.callavex.guitar.ui.adapters;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.wrappers.CatalogMySongEntry;
import com.callavex.guitar.wrappers.CatalogSongEntry;

/**
 * custom adapter for the my-songs list
 */
public class MySongsAdapter extends BaseSongAdapter<CatalogMySongEntry> {

    private final static String TAG = MySongsAdapter.class.getSimpleName();

    /**
     * One listener instance serves every row; the song identity travels in the score view's tag.
     */
    private final View.OnClickListener clickListener;


    public interface LoadingListener extends ResultCallback<Boolean> {

    }

    final Activity activity;

    /**
     * Null when the single-argument constructor is used; setLoading then skips the callback.
     */
    private LoadingListener loadingListener;

    public MySongsAdapter(Activity activity) {
        super(LayoutInflater.from(activity));
        this.activity = activity;
        clickListener = new MySongsClickListener(this);
    }

    public MySongsAdapter(Activity activity, LoadingListener loadingListener) {
        this(activity);
        this.loadingListener = loadingListener;
    }

    private static class MySongsViewHolder extends BaseViewHolder {

        public TextView ratingCount;
        public ImageView ratingIcon;
        public LinearLayout scoreView;

        @Override
        public void setupUi(View convertView) {
            super.setupUi(convertView);
            ratingCount = (TextView) convertView
                    .findViewById(R.id.songbook_list_item_rating_count);
            ratingIcon = (ImageView) convertView
                    .findViewById(R.id.ic_rating_count);
            scoreView = (LinearLayout) convertView
                    .findViewById(R.id.score_view);
        }
    }

    @Override
    protected View getCustomView(int postion, View convertView, ViewGroup parent) {
        MySongsViewHolder holder;
        // New rows are inflated and get a cached holder; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_my_songs_item,
                    parent, false);
            holder = new MySongsViewHolder();
            holder.setupUi(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MySongsViewHolder) convertView.getTag();
        }

        CatalogMySongEntry se = getItem(postion);
        CatalogSongEntry song = se.getCatalogSongEntry();
        setSongTitle(holder, song);
        setInstruments(holder, song);

        // A score of 0 means no score. The text is cleared, the icon hidden, and the tag and
        // listener removed, so a recycled row keeps neither the old score nor its click target.
        if (se.getHighScore() != 0) {
            holder.ratingCount.setText(String.valueOf(se.getHighScore()));
            holder.ratingIcon.setVisibility(View.VISIBLE);
            // MySongsClickListener reads this UID tag to pick the song.
            holder.scoreView.setTag(song.getUID());
            holder.scoreView.setOnClickListener(clickListener);

        } else {
            holder.ratingCount.setText("");
            holder.ratingIcon.setVisibility(View.INVISIBLE);
            holder.scoreView.setTag(null);
            holder.scoreView.setOnClickListener(null);
        }

        setSongPrice(holder, song);

        return convertView;
    }

    @Override
    protected SpannableString getSpannableString(CatalogSongEntry se) {
        String title = se.getSongTitle();
        StringBuilder sb = new StringBuilder(title);
        // The styled range covers only the appended suffix. Title "Hello" plus a space and a
        // 4-character easy label gives start 5 and end 10. For a non-beginner song start equals
        // end, so the spans cover nothing.
        int startIdx = title.length();
        if (DifficultyLevel.BEGINNER == se.getDifficulty()) { // easy
            sb.append(" ").append(YokeeApplication.getInstance().getString(R.string.difficulty_easy));
        }

        int endIdx = sb.length();
        // The zero-width space and the trailing space are added after endIdx, so they stay outside
        // the styling.
        sb.append(new String(Character.toChars(0x200B))) // unicode white
                // space character
                .append(" ");

        SpannableString styledText = new SpannableString(sb.toString());

        // The suffix is raised, recoloured and shrunk to 90% size.
        BaselineShiftSpan baseline = new BaselineShiftSpan();
        baseline.scale = 0.5d;

        styledText.setSpan(baseline, startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int specialColor = activity.getResources().getColor(R.color.song_book_song_special);
        styledText.setSpan(new ForegroundColorSpan(specialColor),
                startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new RelativeSizeSpan(0.9f),
                startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return styledText;
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        if (loadingListener != null) {
            loadingListener.done(loading, null);
        }
    }
}
