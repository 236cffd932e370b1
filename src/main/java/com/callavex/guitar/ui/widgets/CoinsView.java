/*
 * Shows the user's coin balance next to an animated coin image, reading the balance from the
 * BalanceTableWrapper singleton on each update. Without animation the new value appears at once.
 * With animation the coin animation restarts, and the old value, the delta and the start time are
 * stored before balanceUpdater is posted on this view.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import com.callavex.guitar.user.BalanceTableWrapper;

public class CoinsView extends IconAndTextView {

    private AnimationDrawable coinAnimation;

    long previousBalance, balanceDelta, animationStartTime;

    Runnable balanceUpdater = new CoinsBalanceUpdater(this);
    public CoinsView(Context context) {
        super(context);
    }

    public CoinsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The image drawable must be an AnimationDrawable. Stopping it keeps the coin still until
        // an animated update.
        coinAnimation = (AnimationDrawable) mImage.getDrawable();
        coinAnimation.stop();
    }

    @Override
    protected void showBalance(final long balance) {
        // Pads with zeros to at least four digits: 7 shows as 0007 and 12345 stays 12345.
        mCoinsBalance.setText(String.format("%04d", balance));
    }

    public void update() {
        update(false);
    }

    public void update(boolean animate) {
        long newBalance = BalanceTableWrapper.getInstance().getCoinsBalance();
        // An unchanged balance does nothing, so repeated calls neither redraw nor restart the
        // animation.
        if (mCurrentBalance != newBalance) {
            if (animate) {
                coinAnimation.start();
                previousBalance = mCurrentBalance;
                mCurrentBalance = newBalance;
                balanceDelta = mCurrentBalance - previousBalance;
                // Stopping first makes start run the animation again from its first frame even if
                // it was already running.
                coinAnimation.stop();
                coinAnimation.start();
                animationStartTime = System.currentTimeMillis();

                // post runs the updater on the UI thread after the fields above are set. This path
                // does not call showBalance itself.
                this.post(balanceUpdater);
            } else {
                mCurrentBalance = newBalance;
                showBalance(newBalance);
            }

        }
    }


}
