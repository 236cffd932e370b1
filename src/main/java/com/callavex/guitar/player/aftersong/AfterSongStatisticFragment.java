/*
 * Shows a song's result statistics in two phases, using the hit rate, timing and total score read
 * from the arguments in onAttach. In the first phase the statistics panel fades in and its bars
 * and score animate. In the second phase, runResultAnimation swaps to a results panel whose titles
 * and score slide in from the statistics panel's positions, and then it tells the listener that
 * the animation has passed. The results panel has a layout with a rank and one without, and
 * canShowRank picks between them. The instance field animationPlayed makes onActivityCreated go
 * straight to the final state instead of replaying.
 */
package com.callavex.guitar.player.aftersong;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callavex.guitar.R;

public class AfterSongStatisticFragment extends BaseAfterSongFragment implements
        View.OnClickListener {

    /**
     * Threshold for the question icons: a bar below 80 keeps its icon clickable for a hint toast,
     * and a bar at 80 or above hides it, so a hit rate of 75 shows the icon and 80 hides it.
     */
    private static final int BAD_BAR_VALUE = 80;

    /**
     * Both percentages are the end values of the bar animations, which always start from 0.
     */
    int hitRatePercentage;
    int timingPercentage;

    TextView scoreValueStart;

    private int totalScore;
    private CountDownTimer timer;
    private ProgressBar noteHitProgress;
    private ProgressBar noteTimeProgress;
    private TextView noteHitTitle;
    private TextView noteTimeTitle;

    private RelativeLayout parentStatistics;
    private RelativeLayout endViewHolder;

    private ProgressBar endTimeProgress;
    private ProgressBar endHitProgress;
    private TextView scoreValueEnd;

    /**
     * Set only at the end of runResultAnimation and kept on the instance rather than in saved
     * state, so only a reused fragment instance skips the animation.
     */
    private boolean animationPlayed;
    private View bottomHolder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int score = totalScore;

        // Once the result animation has run, the final state is set directly: statistics hidden,
        // bars at their values, no replay. endHitProgress and endTimeProgress are looked up again
        // in the current view, as in runResultAnimation.
        if (animationPlayed) {

            // Alpha is cleared as well as visibility, because the fade-out in runResultAnimation
            // never runs on this path.
            parentStatistics.setVisibility(View.GONE);
            parentStatistics.setAlpha(0);
            endViewHolder.setVisibility(View.VISIBLE);
            bindResultViews();
            // Uses the same rank or no-rank ids as runResultAnimation, so the bars found here
            // match the panel variant that bindResultViews just made visible.
            endHitProgress = (ProgressBar) endViewHolder.findViewById(canShowRank() ? R.id.noteds_hit_value : R.id.noteds_hit_value_without_rank);
            endTimeProgress = (ProgressBar) endViewHolder.findViewById(canShowRank() ? R.id.noteds_time_value : R.id.noteds_time_value_without_rank);
            endHitProgress.setProgress(hitRatePercentage);
            endTimeProgress.setProgress(timingPercentage);

        } else {
            startPositionAnimation(score);
        }
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        Bundle bundle = getArguments();
        // These keys match the literal keys the pager holder puts into this fragment's arguments
        // in onCreateView.
        hitRatePercentage = bundle.getInt("hit_rate_percentage");
        timingPercentage = bundle.getInt("timing_percentage");
        totalScore = bundle.getInt("total_score");
    }

    @Override
    public void onClick(View v) {
        // Each question id has a rank and a no-rank variant, and both map to the same toast.
        // bindResultViews attaches this listener only to icons whose bar is below BAD_BAR_VALUE.
        switch (v.getId()) {
            case R.id.notes_hit_question:
            case R.id.notes_hit_question_without_rank:
                Toast.makeText(activity, getString(R.string.after_song_bad_hit_rate_message), Toast.LENGTH_LONG).show();
                break;
            case R.id.notes_time_question:
            case R.id.notes_time_question_without_rank:
                Toast.makeText(activity, getString(R.string.after_song_bad_timing_message), Toast.LENGTH_LONG).show();
                break;
            case R.id.challenge_friend_holder:
                afterSongListener.showChallengeFriendFragment();
                break;
            case R.id.leaderboard_holder:
                afterSongListener.showLeaderBoardFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The timer is null until animateScore has run, for example when the view was restored
        // straight to its final state.
        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_aftersong_statisctics;
    }

    @Override
    protected void setupUi(View rootView) {
        // Only the start panel's views are cached here. The result panel's children are looked up
        // later, because which ids apply depends on canShowRank at that time.
        parentStatistics = (RelativeLayout) rootView.findViewById(R.id.parent_statistics);
        endViewHolder = (RelativeLayout) rootView.findViewById(R.id.end_view_holder);

        scoreValueStart = (TextView) rootView.findViewById(R.id.score_value_start);

        noteHitProgress = (ProgressBar) rootView.findViewById(R.id.note_hit_progress);
        noteTimeProgress = (ProgressBar) rootView.findViewById(R.id.note_time_progress);

        noteHitTitle = (TextView) rootView.findViewById(R.id.note_hit_title);
        noteTimeTitle = (TextView) rootView.findViewById(R.id.note_time_title);

        bottomHolder = rootView.findViewById(R.id.bottom_holder);
    }

    public void progressBarAnimation(final int duration, final ProgressBar noteHitProgress2,
            final ProgressBar noteTimeProgress2) {

        final MediaPlayer soundPlayer = MediaPlayer.create(activity, R.raw.up);
        final MediaPlayer downPlayer = MediaPlayer.create(activity, R.raw.down);

        // Builds the timing animation first so it can be passed to the hit animation's listener;
        // only the hit animation is started here.
        final ProgressAnimation animationTiming = new ProgressAnimation(noteTimeProgress2, 0,
                timingPercentage);
        animationTiming.setDuration(duration);
        animationTiming.setAnimationListener(new ProgressAnimationListener(this, downPlayer, noteTimeProgress2));
        final ProgressAnimation animationHit = new ProgressAnimation(noteHitProgress2, 0,
                hitRatePercentage);
        animationHit.setDuration(duration);
        // the hit animation starts the timing animation when it ends
        animationHit.setAnimationListener(new AnimationChainListener(this, soundPlayer, noteTimeProgress2,
                animationTiming, noteHitProgress2));
        noteHitProgress2.startAnimation(animationHit);

    }

    /**
     * Drives a ProgressBar by setting its progress on each animation frame, since ProgressBar
     * progress cannot be animated by a plain view animation.
     */
    class ProgressAnimation extends Animation {

        private final float startValue;

        private final float endValue;

        private final ProgressBar progressBar;

        public ProgressAnimation(ProgressBar progressBar, float startValue, float endValue) {
            this.progressBar = progressBar;
            this.startValue = startValue;
            this.endValue = endValue;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            // Linear interpolation truncated to int. From 0 to 75, time 0.4 gives 30 and time 0.99
            // gives 74.25, shown as 74; only the final frame reaches 75.
            float value = startValue + (endValue - startValue) * interpolatedTime;
            progressBar.setProgress((int) value);
        }
    }

    public void progressBarTimerAnimation(final int duration, final ProgressBar noteHitProgress2,
            final ProgressBar noteTimeProgress2) {
        // 17 ms ticks give about 60 updates a second, so an 800 ms bar gets about 47 ticks.
        final int intervalTime = 17;

        final ProgressCountDownTimer timerTiming =
                new ProgressCountDownTimer(this, duration, intervalTime, duration, noteTimeProgress2);
        // Only the hit timer is started; timerTiming is handed over but not started here.
        CountDownTimer timerHit = new ProgressThenStartTimer(this, duration, intervalTime, duration,
                noteHitProgress2, timerTiming);

        timerHit.start();
    }

    public void startPositionAnimation(int score) {
        // The 600 ms fade and the 300 ms delayed runnable overlap, so the runnable fires halfway
        // through the fade-in.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(600);
        parentStatistics.startAnimation(animation);

        Runnable action =
                new StatisticUpdateRunnable(this, score);
        new Handler().postDelayed(action, 300);
    }

    final void runResultAnimation() {

        // Window positions of the start panel's titles and score are captured before
        // bindResultViews and before the result panel is shown. They become the slide start
        // points.
        int position[] = new int[2];
        noteHitTitle.getLocationInWindow(position);
        float endNoteHitX = position[0];

        float endNoteHitY = position[1];

        // Integer division: a title 45 px high lowers the hit target by 22 px. The timing title
        // gets no such offset.
        endNoteHitY += noteHitTitle.getHeight() / 2;

        noteTimeTitle.getLocationInWindow(position);
        float endNoteTimeX = position[0];
        float endNoteTimeY = position[1];

        scoreValueStart.getLocationInWindow(position);
        float endScoreX = position[0];
        float endScoreY = position[1];

        bindResultViews();

        // These locals shadow the fields of the same names. From here on they refer to the result
        // panel's titles, while the fields still hold the start panel's titles measured above.
        TextView noteTimeTitle;
        TextView noteHitTitle;

        boolean canShowRank = canShowRank();

        if (canShowRank) {
            noteHitTitle = (TextView) endViewHolder.findViewById(R.id.noteds_hit_title);
            noteTimeTitle = (TextView) endViewHolder.findViewById(R.id.noteds_time_title);

            endHitProgress = (ProgressBar) endViewHolder.findViewById(R.id.noteds_hit_value);
            endTimeProgress = (ProgressBar) endViewHolder.findViewById(R.id.noteds_time_value);
        } else {
            noteHitTitle = (TextView) endViewHolder.findViewById(R.id.noteds_hit_title_without_rank);
            noteTimeTitle = (TextView) endViewHolder.findViewById(R.id.noteds_time_title_without_rank);

            endHitProgress = (ProgressBar) endViewHolder.findViewById(R.id.noteds_hit_value_without_rank);
            endTimeProgress = (ProgressBar) endViewHolder.findViewById(R.id.noteds_time_value_without_rank);
        }
        // The holder is shown before the bars animate and before slideViewIn reads the views'
        // window positions.
        endViewHolder.setVisibility(View.VISIBLE);
        // The result bars refill in 800 ms, while the first-phase bars take 1500 ms each.
        progressBarTimerAnimation(800, endHitProgress, endTimeProgress);

        fadeInView(endHitProgress);
        fadeInView(endTimeProgress);
        slideViewIn(scoreValueEnd, endScoreX, endScoreY);
        slideViewIn(noteHitTitle, endNoteHitX, endNoteHitY);
        slideViewIn(noteTimeTitle, endNoteTimeX, endNoteTimeY);

        // fillAfter keeps the statistics panel transparent after the fade, but it stays VISIBLE
        // and laid out, unlike in the restored path.
        AlphaAnimation hideStatisticsAnimation = new AlphaAnimation(1, 0);
        hideStatisticsAnimation.setDuration(1000);
        hideStatisticsAnimation.setFillAfter(true);

        parentStatistics.startAnimation(hideStatisticsAnimation);

        Handler handler = new Handler();
        // The bottom holder is hidden now and handed to a runnable posted after 1000 ms, the same
        // length as the statistics fade-out.
        bottomHolder.setVisibility(View.INVISIBLE);
        handler.postDelayed(new AlphaFadeInRunnable(this, bottomHolder), 1000);

        this.animationPlayed = true;
        // In the pager holder this shows the navigation controls and, if coins were received,
        // starts the coin animation.
        afterSongListener.setAnimationPassed(true);
    }

    /**
     * Shared by the animated and the restored path, so it must call getView() only after the view
     * exists. It asks the listener to stop position loading first, then fills whichever panel
     * variant applies.
     */
    private void bindResultViews() {
        afterSongListener.dropPositionLoading();

        LinearLayout topHolderRank = (LinearLayout) getView().findViewById(R.id.top_holder);
        LinearLayout topHolderWithoutRank = (LinearLayout) getView().findViewById(R.id.top_holder_without_rank);

        ImageView noteHitQuestion;
        ImageView noteTimeQuestion;
        LinearLayout holder;

        if (canShowRank()) {
            topHolderRank.setVisibility(View.VISIBLE);
            topHolderWithoutRank.setVisibility(View.GONE);

            TextView rankTitle = (TextView) endViewHolder.findViewById(R.id.rank_value);
            // Shows the listener's position, which the pager holder stores as one more than the
            // leaderboard result.
            rankTitle.setText(String.valueOf(afterSongListener.getUserPosition()));

            fadeInView(rankTitle);

            scoreValueEnd = (TextView) endViewHolder.findViewById(R.id.score_value_end);

            noteHitQuestion = (ImageView) getView().findViewById(R.id.notes_hit_question);
            noteTimeQuestion = (ImageView) getView().findViewById(R.id.notes_time_question);

            holder = (LinearLayout) getView().findViewById(R.id.question_holder);

        } else {
            topHolderRank.setVisibility(View.GONE);
            topHolderWithoutRank.setVisibility(View.VISIBLE);

            scoreValueEnd = (TextView) endViewHolder.findViewById(R.id.score_value_end_without_rank);

            noteHitQuestion = (ImageView) getView().findViewById(R.id.notes_hit_question_without_rank);
            noteTimeQuestion = (ImageView) getView().findViewById(R.id.notes_time_question_without_rank);

            holder = (LinearLayout) getView().findViewById(R.id.question_holder_without_rank);
        }

        if (hitRatePercentage < BAD_BAR_VALUE) {
            noteHitQuestion.setOnClickListener(this);
        } else {
            noteHitQuestion.setVisibility(View.INVISIBLE);
        }
        if (timingPercentage < BAD_BAR_VALUE) {
            noteTimeQuestion.setOnClickListener(this);
        } else {
            noteTimeQuestion.setVisibility(View.INVISIBLE);
        }

        // The whole question row is removed only when both icons are hidden, for example when both
        // bars are at 80 or above.
        if (noteTimeQuestion.getVisibility() == View.INVISIBLE &&
                noteHitQuestion.getVisibility() == View.INVISIBLE) {
            holder.setVisibility(View.GONE);
        }

        scoreValueEnd.setText(String.valueOf(totalScore));

        LinearLayout challengeFriend = (LinearLayout) endViewHolder.findViewById(R.id.challenge_friend_holder);
        LinearLayout leaderboard = (LinearLayout) endViewHolder.findViewById(R.id.leaderboard_holder);

        challengeFriend.setOnClickListener(this);
        leaderboard.setOnClickListener(this);
    }

    private boolean canShowRank() {
        // Requires a positive position, and the holder starts at -1. A leaderboard result of 0
        // becomes position 1 and shows the rank, while a result of -1 becomes 0 and uses the
        // no-rank layout.
        return afterSongListener.canShowRank() && afterSongListener.getUserPosition() > 0;
    }

    void animateScore(int score) {
        // The score timer runs 3000 ms at 17 ms ticks, and the bars run 1500 ms for hit and then
        // 1500 ms for timing, so both finish at about the same time.
        this.timer = new ScoreCountDownTimer(this, 3 * 1000, 17, score);
        timer.start();

        progressBarAnimation(1500, noteHitProgress, noteTimeProgress);
    }

    /**
     * Reads the view's current window position and animates from the offset of the given end point
     * back to zero. The view is first drawn at the captured position and moves to its own layout
     * place; startX 300 with endX 100 gives a fromXDelta of -200.
     */
    private void slideViewIn(View viewToAnimate, float endX, float endY) {
        int coordinates[] = new int[2];
        viewToAnimate.getLocationInWindow(coordinates);
        float startX = coordinates[0];
        float startY = coordinates[1];

        int zAdjustment = 1;
        float toXDelta = 0;
        float toYDelta = 0;

        TranslateAnimation translateAnimation =
                new TranslateAnimation(endX - startX, toXDelta, endY - startY, toYDelta);
        translateAnimation.setDuration(1500);
        // A Z adjustment of 1 is Animation.ZORDER_TOP, which draws the sliding view above the
        // others while it moves.
        translateAnimation.setZAdjustment(zAdjustment);

        viewToAnimate.startAnimation(translateAnimation);
    }

    private void fadeInView(View toAnimate) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(1500);
        toAnimate.startAnimation(fadeAnimation);
    }
}
