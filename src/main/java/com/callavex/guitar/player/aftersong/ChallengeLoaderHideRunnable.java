/*
 * Runs on the UI thread to hide the fragment's dark loader, clear its image's animation and show
 * the challenge content again; 8 and 0 are View.GONE and View.VISIBLE.
 */
package com.callavex.guitar.player.aftersong;

import android.widget.ImageView;

import com.callavex.guitar.R;

class ChallengeLoaderHideRunnable implements Runnable {
    final AftersongChallengeFriendFragment fragment;

    ChallengeLoaderHideRunnable(AftersongChallengeFriendFragment aftersongChallengeFriendFragment) {
        this.fragment = aftersongChallengeFriendFragment;
    }

    public void run() {
        this.fragment.loaderLayout.setVisibility(8);
        ((ImageView) this.fragment.loaderLayout.findViewById(R.id.dynamic_image_loader)).setAnimation(null);
        this.fragment.challengeContent.setVisibility(0);
    }
}
