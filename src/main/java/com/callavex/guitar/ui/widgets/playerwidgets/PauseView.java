/*
 * A bitmap placed with its bottom-left corner at a given point, which draws itself and tests
 * whether a touch point lies inside it.
 */
package com.callavex.guitar.ui.widgets.playerwidgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.callavex.guitar.utils.Point2D;

public class PauseView {

    /**
     * an image to be drawn
     */
    private Bitmap drawable;
    
    /**
     * position of an object
     */
    private Point2D position;
    
    public PauseView(float x, float y, Bitmap drawableView) {
        drawable = drawableView;
        
        // Subtracting the height makes y the bitmap's bottom edge.
        position = new Point2D(x, y - drawable.getHeight());
    }
    
    public void draw(Canvas canvas) {
        canvas.drawBitmap(drawable, position.getX(), position.getY(), null);
    }
    
    public boolean wasHit(float x, float y) {
        // Strict comparisons leave out points that lie exactly on an edge.
        return x > position.getX() && x < position.getX() + drawable.getWidth()
                && y > position.getY() && y < position.getY() + drawable.getHeight();
    }
    
}
