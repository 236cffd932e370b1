/*
 * An image view with a checked flag that it exposes as the state_checked drawable state, so
 * state-list drawables can follow it. setChecked and toggle change the flag and refresh the
 * drawable state only when the value actually changes.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements Checkable {
	private boolean checked = false;

	public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckableImageView(Context context) {
		super(context);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved because mergeDrawableStates writes into free slots of this
		// array, and CHECKED_STATE_SET holds one state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CustomCheckable.CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean check) {
		if (this.checked != check) {
			this.checked = check;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
