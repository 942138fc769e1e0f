/*
 * Serves a caller-supplied list of ImageViews as ViewPager pages. Each position is taken modulo
 * the list size to pick its view, and getCount equals the list size. instantiateItem catches and
 * logs any exception from adding the view, for example when the view already has a parent, and
 * still returns that view as the page key.
 */
package com.melbetra.forest.adapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class SlipViewPageAdapter extends PagerAdapter {
    private static final String TAG = "SlipViewPageAdapter";
    private List<ImageView> mImageViews;

    public SlipViewPageAdapter(List<ImageView> imageViews) {
        mImageViews = imageViews;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the ImageView itself, so identity comparison
        // matches it.
        return view == object;
    }

    @Override
    public int getCount() {
        return mImageViews.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mImageViews.get(position % mImageViews.size()));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        try {
            ((ViewPager) container).addView(mImageViews.get(position % mImageViews.size()), 0);
        } catch (Exception e) {
            Log.e(TAG, "Exception is " + e.getMessage());
        }
        // For example, with three views, position 4 maps to the view at index 1.
        return mImageViews.get(position % mImageViews.size());
    }

}
