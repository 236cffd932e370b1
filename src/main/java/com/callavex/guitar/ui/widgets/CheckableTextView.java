/*
 * A text view with a checked flag that appears in its drawable state as state_checked, so
 * selectors for text colour or background follow it. The state is refreshed only when setChecked
 * or toggle actually changes the flag.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class CheckableTextView extends TextView implements Checkable {
	private boolean checked = false;

	public CheckableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CheckableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckableTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// The +1 makes room for the single state that CHECKED_STATE_SET merges in.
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
