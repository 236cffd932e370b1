/*
 * Shows a song's leaderboard after play and lets the user share their place in it. Song uid, name
 * and artist come from the arguments on attach. Leaders are fetched with
 * HighscoreGlobal.getLeaders and filled in by LeaderboardPopulateTask while a loader covers the
 * content. showUserRecord fills the pinned footer and share menu, onScroll swaps footer and
 * in-list row, and shareToItem sends a picture, message and link.
 */
package com.callavex.guitar.player.aftersong;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.activities.LoadingActivity;
import com.callavex.guitar.ui.widgets.ContextMenuList;
import com.callavex.guitar.utils.leaderboards.Highscore;
import com.callavex.guitar.utils.leaderboards.HighscoreGlobal;
import com.callavex.guitar.utils.leaderboards.HighscoreItem;
import com.callavex.guitar.utils.leaderboards.LeaderboardAdapter;
import com.callavex.guitar.utils.share.CreateSharePictureTask;
import com.callavex.guitar.utils.share.CreateShareRankPictureTask;
import com.callavex.guitar.wrappers.ShareAction;
import com.callavex.guitar.wrappers.ShareItem;
import com.parse.ParseObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AfterSongLeaderboardFragment extends BaseAfterSongFragment implements AbsListView.OnScrollListener {
    /**
     * One listener serves both the footer's share button and the in-list user row's share button.
     */
    View.OnClickListener shareClickListener = new ShareClickListener(this);
    LeaderboardAdapter adapter;
    /**
     * Once true, onActivityCreated rebinds the existing adapter instead of fetching again, and
     * onResume skips the loader.
     */
    boolean adapterLoaded;
    ListView listView;
    View footerView;
    RelativeLayout loaderLayout;
    View contentView;
    ContextMenuList shareMenu;
    /**
     * 0-based list index of the user's row; -1 means the user has no row. It is reset in
     * onDestroy.
     */
    int userPosition = -1;
    String songUid;
    private String songArtist;
    String songName;
    /**
     * The user's score as text, filled by showUserRecord and used for sharing. It stays empty if
     * the user has no row.
     */
    String userScore = "";

    void hideLoader() {
        // Clearing the image's animation stops the spinner as well as hiding it.
        loaderLayout.setVisibility(View.GONE);
        ((ImageView) loaderLayout.findViewById(R.id.dynamic_image_loader)).setAnimation(null);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showLoader() {
        contentView.setVisibility(View.INVISIBLE);
        loaderLayout.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) loaderLayout.findViewById(R.id.dynamic_image_loader);
        imageView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading_dark));
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // A recreated view reuses the loaded adapter and scrolls back to the top instead of
        // fetching again.
        if (adapterLoaded) {
            listView.setAdapter(adapter);
            listView.setSelection(0);
            return;
        }
        // continueWith runs for any outcome on Bolts' immediate executor, so UI work is posted to
        // Task.UI_THREAD_EXECUTOR. A fault or cancel only hides the loader; results are populated
        // only while the activity, fragment and list are usable.
        HighscoreGlobal.getLeaders(songUid).continueWith(task -> {
            if (task.isFaulted() || task.isCancelled()) {
                Task.call(() -> {
                    hideLoader();
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
                return null;
            }
            if (activity != null && !activity.isFinishing() &&
                        listView != null) {
                    List list = task.getResult();
                    if (isAdded() &&
                            listView != null && listView.isEnabled()) {
                        new LeaderboardPopulateTask(AfterSongLeaderboardFragment
                                .this, list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                }
            return null;
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments must be set before attach, since a null bundle would throw here. songUid has
        // to be ready before onActivityCreated fetches leaders.
        Bundle arguments = getArguments();
        songUid = arguments.getString("key_song_uid");
        songName = arguments.getString("song_name");
        songArtist = arguments.getString("song_artist");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Back to -1, the no-row value, so nothing from a past list is reused.
        userPosition = -1;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // shareMenu exists only after showUserRecord has found a user row.
        if (this.shareMenu != null) {
            shareMenu.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader shows only until the leaderboard has loaded once.
        if (!adapterLoaded) {
            showLoader();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View childAt;
        if (adapter != null) {
            boolean userRowVisible;
            // When the list overflows the screen, partly shown rows count: first 10 with count 8
            // covers positions 10 to 17.
            if (totalItemCount > visibleItemCount) {
                userRowVisible = firstVisibleItem <= this.userPosition && this.userPosition <= (visibleItemCount + firstVisibleItem) + -1;
            } else if (totalItemCount <= 0) {
                userRowVisible = false;
            } else {
                // only count rows that are fully on screen
                int firstFullyVisible = firstVisibleItem;
                // A top row with a negative top is cut off, so it is dropped and the range starts
                // one row later. For example, first 0 with count 5 becomes rows 1 to 4.
                if (this.listView.getChildAt(this.listView.getFirstVisiblePosition()).getTop() < 0) {
                    visibleItemCount--;
                    firstFullyVisible = firstVisibleItem + 1;
                }
                // Likewise, a bottom row reaching past the list's height is dropped from the
                // count.
                if (this.listView.getChildAt(this.listView.getLastVisiblePosition()).getBottom() > this.listView.getHeight()) {
                    visibleItemCount--;
                }
                userRowVisible = firstFullyVisible <= this.userPosition && this.userPosition <= (firstFullyVisible + visibleItemCount) - 1;
            }
            // With the row on screen, hide the footer and hand the row's own share button to the
            // share menu. userPosition - firstVisibleItem turns an adapter position into a child
            // index: user 12 with first 10 is child 2.
            if (userRowVisible) {
                this.footerView.setVisibility(View.GONE);
                if (this.shareMenu != null && (childAt = absListView.getChildAt(this.userPosition - firstVisibleItem)) != null) {
                    View findViewById = childAt.findViewById(R.id.button_share);
                    findViewById.setOnClickListener(shareClickListener);
                    findViewById.setTag("From user record");
                    this.shareMenu.setAutoAdjustment(true);
                    this.shareMenu.addView(findViewById);
                    return;
                }
                return;
            } else if (this.footerView.getVisibility() != 0) {
                // pin the user's row above or below the list while it is scrolled out of view
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.footerView.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.listView.getLayoutParams();
                if (firstVisibleItem >= this.userPosition) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    layoutParams2.addRule(RelativeLayout.ABOVE, 0);
                    layoutParams2.addRule(RelativeLayout.BELOW, this.footerView.getId());
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    layoutParams2.addRule(RelativeLayout.BELOW, 0);
                    layoutParams2.addRule(RelativeLayout.ABOVE, this.footerView.getId());
                }
                this.footerView.setLayoutParams(layoutParams);
                this.footerView.setVisibility(View.VISIBLE);
                this.listView.setLayoutParams(layoutParams2);
                this.footerView.requestLayout();
                this.listView.requestLayout();
                return;
            } else {
                return;
            }
        }
        // With no adapter yet, if the user's row is known and a share menu exists, that row's
        // share button is registered.
        if (this.userPosition >= 0 && this.shareMenu != null) {
            childAt = absListView.getChildAt(this.userPosition - firstVisibleItem);
            if (childAt != null) {
                addShareView(childAt.findViewById(R.id.button_share));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    protected void setupUi(View view) {
        // Clears the holder and list backgrounds so the after-song background shows through.
        // setBackground needs API 16; older devices use setBackgroundDrawable.
        View findViewById = view.findViewById(R.id.leaderboard_holder);
        findViewById.setBackgroundColor(0);
        if (Build.VERSION.SDK_INT >= 16) {
            findViewById.setBackground(null);
        } else {
            findViewById.setBackgroundDrawable(null);
        }
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.leaderboard_padding);
        findViewById.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        this.contentView = view.findViewById(R.id.content);
        this.loaderLayout = (RelativeLayout) view.findViewById(R.id.loader_layout_dark);
        this.footerView = view.findViewById(R.id.footer);
        ((TextView) view.findViewById(R.id.title)).setVisibility(View.GONE);
        this.listView = (ListView) view.findViewById(R.id.list_view);
        this.listView.setBackgroundColor(0);
        this.listView.setDivider(new ColorDrawable(getResources().getColor(R.color.leaderboard_user_divider)));
        this.listView.setDividerHeight(2);
        if (Build.VERSION.SDK_INT >= 16) {
            this.listView.setBackground(null);
        } else {
            this.listView.setBackgroundDrawable(null);
        }
    }

    @Override
    protected void updateLeaderboard() {
        // onSuccess runs the continuation only when the fetch succeeds, so faults and
        // cancellations skip it. The result is populated under the same checks as in
        // onActivityCreated.
        showLoader();
        HighscoreGlobal.getLeaders(songUid).onSuccess(task -> {
            if (activity != null && !activity.isFinishing() &&
                        listView != null) {
                    List list = task.getResult();
                    if (isAdded() &&
                            listView != null && listView.isEnabled()) {
                        new LeaderboardPopulateTask(AfterSongLeaderboardFragment
                                .this, list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                }
            return null;
        });
    }

    void showUserRecord(List list) {
        // Does nothing unless a user row was found; the list must hold an item at userPosition.
        if (userPosition >= 0) {
            // The scroll listener is attached only when there is a user row to track.
            listView.setOnScrollListener(this);
            HighscoreItem userItem = (HighscoreItem) list.get(userPosition);
            int position = userPosition;
            if (adapter != null && footerView != null) {
                userScore = String.valueOf(Integer.valueOf(userItem.getScore()));
                adapter.setUserViewData(footerView, userItem, position, false);
            }
            adapter.setUserPosition(userPosition);
            // A new menu is built on each call, and every item's action shares through shareToItem
            // with that item.
            shareMenu = new ContextMenuList(getActivity());
            for (ShareItem shareItem : shareMenu.getItems()) {
                shareItem.setAction(() -> shareToItem(shareItem));
            }
            View shareButton = footerView.findViewById(R.id.button_share);
            shareButton.setOnClickListener(shareClickListener);
            shareButton.setTag("From user record");
            shareMenu.setAutoAdjustment(true);
            shareMenu.addView(shareButton);
        }
    }

    public void shareToItem(ShareItem shareItem) {
        // The loading screen is finished on the UI thread as soon as the highscore update
        // completes, whatever its outcome. Nothing is shared without a returned ParseObject.
        LoadingActivity.startLoading(getActivity());
        Highscore.updateHighscore(this.songUid).continueWith(task -> {
            Task.call(() -> {
                LoadingActivity.finishLoading();
                return null;
            }, Task.UI_THREAD_EXECUTOR);
            ParseObject parseObject = task.getResult();
            if (parseObject != null) {
                Future pictureFuture;
                String link;
                // The picture is built on its own single-thread executor. shutdown after submit
                // lets that task finish while taking no more, and the share action receives the
                // future.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                String message;
                // With no row, or an index above 100, the message uses the saved highscore and the
                // picture uses userScore. Indexes 0 to 100 share the 1-based rank, so index 4
                // sends "5".
                if (this.userPosition < 0 || this.userPosition > 100) {
                    message = getString(R.string.share_image_text, String.valueOf(YokeeSettings.getInstance().getMySong(AfterSongLeaderboardFragment.this.songUid).getHighscore()), AfterSongLeaderboardFragment
                            .this.songName);
                    link = getString(R.string.challenge_friend_link, parseObject.getObjectId());
                    pictureFuture = executor.submit(new CreateSharePictureTask(String.valueOf(userScore), songName, songUid, false));
                } else {
                    message = getString(R.string.share_connected_message, String.valueOf(this.userPosition + 1), this.songName);
                    link = getString(R.string.challenge_friend_link, parseObject.getObjectId());
                    pictureFuture = executor.submit(new CreateShareRankPictureTask(String.valueOf(this.userPosition + 1), this.userPosition + 1, this.songName, this.songUid));
                }
                executor.shutdown();
                // Facebook gets the picture future, score, rank, artist, song and link. SMS gets
                // the message and link as text only. Every other target gets the picture, the same
                // text and a title.
                if (shareItem.getType() == ShareItem.TYPE.FACEBOOK) {
                    ShareAction.shareFB(getActivity(), pictureFuture, this.userScore, this.userPosition + 1, this.songArtist, this.songName, getString(R.string.challenge_friend_link, parseObject.getObjectId()));
                } else if (shareItem.getType() == ShareItem.TYPE.SMS) {
                    ShareAction.startSmsIntent(message + "\n" + link, getActivity());
                } else {
                    ShareAction.shareConnected(getActivity(), shareItem, pictureFuture, message + "\n" + link, getString(R.string.share_connected_title));
                }
            }
            return null;
        });
    }

    private void addShareView(View view) {
        shareMenu.setAutoAdjustment(true);
        shareMenu.addView(view);
    }

    @Override
    protected int getViewId() {
        return R.layout.leaderboard_fragment_aftersong;
    }
}
