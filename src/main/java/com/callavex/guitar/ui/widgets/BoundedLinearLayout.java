/*
 * Limits the width of a LinearLayout to the maxSize attribute by rewriting the width spec before
 * normal measuring. A maxSize of 0 turns the limit off; that is the attribute default and the
 * value for views created in code.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.callavex.guitar.R;

public class BoundedLinearLayout extends LinearLayout {

    private final int maxSize;

    public BoundedLinearLayout(final Context context) {
        super(context);
        maxSize=0;
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

        final int specSize = MeasureSpec.getSize(widthMeasureSpec);
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);

        // UNSPECIFIED with a spec size below max becomes EXACTLY max. AT_MOST becomes EXACTLY the
        // smaller of spec and max: with max 400, AT_MOST 1080 gives EXACTLY 400 and AT_MOST 300
        // gives EXACTLY 300. EXACTLY specs, and AT_MOST specs equal to max, pass through
        // unchanged.
        if (maxSize > 0 && maxSize > specSize && specMode == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY);
        }
        if (maxSize > 0 && maxSize > specSize && specMode == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.EXACTLY);
        } else {
            if (maxSize > 0 && maxSize < specSize && specMode == MeasureSpec.AT_MOST) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public BoundedLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.BoundedView);
        // Index 0 is the first attribute of the BoundedView styleable, and a missing value gives
        // 0. recycle must come after the read.
        maxSize = attributes.getDimensionPixelSize(0, 0);
        attributes.recycle();
    }
}
