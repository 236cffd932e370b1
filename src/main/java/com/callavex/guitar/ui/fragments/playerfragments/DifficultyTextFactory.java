/*
 * Supplies the pause screen's difficulty TextSwitcher with its child views: each makeView call
 * builds a centered, single-line, white TextView at 20sp, as wide as its text and as tall as its
 * parent.
 */
package com.callavex.guitar.ui.fragments.playerfragments;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Creates and initializes TextView to show difficulty level.
 *
 */
class DifficultyTextFactory implements ViewSwitcher.ViewFactory {
  final PauseFragment fragment;

  DifficultyTextFactory(PauseFragment pauseFragment) {
    fragment = pauseFragment;
  }

  @Override
  public View makeView() {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT,
        Gravity.CENTER);
    // The owning fragment's activity is the context, so the factory is only used while the
    // fragment is attached, as in PauseFragment.onCreateView.
    TextView v = new TextView(fragment.getActivity());
    v.setLayoutParams(params);
    v.setGravity(Gravity.CENTER);
    v.setTextSize(20);
    v.setMaxLines(1);
    v.setLines(1);
    v.setTextColor(Color.WHITE);
    return v;
  }
}
