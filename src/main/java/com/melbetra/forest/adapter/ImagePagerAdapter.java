/*
 * Pages through a fixed set of images in a ViewPager. The constructor builds one page view per URL
 * up front and starts each image load there. instantiateItem and destroyItem only add and remove
 * those prebuilt views, so a position always maps to the same view object, and isViewFromObject
 * can compare by equality. In portrait, each image is sized to the display width with a
 * three-quarter height. Taps on any image call the single OnImageClickListener when one is set.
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

import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.GlideUtils;
import com.melbetra.forest.video.base.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private String [] imageUrls;
    private List<View> dataList = new ArrayList<>();

    private OnImageClickListener onImageClickListener;

    public ImagePagerAdapter(final Activity activity, final String [] imageUrls){
        this.imageUrls = imageUrls;
        LayoutInflater inflater = activity.getLayoutInflater();
        for(int i = 0; i < imageUrls.length; i++){
            View view = inflater.inflate(R.layout.item_pager_image , null, false);
            ImageView imageView = view.findViewById(R.id.image);
            // The tag holds the page index.
            imageView.setTag(i);
            GlideUtils.getInstance().loadImage(activity, imageUrls[i],imageView);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if(VideoUtils.isPortrait(activity)){
                layoutParams.width = activity.getWindowManager().getDefaultDisplay().getWidth();
                // For example, a display width of 1080 px gives a height of 810 px.
                layoutParams.height = (int) (layoutParams.width * 0.75);
                imageView.setLayoutParams(layoutParams);
            }
            imageView.setOnClickListener(v -> onItemClick(v));
            dataList.add(view);
        }
    }

    final void onItemClick(View view) {
        if (onImageClickListener != null) {
            onImageClickListener.onClick();
        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public int getCount() {
        // The count comes from the URL array, which matches the number of prebuilt views.
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores what it is given.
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

    public interface OnImageClickListener {
        void onClick();
    }
}
