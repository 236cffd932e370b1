package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Shows progress as a pie slice by drawing the indeterminate drawable's bitmap and then erasing
 * the part of the circle not yet reached.
 */
public class ProgressCircle extends ProgressBar {

    /**
     * the actual progress angle, in degrees (0 - 360)
     */
    private float progressAngle = 0;
    
    /**
     * the progress start angle, in degrees
     */
    private float startAngle = -90;
    
    /**
     * the paint used to draw the progress circle
     */
    private final Paint paint = new Paint();
    
    /**
     * the porterduff xfermode used to "clear" the "background"
     */
    private final PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    
    public ProgressCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public ProgressCircle(Context context) {
        this(context, null, android.R.attr.progressBarStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Nothing is drawn without an indeterminate drawable, and the bitmap cast below requires
        // it to be a BitmapDrawable.
        Drawable actual = getIndeterminateDrawable();
        if (actual == null)
            return;
    
        // create rect which is the size of the drawable
        RectF canvasRect = new RectF(actual.getBounds());
        
        // draw the drawable without any xfermode
        paint.setXfermode(null);
        
        // open layer for this progress circle
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        // position at center of canvas
        canvas.translate(canvas.getWidth()/2, canvas.getHeight()/2);
        
        // draw the drawable
        canvas.drawBitmap(((BitmapDrawable) actual).getBitmap(), null, canvasRect, paint);
        
        // setup clear paint
        paint.setXfermode(clearXfermode);
        
        // create "empty" rectangle
        canvasRect.left -= canvasRect.right;
        // Bounds (0,0,100,100) become (-100,-100,200,200), which has the same center but is three
        // times as wide, so the erased wedge reaches past the bitmap's corners.
        canvasRect.top -= canvasRect.bottom;
        canvasRect.right *= 2;
        canvasRect.bottom *= 2;
        
        // clear the circle progress for "empty"
        canvas.drawArc(canvasRect, startAngle + progressAngle, 360 - progressAngle, true, paint);
        
        // reset canvas
        canvas.restore();
    }
    
    
    
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        
        // Float division, so progress 25 of max 100 gives 90 degrees.
        progressAngle = (float) progress / getMax() * 360;
        
        invalidate();
    }
    
    /**
     * @param startAngle - angle in degrees
     */
    public void setStartAngle(float startAngle){
        // There is no invalidate here, so the new angle shows only on the next redraw.
        this.startAngle = startAngle;
    }
}
