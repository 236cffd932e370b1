/*
 * Shows a high score with a cup icon in its own layout. It reuses the balance field and display of
 * the icon-and-text base view for the score.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.callavex.guitar.R;

public class HighScoreView extends IconAndTextView{

    public HighScoreView(Context context) {
        super(context);
    }

    public HighScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mImage.setImageResource(R.drawable.ic_cup_whtie);
    }

    @Override
    protected int getViewId() {
        return R.layout.widget_high_score_view;
    }

    public void update(long newBalance) {
        // Only a changed score is stored and shown, so an equal value causes no redraw.
        if(mCurrentBalance != newBalance) {
            mCurrentBalance = newBalance;
            showBalance(newBalance);
        }
    }
}
