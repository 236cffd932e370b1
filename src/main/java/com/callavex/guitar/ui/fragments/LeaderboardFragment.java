/*
 * Shows the global leaderboard for one song, named by the UID given to newInstance, and lets the
 * user share their rank or highscore. onCreate resolves the song and starts refreshing the user's
 * highscore. onCreateView builds the title, shows a loader and fetches the leaders, which
 * showLeaders hands to a background UserPositionTask. onScroll keeps the user's own row reachable
 * by showing a pinned footer copy of it at the top or bottom whenever that row is not fully on
 * screen. Share actions wait on the highscore task and use the picture future from
 * createSharePicture, choosing rank or highscore wording from selectedPosition.
 */
package com.callavex.guitar.ui.fragments;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bolts.Task;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.player.GameActivity;
import com.callavex.guitar.ui.activities.LoadingActivity;
import com.callavex.guitar.ui.widgets.ContextMenuList;
import com.callavex.guitar.user.songs.MySongs;
import com.callavex.guitar.utils.CustomTypefaceSpan;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.leaderboards.Highscore;
import com.callavex.guitar.utils.leaderboards.HighscoreGlobal;
import com.callavex.guitar.utils.leaderboards.HighscoreItem;
import com.callavex.guitar.utils.leaderboards.LeaderboardAdapter;
import com.callavex.guitar.utils.share.CreateSharePictureTask;
import com.callavex.guitar.utils.share.CreateShareRankPictureTask;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.ShareAction;
import com.callavex.guitar.wrappers.ShareItem;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LeaderboardFragment extends BaseFragment implements AbsListView.OnScrollListener{

    static final String TAG = "LeaderboardFragment";

    View contentView;
    RelativeLayout loaderLayout;
    ListView listView;
    LeaderboardAdapter adapter;
    View footerView;
    View shareView;

    /**
     * Resolved in onCreate, before onCreateView reads its title and UID; the tutorial UID maps to
     * a fixed entry instead of a settings lookup.
     */
    CatalogSongEntry songEntry;
    /**
     * Started in onCreate; each share action continues from it so the post can carry the highscore
     * object id in the challenge link.
     */
    private Task<Highscore> highscoreTask;
    /**
     * Image file produced by createSharePicture, passed as a future to the Facebook and connected
     * share calls.
     */
    private Future<File> shareFuture;
    /**
     * Created by setupShareItems; addShareView dereferences it, the scroll handler checks it for
     * null before use, and onDetach disposes it.
     */
    ContextMenuList contextMenu;
    /**
     * Zero-based list index of the user's own row, or -1 when there is none; 0 to 99 mean a
     * top-100 rank shared as selectedPosition + 1, so index 4 is rank 5.
     */
    int selectedPosition = -1;
    /**
     * Filled by showUserRecord and sent as the score text with Facebook shares; it stays empty
     * until then.
     */
    String highscoreText = "";

    /**
     * Stores the song UID under the key that onCreate reads back, so the fragment must be built
     * through here for onCreate to find it.
     */
    public static LeaderboardFragment newInstance(String songUID) {
        Bundle args = new Bundle();
        args.putString("key_song_uid", songUID);
        LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
        leaderboardFragment.setArguments(args);
        return leaderboardFragment;
    }

    @Override
    public String getTitle(){
        return getString(R.string.leaderboard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String songUID = getArguments().getString("key_song_uid");
        // Started early so the refresh may already be finished by the time the user taps a share
        // item.
        highscoreTask = Highscore.updateHighscore(songUID);
        AnalyticsWrapper.getAnalytics().trackScreen("Leaderboard screen");
        AnalyticsWrapper.getAnalytics().trackEvent("Leaderboard screen","Show",songUID,0L);
        // The tutorial is matched by its UID resource and gets a fixed entry; any other UID is
        // looked up in the song catalog held by YokeeSettings.
        if (songUID.equals(getString(R.string.tutorial_uid))) {
            songEntry = CatalogSongEntry.TUTORIAL;
        } else {
            YokeeSettings yokeeSettings = YokeeSettings.getInstance();
            songEntry = yokeeSettings.getSongByUID(songUID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedPosition = -1;
    }

    /**
     * Overridden without calling super, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Guarded because contextMenu exists only after setupShareItems has run.
        if (contextMenu != null) {
            contextMenu.dispose();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any existing items so only the leaderboard menu is shown.
        menu.clear();
        inflater.inflate(R.menu.leaderboards_menu, menu);

        // The share item uses a custom action view, and clicks are taken on its inner view.
        shareView = menu.findItem(R.id.share).getActionView().findViewById(R.id.share_menu_item_view);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar));

        // addShareView runs first and throws if contextMenu has not been created yet; the
        // exception is logged and the click listener and tag are then left unset.
        try {
            addShareView(shareView);
            shareView.setOnClickListener(shareClickListener);
            // Marks this as the navigation share button, as opposed to "From user record" on the
            // user's list row.
            shareView.setTag("From navigation");
        } catch (Exception ex){
            YokeeLog.error(TAG,ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leaderboard_fragment, container, false);
        contentView = rootView.findViewById(R.id.content);
        loaderLayout = (RelativeLayout) rootView.findViewById(R.id.loader_layout_dark);
        // The content stays hidden behind the loader until hideLoader restores it.
        showLoader();

        footerView = rootView.findViewById(R.id.footer);
        Typeface typefaceBold = Typeface.createFromAsset(
                YokeeApplication.getInstance().getAssets(),
                "Roboto-Medium.ttf" );
        Typeface typefaceNormal = Typeface.createFromAsset(
                YokeeApplication.getInstance().getAssets(),
                "Roboto-Regular.ttf" );

        // The whole title gets the regular face through the span named spanBold, then the song
        // title inside it is overlaid with the medium face and dark grey; a title found at index
        // 10 with length 4 gets both overlays on characters 10 to 13.
        String result = getString(R.string.leaderboard_title,songEntry.getSongTitle());
        SpannableString titleSString = new SpannableString( result );
        CustomTypefaceSpan spanBold = new CustomTypefaceSpan(typefaceNormal);
        titleSString.setSpan(spanBold, 0, result.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        CustomTypefaceSpan spanNormal = new CustomTypefaceSpan(typefaceBold);
        int boldStart = result.indexOf(songEntry.getSongTitle());
        int boldFinish = result.indexOf(songEntry.getSongTitle());
        titleSString.setSpan(spanNormal, boldStart, boldFinish + songEntry.getSongTitle().length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        Resources res = getResources();
        int darkGrey = res.getColor(R.color.video_grid_dark);
        ForegroundColorSpan grey = new ForegroundColorSpan(darkGrey);
        int greyStart = result.indexOf(songEntry.getSongTitle());
        int greyFinish = result.indexOf(songEntry.getSongTitle());
        titleSString.setSpan(grey, greyStart, greyFinish + songEntry.getSongTitle().length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(titleSString);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // Leaders load asynchronously; on failure the fragment leaves by popping the back stack,
        // first showing a bad-connection popup when there is no network, and on success the list
        // goes to showLeaders.
        HighscoreGlobal.getLeaders(songEntry.getUID()).continueWith(task -> {
            if (task.isFaulted()) {
                YokeeLog.error(TAG, "getLeaders : " + task.getError().getMessage());
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                // Skipped when the activity is gone or finishing, since the popup and the back
                // stack both need a live activity.
                if (activity != null && !activity.isFinishing()) {
                    if (!YokeeApplication.isNetworkConnected()) {
                        BadConnectionPopup popup = BadConnectionPopup.newInstance(activity.getString(R.string
                                        .bad_connection_msg),
                                activity.getString(R.string.dialog_confirm_report_problem_button_ok),
                                true);
                        popup.show(activity.getSupportFragmentManager(), null);
                    }
                    activity.getSupportFragmentManager().popBackStack();
                    // Runs the pop at once instead of leaving it queued.
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
            } else {
                showLeaders(task.getResult());
            }
            return null;
        });

        AppCompatActivity parent = (AppCompatActivity) getActivity();
        // In MainActivity the drawer toggle is turned off; in GameActivity the root is padded by
        // the action bar height so the content starts below the bar.
        if (parent instanceof MainActivity) {
            ((MainActivity)parent).setDrawerIndicatorEnabled(false);
        } else if (parent instanceof GameActivity) {
            rootView.setPadding(0, parent.getSupportActionBar().getHeight(), 0, 0);
        }
        // Needed for onCreateOptionsMenu to be called and the share item to appear.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll (AbsListView view,
                          final int firstVisibleItem,
                          final int visibleItemCount,
                          final int totalItemCount) {

        // With an adapter, decides whether the user's row is fully on screen, to choose between
        // using the row itself or the pinned footer copy.
        if (adapter != null) {
            boolean selectedInListBox = false;
            // When the list overflows, the plain visible range decides, and rows cut off at the
            // edges still count as visible.
            if (totalItemCount > visibleItemCount) {
                selectedInListBox = (selectedPosition >= firstVisibleItem && selectedPosition <= (firstVisibleItem + visibleItemCount - 1));
            } else {
                // When every item fits, cut-off edge rows are excluded: firstVisibleItem 0 with 5
                // visible and a top row at -10 px gives start 1 and end 1+5-1-1 = 4, and a bottom
                // row spilling past the list height lowers end to 3.
                if (totalItemCount <= 0) {
                    selectedInListBox = false;
                } else {
                    int pos = listView.getFirstVisiblePosition();
                    View item = listView.getChildAt(pos);
                    int visibleShift = 0;
                    int startPosition = firstVisibleItem;
                    if (item.getTop() < 0) {
                        //Some item is partially visible above the list box area
                        visibleShift = -1;
                        startPosition++;
                    }
                    int endPosition = startPosition + visibleItemCount + visibleShift - 1;
                    pos = listView.getLastVisiblePosition();
                    item = listView.getChildAt(pos);
                    if (item.getBottom() > listView.getHeight()) {
                        //Some item is partially visible below the list box area
                        endPosition--;
                    }
                    selectedInListBox = (selectedPosition >= startPosition && selectedPosition <= endPosition);
                }
            }

            // The user's row is visible, so the footer copy is hidden and that row's own share
            // button is wired to the share listener and the context menu.
            if (selectedInListBox) {
                footerView.setVisibility(View.GONE);
                if (contextMenu != null) {
                    View selectedItem = view.getChildAt(selectedPosition - firstVisibleItem);
                    if (selectedItem != null) {
                        View shareFromList = selectedItem.findViewById(R.id.button_share);
                        shareFromList.setOnClickListener(shareClickListener);
                        shareFromList.setTag("From user record");
                        contextMenu.setAutoAdjustment(true);
                        contextMenu.addView(shareFromList);
                    }
                }
            } else {
                // The footer is rearranged only when it is not already showing, so repeated scroll
                // events do not redo the layout.
                if (footerView.getVisibility() != View.VISIBLE) {
                    // The selected list item is not visible in the list box.
                    RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
                    RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                    // The top case needs the row's index to be at or above the first visible one
                    // and at least one visible item; passing 0 to addRule removes the opposite
                    // rule, so top and bottom pinning are never both set.
                    if (firstVisibleItem >= selectedPosition && visibleItemCount > 0) {
                        // The selected list item is above the first visible item
                        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        footerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        listParams.addRule(RelativeLayout.ABOVE, 0);
                        listParams.addRule(RelativeLayout.BELOW, footerView.getId());
                    } else {
                        // The selected list item is under the last visible item
                        footerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        listParams.addRule(RelativeLayout.BELOW, 0);
                        listParams.addRule(RelativeLayout.ABOVE, footerView.getId());
                    }
                    footerView.setLayoutParams(footerParams);
                    footerView.setVisibility(View.VISIBLE);
                    listView.setLayoutParams(listParams);
                    footerView.requestLayout();
                    listView.requestLayout();
                }
            }
        } else {
            // Without an adapter, the row is registered with the menu only when a row is selected
            // and the menu exists; getChildAt takes an index among visible children, hence the
            // subtraction of firstVisibleItem.
            if (selectedPosition >= 0 && contextMenu != null) {
                View selectedItem = view.getChildAt(selectedPosition - firstVisibleItem);
                if (selectedItem != null) {
                    View shareFromList = selectedItem.findViewById(R.id.button_share);
                    addShareView(shareFromList);
                }
            }
        }
    }

    /**
     * Refresh path: fetches the user's songs, then the leaders, ignoring the fetch's result and
     * error; unlike onCreateView, a failure here is only logged.
     */
    public void updateLeaderboardList() {
        showLoader();
        MySongs.fetchAsync((result, e) -> HighscoreGlobal.getLeaders(songEntry.getUID()).continueWith(task -> {
            if (task.isFaulted()) {
                YokeeLog.error(TAG, task.getError());
            } else {
                showLeaders(task.getResult());
            }
            return null;
        }));
    }

    /**
     * Fills the pinned footer with the user's row and keeps the score text for Facebook shares;
     * does nothing before both the adapter and the footer exist.
     */
    void showUserRecord(HighscoreItem item, int position) {
        if (adapter != null && footerView != null) {
            highscoreText = String.valueOf(Integer.valueOf(item.getScore()));
            adapter.setUserViewData(footerView, item, position, false);
        }
    }

    private void showLeaders(List<HighscoreItem> highScoreList) {
        // Proceeds only while the fragment is attached and the list is usable, computing the
        // user's position on the thread pool; otherwise the fragment pops itself off the back
        // stack, logging any exception such as a missing activity.
        if (isAdded() && listView != null && listView.isEnabled()){
            UserPositionTask positionTask = new UserPositionTask(this, highScoreList);
            positionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            YokeeLog.error(TAG,"getLeaders : listView disabled");
            try{
                getActivity().getSupportFragmentManager().popBackStack();
            }catch(Exception ex){
                YokeeLog.error(TAG,ex.getMessage());
            }
        }
    }

    /**
     * Builds the share image on its own single thread: a rank picture for indexes 0 to 99, where
     * index 0 is rank 1, otherwise a picture of the song's saved highscore. shutdown lets the
     * submitted task finish while refusing further work.
     */
    final void createSharePicture(){
        ExecutorService service = Executors.newSingleThreadExecutor();
        if (selectedPosition >= 0 && selectedPosition < 100) {
            shareFuture = service.submit(new CreateShareRankPictureTask(String.valueOf(selectedPosition + 1), selectedPosition + 1,
                    songEntry.getSongTitle(), songEntry.getUID()));
        } else {
            shareFuture = service.submit(new CreateSharePictureTask(String.valueOf(YokeeSettings.getInstance().getMySong(songEntry.getUID()).getHighscore()),
                    songEntry.getSongTitle(), songEntry.getUID(), false));
        }
        service.shutdown();
    }

    final void setupShareItems(){
        // Each call creates a new menu. Each item's action shows the loading activity, waits for
        // highscoreTask, then switches to the UI thread to finish loading and share.
        contextMenu = new ContextMenuList(getActivity());
        for (ShareItem shareItem :contextMenu.getItems()){
            shareItem.setAction(() -> {
                LoadingActivity.startLoading(getActivity());
                highscoreTask.continueWith(task -> Task.call(() -> {
                    LoadingActivity.finishLoading();

                    if (task.isFaulted()) {
                        YokeeLog.error(TAG, task.getError());
                    } else {
                        Highscore highscore = task.getResult();
                        String postMessage;
                        // Same top-100 rule as createSharePicture, so the text matches the picture
                        // being rendered.
                        if (selectedPosition >= 0 && selectedPosition < 100) {
                            // share my rank on the leaderboard
                            postMessage = getString(R.string.share_connected_message, String.valueOf(selectedPosition + 1), songEntry.getSongTitle())
                                    + "\n" + getString(R.string.challenge_friend_link, highscore.getObjectId());
                        } else {
                            // share my highscore instead of the rank
                            String score = String.valueOf(YokeeSettings.getInstance().getMySong(songEntry.getUID()).getHighscore());
                            postMessage = getString(R.string.share_image_text, score, songEntry.getSongTitle())
                                    + "\n" + getString(R.string.challenge_friend_link, highscore.getObjectId());
                        }

                        // Facebook gets the picture future, score text and rank; SMS gets only the
                        // text; every other type gets the picture future and text.
                        if (shareItem.getType() == ShareItem.TYPE.FACEBOOK) {
                            ShareAction.shareFB(getActivity(), shareFuture, highscoreText,
                                    selectedPosition + 1,
                                    songEntry.getSongArtist(),
                                    songEntry.getSongTitle(),
                                    getString(R.string.challenge_friend_link, highscore.getObjectId()));
                        } else if (shareItem.getType() == ShareItem.TYPE.SMS) {
                            ShareAction.startSmsIntent(postMessage, getActivity());
                        } else {
                            ShareAction.shareConnected(getActivity(), shareItem, shareFuture, postMessage, getString(R.string.share_connected_title));
                        }
                    }
                    return null;

                }, Task.UI_THREAD_EXECUTOR));

            });
        }
    }

    /**
     * One instance serves both the menu share button and the user's row button; the two differ
     * only by the tag set on each view.
     */
    View.OnClickListener shareClickListener = new ShareClickListener(this);

    /**
     * Needs contextMenu from setupShareItems; auto adjustment is enabled before the view is added.
     */
    void addShareView(View view){
        contextMenu.setAutoAdjustment(true);
        contextMenu.addView(view);
    }

    private void showLoader(){
        // INVISIBLE keeps the content's layout space while the loader covers it.
        contentView.setVisibility(View.INVISIBLE);
        loaderLayout.setVisibility(View.VISIBLE);
        ImageView loadingImageView = (ImageView) loaderLayout.findViewById(R.id.dynamic_image_loader);
        Animation loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_dark);
        loadingImageView.startAnimation(loadingAnimation);
    }

    void hideLoader(){
        // Clears the loading animation from the hidden image before the content is shown again.
        loaderLayout.setVisibility(View.GONE);
        ((ImageView) loaderLayout.findViewById(R.id.dynamic_image_loader)).setAnimation(null);
        contentView.setVisibility(View.VISIBLE);
    }
}
