package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavex.guitar.R;

/**
 * An icon beside a number, such as the coins balance. The layout from getViewId must hold the
 * ImageView icon and the TextView text; the number shown is kept in mCurrentBalance.
 */
public abstract class IconAndTextView extends LinearLayout {

    protected ImageView mImage;
    protected TextView mCoinsBalance;
    protected long mCurrentBalance;

    public IconAndTextView(Context context) {
        super(context);
        init(context);
    }

    public IconAndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconAndTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getViewId(), this, true);
        mImage = (ImageView) findViewById(R.id.icon);
        mCoinsBalance = (TextView) findViewById(R.id.text);
        showBalance(mCurrentBalance);
    }

    protected int getViewId() {
        return R.layout.widget_icon_and_text_view;
    }

    protected void showBalance(long balance) {
        mCoinsBalance.setText(String.valueOf(balance));
    }
}
