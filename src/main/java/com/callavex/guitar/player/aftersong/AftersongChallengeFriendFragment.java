/*
 * Lets the player challenge friends after a song through Facebook, WhatsApp, Twitter, SMS, email
 * or a copied link. onAttach reads the score and song from the arguments. onLoadingFinished does
 * its work once, after loading has finished and onActivityCreated has run, in either order: it
 * reads the rank from the listener, builds the share items, shows the loader and asks Highscore to
 * update the song's highscore. When that task completes, the loader is hidden, and the share text
 * and a share picture future are built from the highscore id and the rank. onClick and shareVia
 * then pass these to ShareAction.
 */
package com.callavex.guitar.player.aftersong;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bolts.Continuation;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.leaderboards.Highscore;
import com.callavex.guitar.utils.share.CreateSharePictureTask;
import com.callavex.guitar.utils.share.CreateShareRankPictureTask;
import com.callavex.guitar.wrappers.ShareAction;
import com.callavex.guitar.wrappers.ShareItem;
import com.callavex.guitar.wrappers.facebook.FacebookHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AftersongChallengeFriendFragment extends BaseAfterSongFragment implements View.OnClickListener {

    private int totalScore;
    /**
     * A rank from 0 to 100 selects the rank share text and picture; any other value, such as this
     * initial -1, selects the personal highscore ones.
     */
    private int rank = -1;
    private List<ShareItem> shareItems;
    private String songUid;
    private String songName;
    private String songArtist;
    private ShareItem emailShareItem;
    /**
     * Null until the highscore task returns an object id; the link, SMS and share actions read
     * whatever value it holds at click time.
     */
    private String shareText;
    private String challengeHighscoreLink;
    /**
     * Null until the highscore continuation submits a picture task; the share actions receive it
     * as it is when clicked.
     */
    Future<File> shareImageFuture;
    /**
     * One background thread renders the share pictures; onDestroy shuts it down.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LinearLayout emailLayout;
    private LinearLayout messageLayout;
    private LinearLayout linkLayout;
    private LinearLayout facebookLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout twitterLayout;
    /**
     * Package-visible so ChallengeLoaderShowRunnable and ChallengeLoaderHideRunnable can toggle
     * the loader and the content.
     */
    RelativeLayout loaderLayout;
    View challengeContent;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If loading finished before the activity existed, onLoadingFinished only recorded the
        // flag, so it is replayed here now that onActivityCreatedCalled is true.
        if(loadingCalled) {
            onLoadingFinished();
        }

        // Does nothing until shareItems exists; if onLoadingFinished already wired the buttons
        // above, this sets the same listeners and alpha again.
        setupShareButtons();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Expects an arguments bundle with these keys; a missing int key yields 0 and a missing
        // string key yields null.
        Bundle bundle = getArguments();
        totalScore = bundle.getInt("total_score");
        songUid = bundle.getString("key_song_uid");
        songName = bundle.getString("song_name");
        songArtist = bundle.getString("song_artist");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebook_challenge_friend:
                shareVia(ShareItem.TYPE.FACEBOOK);
                break;
            case R.id.whatsapp_challenge_friend:
                shareVia(ShareItem.TYPE.WHATSAPP);
                break;
            case R.id.twitter_challenge_friend:
                shareVia(ShareItem.TYPE.TWITTER);
                break;
            case R.id.link_challenge_friend: {
                // Copies the current shareText to the clipboard, using the challenge title string
                // as the clip label.
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Activity.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getActivity().getString(R.string.rank_popup_challange_friend),
                        shareText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, "Text copied to clipboard", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.message_challenge_friend:
                ShareAction.startSmsIntent(shareText, getActivity());
                break;
            case R.id.email_challenge_friend:
                // Email uses emailShareItem built in onLoadingFinished, not an entry from
                // shareItems, so this button does not depend on the device's share targets.
                ShareAction.shareConnected(getActivity(), emailShareItem, shareImageFuture, shareText, getString(R.string.share_connected_title));
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets an already submitted picture task run to completion but accepts no new
        // tasks.
        executor.shutdown();
        rank = -1;
    }

    @Override
    protected void onLoadingFinished() {
        // Recorded first so that onActivityCreated can replay this call if the activity is not
        // created yet.
        loadingCalled = true;

        if(onActivityCreatedCalled) {

            // Guards against a second run when both onActivityCreated and the loading caller
            // invoke this method.
            if(onLoadingProcessed) {
                return;
            }

            onLoadingProcessed = true;
            // The holder's position is 1-based, and 0 or -1 when there is none; rank is 0-based.
            rank = afterSongListener.getUserPosition() - 1;

            // When Facebook's native app is installed, an item for it is appended, which lets
            // updateShareButton enable the Facebook button.
            shareItems = ShareAction.getShareItems(activity.getApplicationContext());

            if (FacebookHelper.isNativeAppInstalled()) { //add share through Application
                ShareItem facebookApplicationItem = new ShareItem(getResources().getDrawable
                        (R.drawable.facebook_symbol),
                        getActivity().getString(R.string.share_with_facebook), "", ShareItem
                        .TYPE.FACEBOOK);
                shareItems.add(facebookApplicationItem);
            }

            Activity activity = getActivity();
            if(activity != null) {
                // The loader is shown on the UI thread before the highscore request starts; the
                // continuation hides it.
                activity.runOnUiThread(new ChallengeLoaderShowRunnable(this));
            }

            // The continuation touches views only through runOnUiThread, and it checks getActivity
            // again because the fragment may have detached while the request ran.
            Highscore.updateHighscore(songUid).continueWith((Continuation<Highscore, Void>) task1 -> {

                Activity activity1 = getActivity();
                if(activity1 != null) {
                    activity1.runOnUiThread(new ChallengeLoaderHideRunnable(this));
                }

                // A failed or cancelled task only shows a toast here; the result check below then
                // decides whether any share text is built.
                if ((task1.isFaulted() || task1.isCancelled()) && activity1 != null) {
                    activity1.runOnUiThread(() -> Toast.makeText(activity1, "Could not update highscore", Toast.LENGTH_SHORT).show());
                }

                Highscore highscore = task1.getResult();
                if (getActivity() != null && highscore != null && highscore.getObjectId() != null) {

                    String shareText2 = null;
                    challengeHighscoreLink = highscore.getObjectId();

                    // Example: a holder position of 5 gives rank 4, so the text and picture show
                    // "5". Position 0 or -1 gives rank -1 or -2, and any position above 101 gives
                    // a rank above 100; all of these use the highscore branch.
                    if (rank >= 0 && rank <= 100) {
                        String rankString = String.valueOf(rank + 1);
                        shareText2 = getString(R.string.share_connected_message, rankString, songName);
                        shareText2 += "\n" + getString(R.string.challenge_friend_link, challengeHighscoreLink);
                        shareImageFuture = executor.submit(new CreateShareRankPictureTask(rankString, (rank + 1), songName, songUid));
                    } else {
                        // Shares the stored personal highscore for the song instead of a rank.
                        int highscoreInt = YokeeSettings.getInstance().getMySong(songUid).getHighscore();
                        String score = String.valueOf(highscoreInt);
                        shareText2 = getString(R.string.share_image_text, score, songName);
                        shareText2 += "\n" + getString(R.string.challenge_friend_link, challengeHighscoreLink);
                        shareImageFuture = executor.submit(new CreateSharePictureTask(score, songName, songUid, false));
                    }
                    // shareText is assigned once, after both lines are joined, so a click sees
                    // either the previous value or the full text.
                    shareText = shareText2;
                }

                return null;
            });

            // Buttons are wired as soon as shareItems exists, before the highscore task completes.
            setupShareButtons();


            emailShareItem = new ShareItem(getActivity().getResources().getDrawable(R.drawable.ic_email_share),
            getActivity().getResources().getString(R.string.share_via_mail), "", ShareItem.TYPE.MAIL);

        }
    }

    @Override
    protected void setupUi(View view) {

        // setupUi runs from onCreateView, before onActivityCreated, so these views exist when
        // setupShareButtons and the loader runnables use them.
        emailLayout = (LinearLayout) view.findViewById(R.id.email_challenge_friend);
        messageLayout = (LinearLayout) view.findViewById(R.id.message_challenge_friend);
        linkLayout = (LinearLayout) view.findViewById(R.id.link_challenge_friend);
        facebookLayout = (LinearLayout) view.findViewById(R.id.facebook_challenge_friend);
        whatsappLayout = (LinearLayout) view.findViewById(R.id.whatsapp_challenge_friend);
        twitterLayout = (LinearLayout) view.findViewById(R.id.twitter_challenge_friend);
        loaderLayout = (RelativeLayout) view.findViewById(R.id.loader_layout_dark);
        challengeContent = view.findViewById(R.id.challenge_friend_content);

    }

    private void setupShareButtons() {

        if(shareItems != null) {
            updateShareButton(facebookLayout, ShareItem.TYPE.FACEBOOK);
            updateShareButton(whatsappLayout, ShareItem.TYPE.WHATSAPP);
            updateShareButton(twitterLayout, ShareItem.TYPE.TWITTER);

            linkLayout.setOnClickListener(this);
            messageLayout.setOnClickListener(this);
            emailLayout.setOnClickListener(this);
        }
    }

    /**
     * Enables the button only when a share item of that type exists. Otherwise the button is
     * dimmed to 20% opacity and gets no listener from here; for example, without WhatsApp the
     * WhatsApp button stays faded and inert.
     */
    private void updateShareButton(View facebookBtn, ShareItem.TYPE type) {

        boolean isLegitItem = false;
        for(ShareItem shareItem : shareItems) {
            if(shareItem.getType() == type) {
                isLegitItem = true;
                break;
            }
        }

        if(isLegitItem) {
            facebookBtn.setOnClickListener(this);
        } else {
            facebookBtn.setAlpha(0.2f);
        }
    }

    /**
     * Uses the first share item of the requested type; if there is none, the click does nothing.
     */
    private void shareVia(ShareItem.TYPE type) {
        ShareItem shareItem = null;
        for(ShareItem someShareItem : shareItems) {
            if(someShareItem.getType() == type) {
                shareItem = someShareItem;
                break;
            }
        }

        if(shareItem != null) {
            if(shareItem.getType() == ShareItem.TYPE.FACEBOOK) {
                // Facebook gets this session's totalScore and rank + 1, not the text built in
                // onLoadingFinished, with the challenge link of the highscore.
                ShareAction.shareFB(getActivity(), shareImageFuture, String.valueOf(totalScore), rank + 1, songArtist, songName, getString(R.string.challenge_friend_link, challengeHighscoreLink));
            } else if(shareItem.getType() == ShareItem.TYPE.SMS) {
                ShareAction.startSmsIntent(shareText, getActivity());
            } else {
                // Every other type goes through shareConnected with its own item and the built
                // text and picture.
                ShareAction.shareConnected(getActivity(), shareItem, shareImageFuture, shareText, getString(R.string.share_connected_title));
            }
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_aftersong_challenge_friend;
    }
}
