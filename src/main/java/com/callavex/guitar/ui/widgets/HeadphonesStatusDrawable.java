/*
 * Returns a new copy of the disconnected-headphones layer drawable with a running fade animator on
 * its pin layer, or null for a null context. Each call loads its own drawable and starts its own
 * animator.
 */
package com.callavex.guitar.ui.widgets;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.callavex.guitar.R;

public class HeadphonesStatusDrawable {

    public static Drawable getDrawable(final Context context) {

        Drawable drawable = null;
        if (context != null) {

            // this will toggle between the pin being on or off
            Drawable headphonesDrawable = context.getResources().getDrawable(R.drawable.headphones_disconnected);
            // mutate gives this drawable its own state, so the animator's changes to the pin layer
            // do not show in other drawables loaded from the same resource. The cast requires a
            // layer-list resource.
            LayerDrawable layerDrawable = (LayerDrawable) headphonesDrawable.mutate();

            ObjectAnimator fadeAnim = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.fade_in_out_animator);
            // The target is the layer with id pin_animated, and the animator keeps running after
            // this method returns.
            fadeAnim.setTarget(layerDrawable.findDrawableByLayerId(R.id.pin_animated));
            fadeAnim.start();

            drawable = layerDrawable;
        }
        return drawable;
    }

}
