/*
 * Runs on the UI thread to make the challenge content invisible while keeping its space (4 is
 * View.INVISIBLE), show the loader (0 is View.VISIBLE) and start the loading_dark animation on its
 * image.
 */
package com.callavex.guitar.player.aftersong;

import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.callavex.guitar.R;

class ChallengeLoaderShowRunnable implements Runnable {
    final AftersongChallengeFriendFragment fragment;

    ChallengeLoaderShowRunnable(AftersongChallengeFriendFragment aftersongChallengeFriendFragment) {
        this.fragment = aftersongChallengeFriendFragment;
    }

    public void run() {
        this.fragment.challengeContent.setVisibility(4);
        this.fragment.loaderLayout.setVisibility(0);
        ((ImageView) this.fragment.loaderLayout.findViewById(R.id.dynamic_image_loader)).startAnimation(AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.loading_dark));
    }
}
