/*
 * Loads an image from a URL into an ImageView with Picasso through one shared instance, showing a
 * loading drawable until the image arrives and an error drawable if loading fails.
 */
package com.melbetra.forest.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.melbetra.forest.redforest.R;

public class GlideUtils {
    private static final GlideUtils instance = new GlideUtils();

    public static GlideUtils getInstance() {
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        Picasso.with(context).load(url).placeholder(R.drawable.loadicon)
                .error(R.drawable.icon_error).into(imageView);
    }

    public void recycle() {

    }
}
