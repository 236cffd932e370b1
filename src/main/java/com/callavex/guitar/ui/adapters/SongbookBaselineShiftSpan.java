/*
 * Text span that shifts its text by scale times the font ascent, 0.5 by default. The ascent is
 * negative, so the text moves up. The shift is applied the same way when measuring and when
 * drawing.
 */
package com.callavex.guitar.ui.adapters;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

class SongbookBaselineShiftSpan extends MetricAffectingSpan {

    double scale = 0.5d;

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift += (int) (tp.ascent() * scale);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.baselineShift += (int) (tp.ascent() * scale);
    }
}
