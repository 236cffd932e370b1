/*
 * Lets the user drag this frame sideways by changing its right margin, while every touch event
 * still goes on to the children. Releasing with the margin beyond half the screen width calls the
 * closed callback. A release or a cancel always sets the margin back to 0.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.callavex.guitar.ui.fragments.playerfragments.OnPreviewClosedCallback;
import com.callavex.guitar.utils.YokeeLog;

public class PreviewFrameLayout extends FrameLayout {
    private static final String TAG = "PreviewFrameLayout";
    private int lastTouchX;
    private float closeThreshold;
    private OnPreviewClosedCallback closedCallback;


    public PreviewFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Half the display width in pixels, e.g. 540 on a 1080 px wide screen. Integer division
        // drops the half pixel on odd widths.
        closeThreshold = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels/2;
    }

    public PreviewFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        closeThreshold = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels/2;
    }

    public PreviewFrameLayout(final Context context) {
        super(context);
        closeThreshold = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels/2;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Raw screen coordinates stay fixed while the frame moves under the finger; coordinates
        // relative to the view would not.
        final int x = (int)ev.getRawX();
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // The margin is reset to 0 after every release or cancel, so this is normally just
                // the x of the touch-down.
                lastTouchX = x - layoutParams.rightMargin;
                YokeeLog.info(TAG, "xDelta: " + lastTouchX);
                YokeeLog.info(TAG, "RawX: " + x);
                break;
            case MotionEvent.ACTION_UP:
                // The callback must be set before a release past the threshold, because it is
                // called without a null check. Example: down at 900, up at 300 gives a margin of
                // 600, which is over 540, so the preview closes.
                if (layoutParams.rightMargin > closeThreshold) {
                    closedCallback.onClosed();
                }
                layoutParams.rightMargin = 0;
                setLayoutParams(layoutParams);

                break;

            case MotionEvent.ACTION_CANCEL:
                layoutParams.rightMargin = 0;
                setLayoutParams(layoutParams);
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging left makes the margin positive. Dragging right makes it negative, which
                // can never pass the threshold.
                layoutParams.rightMargin = lastTouchX - x;
                setLayoutParams(layoutParams);
                break;
        }
        invalidate();
        // Events still go through normal dispatch, so children keep getting the touches that move
        // the frame.
        return super.dispatchTouchEvent(ev);
    }

    public void setPreviewClosedCallback(final OnPreviewClosedCallback closedCallback) {
        this.closedCallback = closedCallback;
    }



}
