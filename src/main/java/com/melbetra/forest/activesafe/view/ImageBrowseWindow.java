/*
 * Shows a list of image URLs in a full-screen black popup with a swipeable pager that starts at
 * the given index. Tapping any image dismisses the popup through the pager adapter's click
 * listener.
 */
package com.melbetra.forest.activesafe.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melbetra.forest.adapter.ImagePagerAdapter;
import com.melbetra.forest.base.view.HackyViewPager;
import com.melbetra.forest.redforest.R;

/**
 * Full-screen browser over the evidence images, opened at one of them; swiping pages through
 * them and a tap on an image closes it.
 */
public class ImageBrowseWindow extends PopupWindow {
    public ImageBrowseWindow(Activity activity, int index, String[] urls) {
        // The popup fills the whole screen and is focusable, so it takes key input such as Back
        // while it is open.
        super(View.inflate(activity, R.layout.pop_window_image_browse, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        ImagePagerAdapter adapter = new ImagePagerAdapter(activity, urls);
        adapter.setOnImageClickListener(this::dismiss);
        HackyViewPager pager = getContentView().findViewById(R.id.pager_browse);
        pager.setAdapter(adapter);
        // This is set after the adapter so the index is resolved against the URL count; with three
        // URLs, index 2 opens the last image.
        pager.setCurrentItem(index);
    }

    public void showPopupWindow(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
