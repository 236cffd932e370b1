/*
 * Fills the view with the splash background colour, clears a circular hole in the middle and draws
 * a ring around the hole. All painting goes onto an offscreen ARGB bitmap, so the CLEAR circle
 * erases only that bitmap's pixels, and the finished bitmap is then copied onto the view's canvas.
 * Subclasses set the bitmap width through getCorrectScreenWidth, which every constructor reaches
 * through initialize.
 */
package com.callavex.guitar.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callavex.guitar.R;

public abstract class BaseCircleTransparentView extends View {
    protected Bitmap bitmap;
    protected Paint backgroundPaint, p = new Paint(), transparentPaint, strokePaint;
    protected Canvas viewCanvas;
    /**
     * The default of 10 for strokeBorder is replaced in initialize by the splash_stroke_border
     * dimension.
     */
    protected int radius, strokeRadius, strokeBorder = 10;

    public BaseCircleTransparentView(Context context) {
        super(context);
        initialize();
    }

    public BaseCircleTransparentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BaseCircleTransparentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @TargetApi(21)
    public BaseCircleTransparentView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initialize();
    }

    private void initialize() {
        // This call runs inside the superclass constructor, before a subclass's own field
        // initializers, so an override must not depend on subclass instance fields. The bitmap
        // takes the larger of that width and the display width, and is always as tall as the
        // display.
        int correctWidth = getCorrectScreenWidth();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if(correctWidth > displayMetrics.widthPixels) {
            bitmap = Bitmap.createBitmap(correctWidth, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
        }

        viewCanvas = new Canvas(bitmap);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.splash_background));
        transparentPaint = new Paint();
        transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo_w_stars);
        if (drawable != null) {
            // Requires the logo resource to be a bitmap. The hole radius is its height plus the
            // splash_circle_radios_minus offset. Without the drawable the radius is three quarters
            // of the display height, e.g. 1440 on a 1920 px display.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap logo = bitmapDrawable.getBitmap();
            int logoHeight = logo.getHeight();
            radius = getResources().getDimensionPixelOffset(R.dimen.splash_circle_radios_minus) + logoHeight;
        } else {
            radius = (int) (displayMetrics.heightPixels * 0.75);
        }

        // The ring lies outside the hole by splash_stroke_padding. Being a STROKE, it is centred
        // on strokeRadius and spans half of strokeBorder to each side.
        strokeRadius = radius + getResources().getDimensionPixelOffset(R.dimen.splash_stroke_padding);
        strokeBorder = getResources().getDimensionPixelOffset(R.dimen.splash_stroke_border);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.circle_shape_stroke));
        strokePaint.setStrokeWidth(strokeBorder);
    }

    protected abstract int getCorrectScreenWidth();

    @Override
    protected void onDraw(Canvas mainCanvas) {
        // Repainting the background on every draw fills in the previous hole, so only the current
        // circle stays clear. Only the area inside the view's width and height is repainted.
        viewCanvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // CLEAR makes the pixels fully transparent whatever the paint colour. Both circles are
        // centred on the view.
        viewCanvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, transparentPaint);
        viewCanvas.drawCircle(getWidth() / 2, getHeight() / 2, strokeRadius, strokePaint);

        mainCanvas.drawBitmap(bitmap, 0, 0, p);
    }
}
