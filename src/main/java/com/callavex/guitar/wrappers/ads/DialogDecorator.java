/*
 * Until dialogShown is true, show only opens a confirmation dialog and returns true without
 * playing an ad; the click listener built with this decorator and the activity handles what
 * follows. Once the flag is true, show forwards straight to the wrapped provider.
 */
package com.callavex.guitar.wrappers.ads;

import android.app.Activity;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.uiutils.DialogHelper;

/**
 * This decorator creates a "You are going to watch a video" dialog
 * before starting the video
 */
public class DialogDecorator extends AdProviderDecorator {

  boolean dialogShown = false;

  public DialogDecorator(AdProvider adProv) {
    super(adProv);
  }


  @Override
  public boolean show(Activity activity) {

    if (dialogShown) {
      return super.show(activity);
    } else {
      DialogHelper.showAlertDialog(
          activity.getString(R.string.sponsors_video_popup_title),
          activity.getString(R.string.sponsors_video_popup_description),
          activity.getString(R.string.sponsors_video_popup_button_text),
          new DialogDecoratorClickListener(this, activity),
          activity
          );
      return true;
    }
  }
}
