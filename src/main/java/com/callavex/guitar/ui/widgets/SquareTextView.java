/*
 * A text view made square using the larger of its two measured sides.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SquareTextView extends TextView {

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured size of 41 by 30 gives 41, which the step below turns into 42, for a
        // 42 by 42 box.
        int measure = getMeasuredWidth() > getMeasuredHeight()
                ? getMeasuredWidth()
                : getMeasuredHeight();
        // make an odd size even by adding one pixel
        if (measure % 2 == 1) {
            measure++;
        }
        setMeasuredDimension(measure,measure);
    }
}
