/*
 * A stock progress bar turned to fill from bottom to top. It measures, sizes and draws itself as a
 * horizontal bar with width and height swapped, then rotates the canvas.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar { 

public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
}

public VerticalProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
}

public VerticalProgressBar(Context context) {
    super(context);
}

@Override
protected synchronized void onDraw(Canvas c) {
    // After the quarter turn the x axis points up, and shifting by the height puts the bar's start
    // at the bottom-left corner.
    c.rotate(-90);
    c.translate(-getHeight(), 0);

    super.onDraw(c);
}

@Override
protected void onSizeChanged(int w, int h, int ow, int oh) {
    super.onSizeChanged(h, w, oh, ow);
}

@Override
protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measured as a horizontal bar along the view's height, then swapped like the size above.
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
}

}
