/*
 * An image view forced to be square, with both sides taken from the height its parent measured.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass must measure first so that getMeasuredHeight holds this pass's value; the
		// measured width is then discarded.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredHeight();
		int height = getMeasuredHeight();
		setMeasuredDimension(width, height);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
