/*
 * Base for song lists that play a preview of whichever song sits at the top of the list. When
 * scrolling stops, onScrollStateChanged snaps to the first visible item and plays it if it differs
 * from the last one played. Touch or fling scrolling away from it hides the playing indicators and
 * stops the player. onScroll also asks the load helper for more items at the end and sizes an
 * empty footer so the last song can reach the top. Subclasses supply the layout, adapter, load
 * helper and the song entry for a position.
 */
package com.callavex.guitar.ui.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.callavex.guitar.R;
import com.callavex.guitar.audio.IPreviewMediaPlayer;
import com.callavex.guitar.audio.PreviewMediaPlayer;
import com.callavex.guitar.ui.adapters.BaseSongAdapter;
import com.callavex.guitar.utils.LoadHelper;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.tasks.PreviewSongDownloadTask;
import com.callavex.guitar.wrappers.CatalogSongEntry;

import java.util.ArrayDeque;
import java.util.Queue;

public abstract class ListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Also used as the debug log tag in updateList.
     */
    public static final String UPDATE_LISTS_ACTION = "update_lists";
    private static final String TAG = "ListFragment";

    protected ListView listView;
    protected boolean footerIsInitialized;
    /**
     * Created in onCreate with a song-finished listener; onDestroy releases it and sets it to
     * null, which is why pageChanged checks for null.
     */
    IPreviewMediaPlayer previewPlayer;
    /**
     * When set, the next idle onScroll auto-plays the first visible song; onPause sets it so a
     * returning list starts playing again.
     */
    protected boolean playSongFromStart;
    protected boolean resumeFirstSongAfterStart;

    /**
     * Adapter index of the first visible item, updated on every scroll; playPreview takes its song
     * from here.
     */
    int currentPosition;
    /**
     * Index last handed to playPreview, reset to -1 in onResume so the first idle stop always
     * plays.
     */
    private int lastPlayedPosition;
    boolean previewShowing;
    /**
     * Views made visible by showPreviewState, queued so hideAnimatedViews can hide them all at
     * once.
     */
    Queue<View> animatedViews;
    boolean paused;
    boolean shouldPlay;
    boolean userScrolling;
    private View footerView;
    /**
     * True during touch or fling scrolling; in onScroll it chooses between stopping the preview
     * and auto-starting one.
     */
    private boolean scrollBusy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        previewPlayer = new PreviewMediaPlayer(new SongFinishedListener(this));
        animatedViews = new ArrayDeque<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);

        listView = (ListView) rootView.findViewById(R.id.list_view);

        // The footer is disabled and has no click handler, so it acts only as empty space;
        // onScroll sets its height later.
        footerView = inflater.inflate(R.layout.list_songs_empty_footer, null);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        footerView.setEnabled(false);
        footerView.setOnClickListener(null);

        // The adapter is set after addFooterView, an order older Android versions require.
        listView.setAdapter(getAdapter());

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previewPlayer.onDestroy();
        previewPlayer = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        YokeeLog.info(TAG, "Clicked on item in list " + i);
        userScrolling = false;
        previewShowing = false;
        shouldPlay = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // pageChanged clears playSongFromStart, so the flag is set again afterwards to make the
        // first idle scroll after resuming start the top song.
        pageChanged();
        paused = true;
        userScrolling = false;
        previewShowing = false;
        playSongFromStart = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Puts the list at index 0 with nothing counted as played yet.
        currentPosition = 0;
        lastPlayedPosition = -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state change, idle included, counts as user scrolling.
        userScrolling = true;
        if (scrollState == SCROLL_STATE_IDLE) { // scrolling stopped
            // Snaps the list so the first visible item sits at the top.
            listView.setSelection(currentPosition);
            // if we're scrolling into a different song, then play it
            if (currentPosition != lastPlayedPosition) playPreview();
            scrollBusy = false;
        } else if ((scrollState == SCROLL_STATE_FLING) || (scrollState == SCROLL_STATE_TOUCH_SCROLL)) {
            scrollBusy = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        currentPosition = firstVisibleItem;
        // lastItem equal to totalItemCount means the end of the list, footer included, is on
        // screen, so the next page is requested.
        int lastItem = firstVisibleItem + visibleItemCount;
        if (lastItem == totalItemCount && lastItem > 0) {
            getLoadHelper().loadNext();
            // The footer is sized once per page as the list height minus one row plus a fifth of a
            // row, so the last song can scroll to the top; a 1000 px list with 200 px rows gives
            // 800 + 40 = 840 px.
            if (getAdapter().getCount() > 0 && !footerIsInitialized) {
                footerIsInitialized = false;

                if (listView != null) {
                    //The onscroll can occur before all the list items are in the listbox, so we need to validate value
                    View child = listView.getChildAt(0);
                    View parent = footerView.findViewById(R.id.empty_footer_list_view);

                    if (child != null && footerView != null) {
                        int measuredHeight = listView.getHeight() - child.getHeight();

                        int padding = child.getHeight() / 5;
                        measuredHeight += padding;

                        ViewGroup.LayoutParams viewParams = parent.getLayoutParams();
                        if (viewParams != null) {
                            viewParams.height = measuredHeight;
                            parent.setLayoutParams(viewParams);
                        } else {
                            //onScroll is called before layout inflation is complete
                            listView.removeFooterView(footerView);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    measuredHeight
                            );

                            parent.setLayoutParams(params);
                            parent.setMinimumHeight(measuredHeight);
                            listView.addFooterView(footerView);
                        }
                        // Marked done only once a row existed to measure, so earlier calls try
                        // again.
                        footerIsInitialized = true;
                    }
                }
            }
        }

        // While the user drags or flings past the last played song, the indicators are hidden and
        // a showing preview is stopped.
        if(scrollBusy){
            if (firstVisibleItem != lastPlayedPosition) {
                // we've scrolled to another item, by touch/swipe etc
                if (userScrolling) hideAnimatedViews();

                if (previewShowing && userScrolling) {
                    // yes, let's return to paused state
                    previewShowing = false;
                    previewPlayer.stop();
                }
            }

        } else {
            // if song has finished playing, then playSongFromStart flag should be set, and that means:
            // auto scroll to this item at time 0 and start song
            if (totalItemCount>0) {
                //yes, we're ready
                if (playSongFromStart && (getAdapter().getCount() > 0)) {
                    // Auto-start waits for an item at the first visible index; clearing the flag
                    // makes it fire only once.
                    if (getAdapter().getItem(firstVisibleItem) != null) {
                        // yes, we can kick off the song
                        playSongFromStart = false;
                        shouldPlay = true;
                        resumeFirstSongAfterStart = true;
                        playPreview();
                    }
                }
            }
        }
    }

    /**
     * Returns to a quiet state: clears the auto-play and footer flags, restores the first row's
     * play button and stops the player if it still exists.
     */
    public void pageChanged() {
        playSongFromStart = false;
        footerIsInitialized = false;
        scrollBusy = false;
        resumeFirstSongAfterStart = false;
        resetPlayButtons();

        if (previewPlayer != null) {
            previewPlayer.stop();
        }
    }

    public void updateList() {
        try {
            YokeeLog.debug(UPDATE_LISTS_ACTION, ">> updateList " + getName());
            // Exceptions from the adapter refresh are logged rather than thrown.
            getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    void showPreviewState(boolean loading) {
        // Always uses the first visible row, the one snapped to the top; its views are queued so
        // scrolling can hide them.
        previewShowing = true;
        View playImageView = listView.getChildAt(0).findViewById(R.id.songbook_list_item_play);
        ImageView animationView = (ImageView) listView.getChildAt(0).findViewById(R.id.eqAnimation);
        if (playImageView != null) {
            animatedViews.add(playImageView);
            animatedViews.add(animationView);
            playImageView.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.VISIBLE);
            // While loading, the grey placeholder shows and the button is not activated; otherwise
            // the equalizer animation starts and the button is activated.
            playImageView.setActivated(!loading);
            if (loading) {
                animationView.setBackgroundResource(R.drawable.preview_animation_grey);
            } else {
                animationView.setBackgroundResource(R.drawable.equalizer_animation);
                ((AnimationDrawable) animationView.getBackground()).start();
            }
            playImageView.setOnClickListener(new PreviewToggleClickListener(this, playImageView, animationView));
        }
    }

    final void resetPlayButtons() {
        // Does nothing before the list exists or has rows.
        final View child = (listView != null) ? listView.getChildAt(0) : null;
        if(child != null) {
            // revert first item to pause state
            final View playImageView = child.findViewById(R.id.songbook_list_item_play);
            final View animationView = child.findViewById(R.id.eqAnimation);

            if(playImageView != null && animationView != null) {
                playImageView.setActivated(false);
                animationView.setBackgroundResource(R.drawable.preview_animation_grey);
            }
        }
    }

    private void playPreview() {
        CatalogSongEntry songEntry = getSongEntry(currentPosition);
        // Recorded before the download starts so another idle stop on the same song does not start
        // it again.
        lastPlayedPosition = currentPosition;
        PreviewSongDownloadTask task = new PreviewSongDownloadTask();
        task.setPreviewLoadingListener(new PreviewLoadedListener(this)).setSongEntry(songEntry)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void hideAnimatedViews() {
        // Drains the queue, so each view is hidden once and the queue ends empty.
        while (animatedViews.peek()!=null)
            animatedViews.poll().setVisibility(View.INVISIBLE);
    }

    protected abstract BaseSongAdapter<T> getAdapter();

    protected abstract LoadHelper<T> getLoadHelper();

    protected abstract int getLayout();

    /**
     * position is an adapter index, taken from currentPosition.
     */
    protected abstract CatalogSongEntry getSongEntry(int position);

}
