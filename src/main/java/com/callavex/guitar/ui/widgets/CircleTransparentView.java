/*
 * A splash backdrop that uses the base class drawing unchanged and adds no width of its own.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class CircleTransparentView extends BaseCircleTransparentView {

    public CircleTransparentView(Context context) {
        super(context);
    }

    public CircleTransparentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTransparentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircleTransparentView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected int getCorrectScreenWidth() {
        // Zero never exceeds the display width, so the base bitmap is always exactly the size of
        // the display.
        return 0;
    }
}
