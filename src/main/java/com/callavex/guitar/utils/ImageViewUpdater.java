/*
 * Puts a loader's finished bitmap and loaded background colour on each of its registered image
 * views. It changes views, so it has to run on the UI thread.
 */
package com.callavex.guitar.utils;

import android.widget.ImageView;

import java.util.Iterator;

class ImageViewUpdater implements Runnable {
    final LoadImageHelper.ImageLoader loader;

    ImageViewUpdater(LoadImageHelper.ImageLoader l) {
        loader = l;
    }

    @Override
    public void run() {
        ImageView view;
        Iterator<ImageView> i = loader.views.iterator();
        while (i.hasNext())
        {
            view = i.next();
            // The tag holds the URL that a view currently expects. A view whose tag is null or a
            // different URL is left untouched and does not get this loader's bitmap.
            String uri = (String)view.getTag();
            if (uri != null && uri.equals(loader.url))
            {
                view.setImageBitmap(loader.bitmap);
                view.setBackgroundColor(loader.helper.loadedColor);
            }
        }
    }
}
