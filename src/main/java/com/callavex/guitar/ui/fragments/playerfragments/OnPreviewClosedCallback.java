package com.callavex.guitar.ui.fragments.playerfragments;

/**
 * Callback notified when a preview player fragment is closed.
 * 
 */
public interface OnPreviewClosedCallback {
  /**
   * Called when the preview player fragment closes; carries no result.
   */
  abstract void onClosed();
}
