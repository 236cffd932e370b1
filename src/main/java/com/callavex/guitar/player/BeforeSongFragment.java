/*
 * Shows the screen before a song: the title and artist from the fragment arguments, three
 * difficulty circles, a "learn this song" link and a headphones status row. Taps are passed to the
 * host activity, which must implement OnGameActivityInterface, as a chosen DifficultyLevel or a
 * learn request. onAttach must read the arguments before onCreateView shows them. A
 * HeadphonesReceiver built in onCreateView is registered for headset plug broadcasts in onResume
 * and unregistered in onPause. updateHeadphonesStatus stores the headphone state in both song
 * report builders and then redraws the row.
 */
package com.callavex.guitar.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.R;
import com.callavex.guitar.ui.fragments.BaseFragment;
import com.callavex.guitar.ui.fragments.playerfragments.OnGameActivityInterface;
import com.callavex.guitar.ui.widgets.HeadphonesStatusDrawable;
import com.callavex.guitar.utils.DataUtils;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.analytics.bq.SongEndReportBuilder;
import com.callavex.guitar.wrappers.analytics.bq.SongStartReportBuilder;

public class BeforeSongFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys for the Bundle that onAttach reads the song name and artist from.
     */
    public static final String KEY_SONG_NAME = "song_name";
    public static final String KEY_HIGH_SCORE = "high_score";
    public static final String KEY_SONG_ARTIST = "song_artist";

    private String songName;
    private String songArtist;
    private Activity activity;
    private View headphonesLayout;
    private ImageView headphonesImage;
    private TextView headphonesText;
    private BroadcastReceiver headphonesReceiver;

    private OnGameActivityInterface gameListener;

    /**
     * Stays false until the first onViewCreated call that has no saved state, and is true from
     * then on.
     */
    private boolean firstViewCreated = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments Bundle must be set before attach. A missing key yields null, which the
        // title then shows as "null / ".
        Bundle arguments = getArguments();
        songName = arguments.getString(KEY_SONG_NAME);
        songArtist = arguments.getString(KEY_SONG_ARTIST);
        // Throws ClassCastException if the host activity does not implement
        // OnGameActivityInterface.
        gameListener = (OnGameActivityInterface) activity;
        // Kept for receiver registration, the action bar and the status drawable, and cleared in
        // onDetach.
        this.activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        // Only the four wired views reach this method. Any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.difficulty_circle_easy:
                gameListener.onLevelChosen(DifficultyLevel.BEGINNER);
                break;
            case R.id.difficulty_circle_intermediate:
                gameListener.onLevelChosen(DifficultyLevel.INTERMEDIATE);
                break;
            case R.id.difficulty_circle_advanced:
                gameListener.onLevelChosen(DifficultyLevel.ADVANCED);
                break;
            case R.id.learn_this_song:
                gameListener.onLearnThisSongClicked();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_before_song, container, false);
        ImageView circleEasy = (ImageView) root.findViewById(R.id.difficulty_circle_easy);
        ImageView circleIntermediate = (ImageView) root.findViewById(R.id.difficulty_circle_intermediate);
        ImageView circleAdvanced = (ImageView) root.findViewById(R.id.difficulty_circle_advanced);

        TextView learnThisSong = (TextView) root.findViewById(R.id.learn_this_song);
        learnThisSong.setOnClickListener(this);

        TextView title = (TextView)root.findViewById(R.id.song_title);
        TextView artist = (TextView)root.findViewById(R.id.song_author);

        // For a song "Song" the title reads "Song / ", and the artist follows in its own view.
        title.setText(songName+" / ");
        artist.setText(songArtist);

        headphonesLayout = root.findViewById(R.id.headphones_layout);
        headphonesImage = (ImageView)headphonesLayout.findViewById(R.id.headphones_img);
        headphonesText = (TextView)headphonesLayout.findViewById(R.id.headphones_text);

        circleEasy.setOnClickListener(this);
        circleIntermediate.setOnClickListener(this);
        circleAdvanced.setOnClickListener(this);

        AnalyticsWrapper.getAnalytics().trackScreen("Before Song");
        // A new receiver is made each time the view is created. It only receives broadcasts once
        // onResume registers it.
        headphonesReceiver = new HeadphonesReceiver(this);
        // Reads the current state right away, so the row is correct before any plug broadcast
        // arrives.
        updateHeadphonesStatus(DataUtils.isHeadPhonesConnected());

        return root;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean titleCanBeEmpty() {
        return true;
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must match the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        activity.unregisterReceiver(headphonesReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.registerReceiver(headphonesReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    // The action bar is styled on every view creation except the very first one
    @Override
    public void onViewCreated(View onViewCreated, Bundle savedInstanceState) {
        // A non-null saved state means the view is being restored. Styling then runs even though
        // this instance never set the flag.
        if(savedInstanceState != null || firstViewCreated){
            ActionBar actionbar = ((AppCompatActivity)activity).getSupportActionBar();
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(true);
            // Transparent color resources are loaded as drawables, so the action bar has no
            // visible background.
            actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            actionbar.setSplitBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        } else {
            firstViewCreated = true;
        }
    }

    final void updateHeadphonesStatus(final boolean connected){
        // The report builders are updated before the view check, so analytics get the state even
        // when no view exists.
        SongStartReportBuilder.getInstance().setHeadphonesConnected(connected);
        SongEndReportBuilder.getInstance().setHeadphonesConnected(connected);

        // These views are null until onCreateView has run. In that case only the on-screen row is
        // skipped.
        if(headphonesLayout == null || headphonesImage == null){
            return;
        }
        if(connected) {
            headphonesImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_headphones_connected));
            headphonesText.setText(R.string.headphones_connected);
        } else {
            // Without headphones, the icon comes from HeadphonesStatusDrawable, built from the
            // stored activity.
            headphonesImage.setImageDrawable(HeadphonesStatusDrawable.getDrawable(activity));
            headphonesText.setText(R.string.headphones_recommended);
        }
    }
}
