/*
 * Declares four named constants that carry no fields or behaviour.
 */
package com.callavex.guitar.player.utils;

public enum MODE {
  NORMAL, PREVIEW, TUTORIAL, LEARN_THIS_SONG
}
