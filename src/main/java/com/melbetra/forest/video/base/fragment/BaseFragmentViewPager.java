package com.melbetra.forest.video.base.fragment;

import com.melbetra.forest.base.fragment.BaseFragment;
import com.melbetra.forest.listener.OnPreviewPageChangeListener;
import com.melbetra.forest.listener.OnScaleListener;

import java.util.List;

/**
 * Pager of video pages; the calls it gets go to the page on show.
 */
public abstract class BaseFragmentViewPager extends BaseFragment implements OnScaleListener, OnPreviewPageChangeListener {

    /**
     * Subclasses return the pages they hold.
     */
    public abstract List<BasePageFragment> getFragmentList();

    public abstract void setCheckedChannelFrameColor(int channel);

    public abstract void restoreCheckedChannelFrameColor(int channel);

    /**
     * The name replaces the label of the given channel at the given position.
     */
    public abstract void resetChannelName(String name, int channel, int position);
}
