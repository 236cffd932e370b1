/*
 * Base for the after-song pages: onCreateView inflates the layout named by getViewId and passes it
 * to setupUi, and the host activity is kept from onAttach to onDetach. Subclasses use the three
 * flags to act on finished loading once, after both loading and onActivityCreated have happened.
 * AfterSongListener is the callback into the holder and is set through setAfterSongListener.
 */
package com.callavex.guitar.player.aftersong;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseAfterSongFragment extends Fragment {
    protected Activity activity;
    protected AfterSongListener afterSongListener;

    protected boolean onActivityCreatedCalled;
    protected boolean loadingCalled;
    /**
     * Set by a subclass once it has acted on both events, so a repeated call can return early.
     */
    protected boolean onLoadingProcessed;

    interface AfterSongListener {
        int getUserPosition();
        void showChallengeFriendFragment();
        void showLeaderBoardFragment();
        boolean canShowRank();
        void setAnimationPassed(boolean statistic);
        void dropPositionLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityCreatedCalled = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewId(), container, false);
        setupUi(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulled so that callbacks arriving after detach can tell the host is gone.
        activity = null;
    }

    /**
     * The default only records that loading finished; subclasses override this to do their work.
     */
    protected void onLoadingFinished() {
        loadingCalled = true;
    }

    protected void setAfterSongListener(AfterSongListener afterSongListener) {
        this.afterSongListener = afterSongListener;
    }

    protected void setupUi(View view) {

    }

    protected void updateLeaderboard() {

    }

    protected abstract int getViewId();

}
