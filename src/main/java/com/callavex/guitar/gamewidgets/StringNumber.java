package com.callavex.guitar.gamewidgets;

/**
 * Six guitar strings; GuitarString derives layout and number from each ordinal (0–5).
 */
public enum StringNumber {
    FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH
}
