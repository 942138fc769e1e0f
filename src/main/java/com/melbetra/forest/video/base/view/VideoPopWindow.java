/*
 * Pops up a radio group of four scales below an anchor, with the stored scale checked. Tapping a
 * button stores that button's index as the scale, closes the popup and passes the index to the
 * listener if one is set.
 */
package com.melbetra.forest.video.base.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.SharedPreferencesUtil;

/**
 * Picks the video scale (fill, 4:3, 16:9, original), keeps it in the settings and tells the
 * listener.
 */
public class VideoPopWindow extends PopupWindow {
    /**
     * A scale's value is its index in this array: 0 fill, 1 4:3, 2 16:9, 3 original. These match
     * VideoUtils' SCALE_ constants.
     */
    private static final int[] SCALE_IDS = {R.id.rb_scale_fill, R.id.rb_scale_4_3, R.id.rb_scale_16_9, R.id.rb_scale_original};

    public interface OnrefreshListener {
        void onRefreshData(int scale);
    }

    private final RadioGroup mScaleGroup;
    private OnrefreshListener mOnrefreshListener;

    public VideoPopWindow(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.video_pop_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with setOutsideTouchable lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        mScaleGroup = getContentView().findViewById(R.id.rg_video_scale);
        for (int i = 0; i < SCALE_IDS.length; i++) {
            // Each loop pass takes its own copy of the index, because the lambda needs an
            // effectively final value.
            int scale = i;
            getContentView().findViewById(SCALE_IDS[i]).setOnClickListener(v -> choose(scale));
        }
    }

    public void setOnrefreshListener(OnrefreshListener listener) {
        mOnrefreshListener = listener;
    }

    public void showPopupWindow(View anchor) {
        ((RadioButton) mScaleGroup.findViewById(SCALE_IDS[SharedPreferencesUtil.getInstance().getVideoScale()])).setChecked(true);
        showAsDropDown(anchor);
    }

    private void choose(int scale) {
        SharedPreferencesUtil.getInstance().setVideoScale(scale);
        dismiss();
        if (mOnrefreshListener != null) {
            mOnrefreshListener.onRefreshData(scale);
        }
    }
}
