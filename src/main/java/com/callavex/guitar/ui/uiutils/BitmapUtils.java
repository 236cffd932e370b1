/*
 * Produces bitmaps for sharing and loading. shareBitmap decodes one of two bundled backgrounds,
 * copies it into a mutable bitmap and paints a username and score onto it through the two private
 * drawing helpers, while downloadBitmap fetches and decodes an image over HTTP. drawWrappedText
 * sets up its own paint on each call, but drawTextAligned changes the text size of the Paint it is
 * given. Both bitmap-producing methods do blocking work, and shareBitmap throws when called on the
 * main looper thread.
 */
package com.callavex.guitar.ui.uiutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapUtils {

    /**
     * Draws text at a fixed size of 100 using the caller's paint, overwriting any size set before.
     * When rightBound is set, x is the right edge, so the measured bounds width is subtracted: a
     * 300-pixel-wide score at x=515 starts at 215.
     */
    private static void drawTextAligned(final String text, final Canvas canvas, final Paint paint,
                                        final int x, final int y, final boolean rightBound) {
        final Rect rect = new Rect();
        paint.setTextSize(100);
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, rightBound ? x - rect.width() : x, y, paint);
    }

    /**
     * Builds a fresh client and runs the request synchronously, so it blocks the calling thread.
     * Returns null when the call throws IOException. The response is closed by try-with-resources
     * after decoding, and BitmapFactory yields null when the body is not a decodable image.
     */
    public static Bitmap downloadBitmap(final String url) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final OkHttpClient okHttpClient = builder.build();
        final Request.Builder requestBuilder = new Request.Builder();
        final Request request = requestBuilder.url(url).build();
        try (final Response response = okHttpClient.newCall(request).execute()) {
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void setBackgroundResource(final View view, final Drawable background) {
        view.setBackground(background);
    }

    /**
     * Draws username and score on the background of Share bitmap
     */
    public static Bitmap shareBitmap(final String[] strings, final boolean rank) {
        // Decoding and drawing run off the main thread; a call from the main looper thread throws.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            throw new RuntimeException(">>shareBitmap Not in Main thread");
        }
        // Only the first two entries are read, username then score; any extra entries are ignored.
        if (strings.length < 2) {
            throw new RuntimeException(">>shareBitmap 2 tokens expected");
        }
        final String username = strings[0];
        final String score = strings[1];

        // Create a new image bitmap and attach a brand new canvas to it
        final Bitmap scoreBackground;

        if (rank) {
            scoreBackground = BitmapFactory.decodeResource(
                    YokeeApplication.getInstance().getResources(), R.drawable.share_rank_background);
        } else {
            scoreBackground = BitmapFactory.decodeResource(
                    YokeeApplication.getInstance().getResources(), R.drawable.share_score_background_w_cup);
        }

        // Resources decode to an immutable bitmap and Canvas needs a mutable one, so a mutable
        // copy is drawn on instead.
        Bitmap socialBitmap = scoreBackground.copy(scoreBackground.getConfig(), true);
        Canvas canvas = new Canvas(socialBitmap);

        Paint pTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        pTitle.setColor(Color.WHITE);
        pTitle.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        if (rank) {   // For rank screenshots

            // Coordinates are pixels on the background image; in rank mode the score is
            // left-aligned starting at x=189.
            drawWrappedText(username, canvas, 449, 190, 235, 100);
            drawTextAligned(score, canvas, pTitle, 189, 330, false);
        } else {    // For score screenshots
            drawWrappedText(username, canvas, 690, 160, 216, 80);
            // Here x=515 is the right edge of the score, so its end stays fixed however many
            // digits it has and the label drawn from x=540 sits just after it.
            drawTextAligned(score, canvas, pTitle, 515, 280, true);

            Rect rectXP = new Rect();
            // Must come after drawTextAligned, which resets the shared paint to size 100.
            pTitle.setTextSize(28);
            String s = YokeeApplication.getInstance().getResources().getString(R.string.share_song_points);

            pTitle.getTextBounds(s, 0, s.length(), rectXP);
            canvas.drawText(s, 540, 278, pTitle);
        }
        return socialBitmap;
    }

    /**
     * Lays the text out in a StaticLayout as wide as the canvas right of leftMargin. It picks the
     * vertical offset by whether the unwrapped text fits on one line.
     */
    private static void drawWrappedText(final String textString, final Canvas canvas, final int leftMargin,
                                        final float topIfWrapped, final float topIfOne, final int textSize)
    {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);

        Rect textRect = new Rect();
        textPaint.getTextBounds(textString, 0, textString.length(), textRect);

        StaticLayout layout = new StaticLayout(textString, textPaint, (canvas.getWidth() - leftMargin), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.save();
        // Example: on a 1200-pixel-wide canvas with leftMargin 690, 510 pixels are available. A
        // name measuring 400 pixels uses topIfOne; one measuring 700 wraps and uses topIfWrapped.
        // save/restore undoes this translation for later drawing.
        canvas.translate(leftMargin, textRect.width() <= (canvas.getWidth() - leftMargin) ? topIfOne : topIfWrapped);

        layout.draw(canvas);
        canvas.restore();
    }
}
