/*
 * Places the tutorial hint by a paused note. It builds a bold slide or tap prompt, measures it,
 * centres it on centerX within the screen, and sets its top above anchorY, which is measured from
 * the screen bottom. The margins are written into the existing layout params before the view is
 * shown.
 */
package com.callavex.guitar.player;

import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.callavex.guitar.R;

class TutorialHintRunnable implements Runnable {
    final GameEventsListener owner;
    final boolean isSlide;
    final float centerX;
    final float anchorY;
    final float scale;

    TutorialHintRunnable(GameEventsListener gameEventsListener, boolean isSlide, float centerX, float anchorY, float scale) {
        owner = gameEventsListener;
        this.isSlide = isSlide;
        this.centerX = centerX;
        this.anchorY = anchorY;
        this.scale = scale;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.fragment.tutorialText.getLayoutParams();
        String string;
        if (isSlide) {
            string = new StringBuilder("<b>").append(owner.fragment.getString(R.string.tutorial_slide)).append("</b> ").append(owner.fragment.getString(R.string.tutorial_to_strum)).toString();
        } else {
            string = new StringBuilder("<b>").append(owner.fragment.getString(R.string.tutorial_tap)).append("</b> ").append(owner.fragment.getString(R.string.tutorial_note)).toString();
        }
        owner.fragment.tutorialText.setText(Html.fromHtml(string));
        // Measuring with unspecified specs gives the text's natural width before layout has run.
        owner.fragment.tutorialText.measure(0, 0);
        int measuredWidth = owner.fragment.tutorialText.getMeasuredWidth();
        // Example with text width 300 on a 1080 screen: centerX 100 gives -50, clamped to 0;
        // centerX 1000 gives 850, right edge 1150, shifted left to 780.
        int left = ((int) centerX) - (measuredWidth / 2);
        if (left < 0) {
            left = 0;
        } else {
            int right = measuredWidth + left;
            if (right > owner.fragment.screenWidth) {
                left = left - (right - owner.fragment.screenWidth);
            }
        }
        layoutParams.leftMargin = left;
        // Turns the bottom-based anchor into a top margin, leaving a gap of 1.5 times scale.
        layoutParams.topMargin = (int) (owner.fragment.screenHeight - anchorY - (scale * 1.5f));
        owner.fragment.tutorialText.setVisibility(View.VISIBLE);
    }
}
