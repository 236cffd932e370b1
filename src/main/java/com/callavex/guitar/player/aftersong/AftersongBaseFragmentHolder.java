package com.callavex.guitar.player.aftersong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.iap.ExternalDataReceiver;
import com.callavex.guitar.ui.fragments.playerfragments.OnGameActivityInterface;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.user.songs.PaymentType;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.leaderboards.HighscoreGlobal;
import com.callavex.guitar.utils.leaderboards.LeaderboardUtils;
import com.callavex.guitar.wrappers.CatalogSongEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AftersongBaseFragmentHolder extends Fragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, BaseAfterSongFragment.AfterSongListener {

    public static final String KEY_SONG_UID = "key_song_uid";

    public static final String KEY_HIT_RATE_PERCENTAGE = "hit_rate_percentage";
    public static final String KEY_TIMING_PERCENTAGE = "timing_percentage";
    public static final String KEY_RESULT_PERCENTAGE = "result_percentage";
    public static final String KEY_TOTAL_SCORE = "total_score";
    public static final String KEY_DIFFICULCY = "difficulcy";
    public static final String KEY_TUTORIAL = "tutorial";
    public static final String KEY_RECEIVED_COINS = "received_coins";
    private static final String TAG = "AftersongBaseFragmentHolder";
    /**
     * Written back into the arguments bundle on the first attach, so a later attach with the same
     * arguments skips the play count, the song update and the coin grant.
     */
    private static final String KEY_RESULTS_RECORDED = "results_recorded";

    private ImageView coinsBalanceIcon;
    TextView coinsBalanceValue;
    ImageView receivedCoinsAnimation;
    TextView receivedCoinsValue;

    private View moveBackView;
    private View playAgainView;

    private ViewPager viewPager;
    private CatalogSongEntry songEntry;
    private TextView songTitleView;

    private ImageView[] pageIndicators;

    /**
     * Kept so onPageSelected can reset the previous page's indicator.
     */
    private int currentPage;

    /**
     * Page indexes that must match the order in which onCreateView adds the fragments.
     */
    private int challengeFriendPage;
    private int leaderboardPage;

    /**
     * Starts at -1, then becomes the leaderboard result plus one in setUserPosition.
     */
    private int userPosition;
    private boolean loadingFinished;
    private boolean showRank;

    private AsyncTask<Void, Void, Integer> positionTask;
    private Task<Integer> leaderboardTask;

    private OnGameActivityInterface gameActivityListener;
    private boolean activityCreated;

    private int hitRatePercentage;
    private int timingPercentage;
    private int totalScore;

    private int receivedCoins = 0;
    private int coinsBalance = 0;

    /**
     * Needs the adapter from onCreateView; each path that reaches it has activityCreated set, so
     * the view exists.
     */
    private void onLoadingFinished() {

        AftersongPagerAdapter adapter = (AftersongPagerAdapter) viewPager.getAdapter();
        viewPager.setVisibility(View.VISIBLE);
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).onLoadingFinished();
        }
    }

    @Override
    public boolean canShowRank() {
        return showRank;
    }

    @Override
    public void dropPositionLoading() {
        songTitleView.setVisibility(View.INVISIBLE);
        if (null != positionTask && positionTask.getStatus() == AsyncTask.Status.RUNNING) {
            positionTask.cancel(true);
        }
        finishLoadingIfReady();
    }

    @Override
    public int getUserPosition() {
        return userPosition;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activityCreated must be set before the check, so loading that ends later is dispatched
        // through finishLoadingIfReady. Loading that ended during onAttach is always dispatched
        // here, because activityCreated was still false then.
        activityCreated = true;
        currentPage = 0;
        viewPager.setCurrentItem(currentPage);
        viewPager.setVisibility(View.VISIBLE);

        if (loadingFinished) {
            onLoadingFinished();
        }
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // The host must be an AppCompatActivity that also implements OnGameActivityInterface, or
        // these casts throw.
        ActionBar bar = ((AppCompatActivity) act).getSupportActionBar();
        if (null != bar) {
            bar.hide();
        }
        // Counts a play once per result, tutorial included.
        Bundle bundle = getArguments();
        // The flag is read before it is overwritten, so alreadyRecorded is false only on the first
        // attach for these arguments.
        boolean alreadyRecorded = bundle.getBoolean(KEY_RESULTS_RECORDED);
        bundle.putBoolean(KEY_RESULTS_RECORDED, true);
        if (!alreadyRecorded) {
            YokeeSettings.getInstance().incrementUserPlayCount();
        }
        this.gameActivityListener = (OnGameActivityInterface) act;

        hitRatePercentage = bundle.getInt(KEY_HIT_RATE_PERCENTAGE);
        timingPercentage = bundle.getInt(KEY_TIMING_PERCENTAGE);

        totalScore = bundle.getInt(KEY_TOTAL_SCORE);
        receivedCoins = bundle.getInt(KEY_RECEIVED_COINS);
        boolean isTutorial = bundle.getBoolean(KEY_TUTORIAL);

        // The balance is read before the coin grant below, so the header first shows the balance
        // without this song's reward.
        coinsBalance = (int) BalanceTableWrapper.getInstance().getCoinsBalance();

        String songUid = bundle.getString(KEY_SONG_UID);

        // A song counts as the tutorial either by the argument flag or by a uid equal to the
        // tutorial uid resource.
        if (!isTutorial && !songUid.equals(getString(R.string.tutorial_uid))) {
            songEntry = YokeeSettings.getInstance().getSongByUID(songUid);

            YokeeLog.debug(TAG, ">> sendSongPlayedBroadcast");
            // The referral broadcast goes out once; the settings flag suppresses it afterwards,
            // while sendSongPlayedAction runs on every non-tutorial attach.
            if (!YokeeSettings.getInstance().isYokeeBroadcastSent()) {
                act.sendBroadcast(new Intent("com.callavex.guitar.referral.SONGPLAYED"));
                YokeeSettings.getInstance().setYokeeBroadcastSent();
                YokeeLog.debug(TAG, "<> sendSongPlayedBroadcast sent");
            } else {
                YokeeLog.debug(TAG, "<> sendSongPlayedBroadcast already sent");
            }
            ExternalDataReceiver.sendSongPlayedAction();
            YokeeLog.debug(TAG, "<< sendSongPlayedBroadcast");
        } else {
            songEntry = CatalogSongEntry.TUTORIAL;
        }
        showRank = YokeeSettings.getInstance().canShowRank(hitRatePercentage, timingPercentage);
        userPosition = -1;

        if (!Strings.isNullOrEmpty(songUid)) {

            // The song entry gets the score, the current date and a payment type derived from the
            // catalog entry, but it is saved only on the first record.
            MySongEntry mySong = new MySongEntry.Builder(songUid).setScore(totalScore)
                    .setLastplayDate(new Date()).setPaymentType(PaymentType.figureOut(songEntry)
                            ).create();
            if (!alreadyRecorded) {
                mySong.updateSong();
            }

            if (showRank) {

                // Logged-in users update the global highscore, while anonymous users fetch the
                // leaders and place themselves in the list. Both paths yield the index that
                // setUserPosition receives.
                if (!YokeeUser.isLoggedAnonymous()) {
                    leaderboardTask = HighscoreGlobal.updateHighscoreGlobal(songUid);
                } else {
                    leaderboardTask = HighscoreGlobal.getLeaders(songUid).onSuccess(t ->
                            LeaderboardUtils.setupUserInHighscoreList(t.getResult(), songUid));
                }
                leaderboardTask.onSuccess(task -> {
                    setUserPosition(task.getResult());
                    return null;
                });

            } else {
                // With no rank, loading ends at once and userPosition stays -1, so the statistics
                // page uses its no-rank layout.
                finishLoadingIfReady();
            }
        } else {
            // With an empty uid the flag is set first, so finishLoadingIfReady takes its else
            // branch and onActivityCreated does the dispatch.
            loadingFinished = true;
            finishLoadingIfReady();
        }

        // Coins are added only on the first record, only without a subscription, and only when the
        // amount is positive.
        if (!alreadyRecorded && !SubscriptionsHelperBase.hasSubscription()) {
            if (receivedCoins > 0) {
                BalanceHelper.addCoins(receivedCoins, "playSong");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Indicators 1 to 4 map to pages 0 to 3.
            case R.id.image_view_page_1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.image_view_page_2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.image_view_page_3:
                viewPager.setCurrentItem(2);
                break;
            case R.id.image_view_page_4:
                viewPager.setCurrentItem(3);
                break;
            case R.id.move_back:
                gameActivityListener.onChooseAnotherSongClicked();
                break;
            case R.id.play_again:
                gameActivityListener.onPlayAgainClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pager_after_song, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.after_song_viewpager);

        FragmentManager fm = getChildFragmentManager();
        List<BaseAfterSongFragment> fragments = new ArrayList<>();

        BaseAfterSongFragment afterSongStatisticFragment = new AfterSongStatisticFragment();

        Bundle statistic = new Bundle();

        // Literal keys equal to KEY_TOTAL_SCORE, KEY_TIMING_PERCENTAGE and
        // KEY_HIT_RATE_PERCENTAGE, which the statistics fragment reads back in its onAttach.
        statistic.putInt("total_score", totalScore);
        statistic.putInt("timing_percentage", timingPercentage);
        statistic.putInt("hit_rate_percentage", hitRatePercentage);

        afterSongStatisticFragment.setArguments(statistic);
        afterSongStatisticFragment.setAfterSongListener(this);
        fragments.add(afterSongStatisticFragment);

        BaseAfterSongFragment afterSongLeaderboardFragment = new AfterSongLeaderboardFragment();
        Bundle leaderboards = new Bundle();
        leaderboards.putString("key_song_uid", songEntry.getUID());
        leaderboards.putString("song_name", songEntry.getSongTitle());
        leaderboards.putString("song_artist", songEntry.getSongArtist());
        afterSongLeaderboardFragment.setArguments(leaderboards);
        afterSongLeaderboardFragment.setAfterSongListener(this);
        fragments.add(afterSongLeaderboardFragment);

        BaseAfterSongFragment afterSongChallengeFriendFragment = new AftersongChallengeFriendFragment();
        Bundle challengeFriend = new Bundle();
        challengeFriend.putString("key_song_uid", songEntry.getUID());
        challengeFriend.putString("song_name", songEntry.getSongTitle());
        challengeFriend.putString("song_artist", songEntry.getSongArtist());
        challengeFriend.putInt("total_score", totalScore);
        afterSongChallengeFriendFragment.setArguments(challengeFriend);
        afterSongChallengeFriendFragment.setAfterSongListener(this);
        fragments.add(afterSongChallengeFriendFragment);

        BaseAfterSongFragment afterSongSocialFragment = new CopyrightsFragment();

        Bundle songInfo = new Bundle();
        songInfo.putString("song_name", songEntry.getSongTitle());
        songInfo.putString("song_artist", songEntry.getSongArtist());
        songInfo.putString("song_copyrights", songEntry.getCopyright());

        afterSongSocialFragment.setArguments(songInfo);
        fragments.add(afterSongSocialFragment);

        leaderboardPage = 1;
        challengeFriendPage = 2;

        AftersongPagerAdapter adapter = new AftersongPagerAdapter(fm, fragments);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        ImageView indicator1 = (ImageView) rootView.findViewById(R.id.image_view_page_1);
        ImageView indicator2 = (ImageView) rootView.findViewById(R.id.image_view_page_2);
        ImageView indicator3 = (ImageView) rootView.findViewById(R.id.image_view_page_3);
        ImageView indicator4 = (ImageView) rootView.findViewById(R.id.image_view_page_4);

        coinsBalanceIcon = (ImageView) rootView.findViewById(R.id.coins_balance_icon);
        coinsBalanceValue = (TextView) rootView.findViewById(R.id.coins_balance_value);
        coinsBalanceValue.setText(String.valueOf(coinsBalance));

        receivedCoinsAnimation = (ImageView) rootView.findViewById(R.id.received_coins_animation);
        receivedCoinsValue = (TextView) rootView.findViewById(R.id.received_coins_balance_value);

        songTitleView = (TextView) rootView.findViewById(R.id.song_title);

        moveBackView = rootView.findViewById(R.id.move_back);
        TextView moveButtonTitle = (TextView) moveBackView.findViewById(R.id.title_back);
        String title = songEntry.getSongTitle();
        // A null title is shown as an empty string.
        moveButtonTitle.setText(title == null ? "" : title);
        playAgainView = rootView.findViewById(R.id.play_again);

        indicator1.setOnClickListener(this);
        indicator2.setOnClickListener(this);
        indicator3.setOnClickListener(this);
        indicator4.setOnClickListener(this);

        moveBackView.setOnClickListener(this);
        playAgainView.setOnClickListener(this);

        pageIndicators = new ImageView[]{

                indicator1, indicator2, indicator3, indicator4};

        String songTitle = songEntry.getSongTitle();
        songTitleView.setText(songTitle == null ? "" : songTitle);

        // Hidden here; onActivityCreated, onLoadingFinished and updateLeaderboard make it visible
        // again.
        viewPager.setVisibility(View.INVISIBLE);
        // Hides the navigation controls until the statistics animation passes. It comes after
        // pageIndicators is assigned, because it loops over that array.
        setAnimationPassed(false);
        return rootView;
    }

    @Override
    public void onDetach() {
        if (YokeeSettings.getInstance().isFirstTimeStart()) {
            YokeeSettings.getInstance().setFirstTimePlayed();
        }

        // Cancelled with interruption allowed, whatever its state.
        if (null != positionTask) {
            positionTask.cancel(true);
        }
        super.onDetach();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Marks the new page first and then resets the one stored in currentPage before updating
        // it.
        pageIndicators[index].setImageResource(R.drawable.ic_page_selected);

        pageIndicators[currentPage].setImageResource(R.drawable.ic_page_hidden);
        currentPage = index;
    }

    @Override
    public void setAnimationPassed(boolean isPassed) {

        // One visibility value drives the back and replay buttons, the balance and all the page
        // indicators together.
        int visibilityStatus = isPassed ? View.VISIBLE : View.INVISIBLE;

        moveBackView.setVisibility(visibilityStatus);
        playAgainView.setVisibility(visibilityStatus);
        coinsBalanceIcon.setVisibility(visibilityStatus);
        coinsBalanceValue.setVisibility(visibilityStatus);

        for (ImageView indicator : pageIndicators) {
            indicator.setVisibility(visibilityStatus);
        }

        // The coin reward animation runs only when the controls are being revealed and coins were
        // received.
        if (isPassed && receivedCoins > 0) {

            final MediaPlayer mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.bonus);

            // Requires the received-coins view's background to be an AnimationDrawable, or the
            // cast throws.
            final AnimationDrawable animation = (AnimationDrawable) receivedCoinsAnimation
                    .getBackground();

            receivedCoinsValue.setText("+ " + receivedCoins);

            // The reward label moves vertically by the screen distance to the balance. A balance
            // at y 40 and a label at y 300 give a delta of -260, moving it up.
            int[] location = new int[2];
            coinsBalanceValue.getLocationOnScreen(location);
            final int endToYPos = location[1];

            location = new int[2];
            receivedCoinsValue.getLocationOnScreen(location);
            final int startYPos = location[1];

            receivedCoinsValue.setVisibility(View.VISIBLE);
            final TranslateAnimation translateAnimationForCurrencyValue =
                    new TranslateAnimation(0, 0, 0, endToYPos - startYPos);

            translateAnimationForCurrencyValue.setDuration(1000);
            translateAnimationForCurrencyValue.setAnimationListener(
                    new CoinsBalanceAnimationListener(this, mMediaPlayer, animation));
            receivedCoinsValue.startAnimation(translateAnimationForCurrencyValue);
        }
    }

    @Override
    public void showChallengeFriendFragment() {
        viewPager.setCurrentItem(challengeFriendPage);
    }

    @Override
    public void showLeaderBoardFragment() {
        viewPager.setCurrentItem(leaderboardPage);
    }

    /** start update leaderboard */
    public void updateLeaderboard() {
        AftersongPagerAdapter adapter = (AftersongPagerAdapter) viewPager.getAdapter();
        viewPager.setVisibility(View.VISIBLE);

        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).updateLeaderboard();
        }
    }

    void setUserPosition(int position) {
        // Turns the zero-based index into a one-based position, so 0 becomes 1 and -1 becomes 0.
        // Only positions above 0 let the statistics page show a rank.
        this.userPosition = position + 1;
        finishLoadingIfReady();
    }

    /**
     * Dispatches onLoadingFinished once, at the first call after onActivityCreated, and only if
     * loading has not already finished. Every other call only sets the flag, so repeated calls
     * never dispatch twice.
     */
    private void finishLoadingIfReady() {
        if (!loadingFinished && activityCreated) {
            loadingFinished = true;
            onLoadingFinished();
        } else {
            loadingFinished = true;
        }
    }
}
