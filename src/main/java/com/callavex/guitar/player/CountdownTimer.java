/*
 * Runs the pre-play countdown. Each tick fills the fragment's circular progress within a repeating
 * 800 ms cycle and lowers the shown number when the cycle wraps. On finish it marks learn mode
 * ready, hides the countdown, resets itself to 3, and resumes the game only if the fragment is
 * resumed.
 */
package com.callavex.guitar.player;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;

import com.callavex.guitar.R;

class CountdownTimer extends CountDownTimer {
    final GuitarGameFragment fragment;
    int tickCount = 3;
    float lastProgress = 0.0f;

    CountdownTimer(GuitarGameFragment guitarGameFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        fragment = guitarGameFragment;
    }

    @Override
    public void onFinish() {
        fragment.learnModeReady = true;
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.getWindow().setBackgroundDrawableResource(R.drawable.player_fragments_background);
        CountdownTimer.this.fragment.countdownProgress.setProgress(800);
        CountdownTimer.this.fragment.circleProgressLayout.setVisibility(View.GONE);
        // Resetting here lets the same timer start again showing 3 on an empty ring.
        tickCount = 3;
        lastProgress = 0.0f;
        CountdownTimer.this.tickCount = 3;
        CountdownTimer.this.lastProgress = 0.0f;
        CountdownTimer.this.fragment.countdownProgress.setProgress(0);
        CountdownTimer.this.fragment.progressNumber.setText(String.valueOf(tickCount));
        CountdownTimer.this.fragment.progressNumber.setTypeface(fragment.typeface);
        if (CountdownTimer.this.fragment.isResumed()) {
            CountdownTimer.this.fragment.tryResumeGame();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // This is the position within the current 800 ms cycle, plus 5. For example, 2350 ms left
        // gives 2350 % 800 = 750, then 800 - 750 = 50, then 55.
        float progress = 800f - ((float) ((int) (millisUntilFinished % 800)));
        progress = 5.0f + progress;
        // Progress only falls when millisUntilFinished crosses a multiple of 800. For example,
        // 1610 ms gives 795 and 1590 ms gives 15.
        if (progress < lastProgress) {
            // progress wrapped around: one second of the countdown has passed
            CountdownTimer countdownTimer = CountdownTimer.this;
            countdownTimer.tickCount--;
            if (tickCount > 0) {
                CountdownTimer.this.fragment.progressNumber.setText(String.valueOf(tickCount));
                CountdownTimer.this.fragment.progressNumber.setTypeface(fragment.typeface);
            }
            lastProgress = 0.0f;
            CountdownTimer.this.fragment.countdownProgress.setProgress((int) progress);
            return;
        }
        // Values near the cycle's end snap to a full ring, so 795 shows as 800.
        if (progress > 780.0f) {
            progress = 800f;
        }
        CountdownTimer.this.fragment.countdownProgress.setProgress((int) progress);
        lastProgress = progress;
    }
}
