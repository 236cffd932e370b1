package com.callavex.guitar.ui.widgets;

import android.view.View;
import android.widget.Checkable;

/**
 * Checkable that also lets callers register a checked-state listener.
 */
public interface CustomCheckable extends Checkable {

	/**
	 * The single state merged into the drawable state by CheckableImageView and CheckableTextView.
	 * It fills the one extra slot they reserve.
	 */
	static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	/**
	 * Interface definition for a callback to be invoked when the checked state
	 * of this CustomCheckable-compatible object changes.
	 */
	interface OnCheckedChangeListener {
		/**
		 * Called when the checked state of a CustomCheckable-compatible object
		 * has changed.
		 * 
		 * @param view
		 *            The CustomCheckable-compatible view whose state has
		 *            changed.
		 * @param isChecked
		 *            The new checked state of buttonView.
		 */
		void onCheckedChanged(View view, boolean isChecked);
	}

	/**
	 * Register a callback to be invoked when the checked state of this
	 * CustomCheckable-compatible object changes.
	 * 
	 * @param listener
	 *            The callback that will run
	 */
	void setOnCheckedChangeListener(OnCheckedChangeListener listener);
}
