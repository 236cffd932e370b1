/*
 * Dialog shown after a leaderboard rank is reached, built by a nested builder that stores the
 * rank, song title, artist and song uid in the arguments. If the user has linked Facebook or
 * Google+, or the builder requested it, the dialog offers a leaderboard button that broadcasts
 * show_leaderboards_action with the song uid. Otherwise it offers connect buttons whose listeners
 * are bound to this fragment. As a LoginScreen it shows and hides the loading screen, and after a
 * login succeeds it saves user data, updates the song's global highscore, broadcasts
 * user_submitted, and dismisses itself on the next resume.
 */
package com.callavex.guitar.ui.activities.popups;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.activities.LoadingActivity;
import com.callavex.guitar.ui.fragments.BadConnectionPopup;
import com.callavex.guitar.ui.fragments.YokeeDialogFragment;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongs;
import com.callavex.guitar.utils.LoginScreen;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.leaderboards.HighscoreGlobal;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.googleplus.GooglePlusHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class RankAlertPopup extends YokeeDialogFragment implements LoginScreen {

    public static final String SHOW_LEADERBOARD_BUTTON = "show_leaderboard_button";
    public static final String KEY_GAINED_SCORE = "gainedScore";
    public static final String KEY_SONG_ARTIST="songArtist";
    public static final String KEY_SONG_TITLE="songTitle";
    public static final String KEY_RANK = "rank";
    public static final String KEY_UID = "keyuid";
    public static final String SHOW_FROM = "showFrom";

    static final String LOG_TAG = RankAlertPopup.class.getSimpleName();
    GooglePlusHelper.GetTokenCallback loginCallback = new GooglePlusHelper.GoogleLoginCallback(this);

    public static class Builder {
        private Bundle args;
        private FragmentActivity activity;
        /**
         * Used only as the label of the "Show" analytics event; it defaults to "From song end".
         */
        private String analyticsSource ="From song end";

        public Builder(FragmentActivity activity){
            this.activity=activity;
            args=new Bundle();
        }

        public Builder analyticsShowAction(String cameFrom) {
            this.analyticsSource = cameFrom;
            return this;
        }

        public Builder setArtist(String artist){
            args.putString(KEY_SONG_ARTIST, artist);
            return this;
        }

        public Builder setRank(int rank){
            args.putInt(KEY_RANK, rank);
            return this;
        }

        public Builder setTitle(String title){
            args.putString(KEY_SONG_TITLE, title);
            return this;
        }

        public Builder setUid(String uid){
            args.putString(KEY_UID, uid);
            return this;
        }

        /**
         * The "Show" event is tracked right after the show request, once for each call.
         */
        public void show() {
            RankAlertPopup dialog = new RankAlertPopup();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), null);
            AnalyticsWrapper.getAnalytics().trackEvent("Leaderboard rank alert","Show",analyticsSource,0L);
        }

        /**
         * Forces the leaderboard layout even for a user with no linked account.
         */
        public Builder withLeadearboardsButton() {
            args.putBoolean(SHOW_LEADERBOARD_BUTTON, true);
            return this;
        }
    }

    /**
     * Set in onAttach; the loading methods and the user_submitted broadcast use it.
     */
    Activity activity;

    /**
     * Set after a successful login so that onResume dismisses the dialog when the user comes back
     * to it.
     */
    private boolean loggedIn = false;

    /**
     * Shows a BadConnectionPopup and returns false when there is no network; otherwise returns
     * true without showing anything.
     */
    final boolean ensureNetworkConnected() {
        boolean networkConnected = false;
        if (!YokeeApplication.isNetworkConnected()) {
            BadConnectionPopup.newInstance(getString(R.string.bad_connection_msg_create_account),
                                           getString(R.string.dialog_confirm_report_problem_button_ok), true)
                              .show(getActivity().getSupportFragmentManager(), null);
        } else {
            networkConnected = true;
        }
        return networkConnected;
    }

    private View.OnClickListener leaderboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The rank from the arguments is sent as the event label, and the song uid goes out in
            // the broadcast under key_song_uid before the dialog dismisses.
            AnalyticsWrapper.getAnalytics().trackEvent("Leaderboard rank alert","GoTo Leaderboard",String.valueOf(getArguments().getInt(KEY_RANK)),0L);
            Intent intent = new Intent("show_leaderboards_action");
            getActivity().sendBroadcast(intent.putExtra("key_song_uid",getArguments().getString(KEY_UID)));
            dismiss();
        }
    };

    private View.OnClickListener gplusConnectListener = new RankAlertSubmitListener(this);
    private View.OnClickListener facebookConnectListener = new RankAlertFacebookListener(this);
    private View.OnClickListener noThanksListener = new RankAlertNoThanksListener(this);

    @Override
    public void onAttach(Activity activity) {
        this.activity=activity;
        AnalyticsWrapper.getAnalytics().trackScreen("Leaderboard rank alert");
        // Each attach records a screen view and resets the user's play count in settings before
        // the superclass attach runs.
        YokeeSettings.getInstance().resetUserPlayCount();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_rank_alert_popup, container, false);
        TextView description = (TextView) view.findViewById(R.id.rank_popup_description);
        // The Roboto typeface is loaded from assets each time the view is created and is applied
        // only to the rank number.
        Typeface typeface = Typeface.createFromAsset(
                YokeeApplication.getInstance().getAssets(),"Roboto-Regular.ttf");

        TextView rankNumber = (TextView) view.findViewById(R.id.rank_number);

        View noThanks = view.findViewById(R.id.rank_popup_no_thanks_button);
        noThanks.setOnClickListener(noThanksListener);

        // Any one of the three conditions selects the leaderboard layout. The connect buttons
        // become INVISIBLE rather than GONE, so they still take up space.
        if (YokeeUser.isConnectedToFacebook() || YokeeUser.isConnectedToGooglePlus() ||
                getArguments().getBoolean(SHOW_LEADERBOARD_BUTTON, false)){
            view.findViewById(R.id.connect_buttons).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.leaderboard_button).setOnClickListener(leaderboardClickListener);
        }else{
            view.findViewById(R.id.fb_connect_button).setOnClickListener(facebookConnectListener);

            View gplus = view.findViewById(R.id.gplus_connect_button);

            // The Google+ button appears only when Google Play services report SUCCESS; any other
            // status removes it from the layout with GONE.
            int status = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(getActivity().getApplicationContext());

            if (status == ConnectionResult.SUCCESS) {
                gplus.setOnClickListener(gplusConnectListener);
                gplus.setVisibility(View.VISIBLE);
            }
            else {
                gplus.setVisibility(View.GONE);
            }
            view.findViewById(R.id.leaderboard_button).setVisibility(View.INVISIBLE);
        }

        // For rank 3 and title "Song", the description pattern is filled with "3" and "Song" and
        // the rank label reads "#3". A missing rank reads 0.
        description.setText(String.format(getString(R.string.rank_popup_description),String.valueOf(getArguments().getInt(KEY_RANK)),
                                          getArguments().getString(KEY_SONG_TITLE)));

        rankNumber.setText("#"+getArguments().getInt(KEY_RANK));
        rankNumber.setTypeface(typeface);
        setBackgroundColor();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AnalyticsWrapper.getAnalytics().trackEvent("Leaderboard rank alert", "Close", "rank", 0L);
    }

    @Override
    public void showLoadingProgress() {

        // Skipped until the fragment is attached, because activity is assigned only in onAttach.
        if (activity!=null) {
            LoadingActivity.startLoading(activity);
        }
    }

    @Override
    public void hideLoadingProgress() {

        if (activity!=null) {
            LoadingActivity.finishLoading();
        }
    }

    /**
     * Login is successful.
     */
    @Override
    public void onLoginSuccessful() {

        YokeeLog.verbose(LOG_TAG, "onLoginSuccessful");

        // Local user data and songs are saved, and the highscore for this song uid, which reads
        // the song list, is updated before that list is cleared. Then the broadcast goes out.
        YokeeUser.updateUserFromDevice();
        MySongs.saveMySongsToDBAsync();

        // The clear runs in continueWith, after the highscore task completes whether it succeeded
        // or failed. notifyUserSubmitted and the loggedIn flag run immediately, without waiting
        // for that task.
        HighscoreGlobal.updateHighscoreGlobal(getArguments().getString(KEY_UID)).continueWith(task -> {
            MySongs.clear();
            return null;
        });
        notifyUserSubmitted();
        loggedIn = true;
    }

    /**
     * Sends user_submitted with the song uid under key_song_uid through the activity stored in
     * onAttach.
     */
    public void notifyUserSubmitted(){
        Intent intent = new Intent("user_submitted");
        intent.putExtra("key_song_uid", getArguments().getString(KEY_UID));
        activity.sendBroadcast(intent);
    }

    @Override
    protected void setBackgroundColor() {
        // Integer.MIN_VALUE as an ARGB colour is 0x80000000, which is black at alpha 128 of 255,
        // so the dialog gets a half-transparent dark backdrop.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loggedIn) {
            dismiss();
        }
    }

    /**
     * Returns the rank as text for callers outside this class, or "0" when no rank was set.
     */
    static String getRankText(RankAlertPopup popup) {
        return String.valueOf(popup.getArguments().getInt(KEY_RANK));
    }
}
