/*
 * Pages through a fixed set of images in a ViewPager using the landscape page layout. The
 * constructor prebuilds one view per URL and starts each load, and the pager then only adds and
 * removes those same views. Tapping an image opens an ImageBrowseWindow over all the URLs,
 * starting at the tapped page and anchored to that page's root view.
 */
package com.melbetra.forest.adapter;

import android.app.Activity;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbetra.forest.activesafe.view.ImageBrowseWindow;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerLandAdapter extends PagerAdapter {
    private String [] imageUrls;
    private List<View> dataList = new ArrayList<>();

    private LayoutInflater inflater;

    public ImagePagerLandAdapter(final Activity activity, final String [] imageUrls){
        this.imageUrls = imageUrls;
        inflater = activity.getLayoutInflater();
        for(int i = 0; i < imageUrls.length; i++){
            View view = inflater.inflate(R.layout.item_pager_image_land , null, false);
            ImageView imageView = view.findViewById(R.id.image);
            // The index stored here is read back in the click handler to choose the window's
            // starting page.
            imageView.setTag(i);
            GlideUtils.getInstance().loadImage(activity, imageUrls[i],imageView);
            imageView.setOnClickListener(v -> {
                // The window opens at the tapped page, whose index is the view's tag.
                ImageBrowseWindow window = new ImageBrowseWindow(activity, (int) v.getTag(), imageUrls);
                // The anchor is the page root captured for this iteration, so each page anchors
                // the window to itself.
                window.showPopupWindow(view );
            });

            dataList.add(view);
        }
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Equality works because instantiateItem returns the prebuilt view itself as the page key.
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState does nothing.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(dataList.get(position), 0);
        return dataList.get(position);
    }

    @Override
    public void finishUpdate(View container) {
        ((ViewPager) container).getCurrentItem();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
