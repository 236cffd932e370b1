/*
 * Listens to the holder's coins balance animation. It plays the coin sound when the animation
 * starts. When the animation ends, it reveals the received-coins animation view, starts the rocket
 * frame animation, shows the current coin balance and hides the received-coins value.
 */
package com.callavex.guitar.player.aftersong;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;

import com.callavex.guitar.user.BalanceTableWrapper;

class CoinsBalanceAnimationListener implements Animation.AnimationListener {
    final AftersongBaseFragmentHolder holder;
    final MediaPlayer mediaPlayerCoin;
    final AnimationDrawable rocketAnimation;

    CoinsBalanceAnimationListener(AftersongBaseFragmentHolder aftersongBaseFragmentHolder, MediaPlayer mediaPlayer, AnimationDrawable animationDrawable) {
        this.holder = aftersongBaseFragmentHolder;
        this.mediaPlayerCoin = mediaPlayer;
        this.rocketAnimation = animationDrawable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.holder.receivedCoinsAnimation.setVisibility(View.VISIBLE);
        this.rocketAnimation.start();
        // The balance is read from BalanceTableWrapper when the animation ends, not when the
        // listener is built.
        this.holder.coinsBalanceValue.setText(String.valueOf(BalanceTableWrapper.getInstance().getCoinsBalance()));
        this.holder.receivedCoinsValue.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.mediaPlayerCoin.start();
    }
}
