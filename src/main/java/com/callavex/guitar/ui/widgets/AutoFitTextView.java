/*
 * Shrinks the font of a TextView until its longest line fits the width, and runs this fit again
 * when the view is measured, when its width changes and when its text changes. Each fit starts at
 * maxTextSize and steps down one pixel at a time until the line fits or minTextSize is reached,
 * then applies that size in pixels. The setters only store new bounds and do not fit again, so a
 * new bound takes effect at the next measure, width change or text change.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {

    private float initialMinTextSize = 1f;

    // Save the initial text size so that it does not shrink past it
    private float maxTextSize = getTextSize();

    // Use a default min size
    private float minTextSize = initialMinTextSize;

    public AutoFitTextView(Context context) {
        super(context);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void autoFitText(String text, int parentWidth) {

        // The longest line is picked by character count, not by drawn width, and ">=" makes the
        // last of several equally long lines win. Empty text leaves it empty, which measures zero
        // and restores maxTextSize.
        String[] splitStr = TextUtils.split(text, "\n");

        String maxStr = "";
        for (int i=0; i<splitStr.length; i++) {
            if (splitStr[i].length() >= maxStr.length()) {
                maxStr = splitStr[i];
            }
        }

        // Start shrinking the text size
        if (0 < parentWidth) {

            // This block needs a positive width, and getWidth() is zero before the first layout. A
            // call from onTextChanged at that point does nothing, and onMeasure does the fit
            // instead.
            int drawableLx = 0;
            int drawableRx = 0;

            // Get the width of any drawables
            Drawable[] drawables = getCompoundDrawables();
            // Compound drawables come in left, top, right, bottom order, so only indices 0 and 2
            // take horizontal space.
            if (null != drawables) {
                if (0 < drawables.length && null != drawables[0]) {
                    drawableLx = drawables[0].getBounds().width();
                }
                if (2 < drawables.length && null != drawables[2]) {
                    drawableRx = drawables[2].getBounds().width();
                }
            }

            // Calculate the available width for text
            int availableWidth = parentWidth -
                    getPaddingLeft() -
                    getPaddingRight() -
                    (drawableLx + drawableRx) -
                    getCompoundDrawablePadding();

            // Loop until it fits or we hit the limit
            float currFontSize = maxTextSize;
            // A copy of the view's paint is used, so the trial sizes never touch the paint that
            // draws the text.
            TextPaint testPaint = new TextPaint(getPaint());
            testPaint.setTextSize(currFontSize);

            // Example: maxTextSize 40, and the line measures 300 px against an available 250. The
            // size steps down 39, 38 and so on until the measured width is 250 or less. At
            // minTextSize the size is clamped and the loop stops without checking the fit, so text
            // can still overflow at the minimum.
            while (currFontSize > minTextSize &&
                    testPaint.measureText(maxStr) > availableWidth) {
                currFontSize -= 1;
                if (currFontSize <= minTextSize) {
                    currFontSize = minTextSize;
                    break;
                }
                testPaint.setTextSize(currFontSize);
            }

            // The size is applied once, and only when it differs from the current one.
            if (currFontSize != getTextSize()) {
                // The pixel unit matters because getTextSize and both bounds hold pixel values,
                // not scaled sp.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, currFontSize);
            }
        }
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * The fit runs before super.onMeasure so that measuring uses the new size. The width comes
     * from the spec whatever its mode, so an UNSPECIFIED spec that carries 0 leaves the size
     * unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Resize the text, if necessary
        autoFitText(getText().toString(),
                MeasureSpec.getSize(widthMeasureSpec));

        // Measure the view
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change in height only does not change the available width, so no new fit is needed.
        if (w != oldw) {
            autoFitText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
                                 int after) {

        // Resize the text, if necessary
        super.onTextChanged(text, start, before, after);
        autoFitText(text.toString(), getWidth());
    }

    /**
     * Takes whole pixels. The new bound is used at the next fit, not now.
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = (float) maxTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = (float) minTextSize;
    }
}
