package com.melbetra.forest.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbetra.forest.redforest.R;

public class GlideUtils {
    private static final GlideUtils instance = new GlideUtils();

    public static GlideUtils getInstance() {
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        // Clearing the tag first lets Glide bind its own request to a view whose tag was set
        // elsewhere.
        imageView.setTag(null);
        Glide.with(context).load(url).placeholder(R.drawable.loadicon)
                .error(R.drawable.icon_error).into(imageView);
    }

    public void recycle() {

    }
}
