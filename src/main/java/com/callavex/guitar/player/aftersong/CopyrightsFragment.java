package com.callavex.guitar.player.aftersong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callavex.guitar.R;

public class CopyrightsFragment extends BaseAfterSongFragment {
    public static final String SONG_NAME = "song_name";
    public static final String SONG_ARTIST = "song_artist";
    public static final String SONG_COPYRIGHTS = "song_copyrights";

    private String songName;
    private String songArtist;
    private String songCopyrights;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        songName = bundle.getString(SONG_NAME);
        songArtist = bundle.getString(SONG_ARTIST);
        songCopyrights = bundle.getString(SONG_COPYRIGHTS);
    }

    @Override
    protected void setupUi(View view) {
        TextView trackName = (TextView) view.findViewById(R.id.song_name);
        TextView trackArtist = (TextView) view.findViewById(R.id.song_artist);
        TextView trackCopyrights = (TextView) view.findViewById(R.id.song_copyrights);

        // A null name or artist is shown as an empty string.
        trackName.setText(songName == null? "":songName);
        trackArtist.setText(songArtist == null? "":songArtist);
        trackCopyrights.setText(": " + (songCopyrights == null? "":songCopyrights));
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_aftersong_copyrights;
    }
}
