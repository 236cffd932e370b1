/*
 * Returns a space followed by HTML that shows text2 as small superscript in the given font color.
 */
package com.callavex.guitar.utils;

public class TextUtils {
  public static String makeUpperIndexText(String color, String text2) {
    return new StringBuilder().append(" ")
        .append(String.format("<font color=\"%s\">", color))
        .append("<small><sup>")
        .append(text2)
        .append("</sup></small>")
        .append("</font>")
        .toString();
  }
}
