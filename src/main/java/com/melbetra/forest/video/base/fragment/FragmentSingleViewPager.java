/*
 * Shows one video channel per page in a swipeable pager, with one FragmentSingleVideo child for
 * each entry of the channel list passed through newInstance. onCreate reads the arguments.
 * initViews then builds the adapter, whose constructor fills the shared mFragmentList that the
 * scaling calls and getFragmentList read. Page scrolls and selections are posted as MessageEvent
 * objects carrying the position, and a selection also carries the channel number at that position.
 * The inner adapter puts restored fragments into the same list, so a list index equals its page
 * position.
 */
package com.melbetra.forest.video.base.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.listener.OnPreviewPageChangeListener;
import com.melbetra.forest.listener.OnScaleListener;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.base.entity.ChannelInfo;
import com.melbetra.forest.video.base.entity.VideoFrameType;
import com.melbetra.forest.video.base.utils.VideoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSingleViewPager extends BaseFragmentViewPager implements OnScaleListener, OnPreviewPageChangeListener {
    private static final String TAG = FragmentSingleViewPager.class.getSimpleName();
    private static final String PARAM_CHANNELS = "channels";
    private static final String PARAM_CURRENT_POSITION = "currentPosition";
    private static final String PARAM_CHANNEL_STATUS = "channelstatus";

    @BindView(R.id.pager)
    public ViewPager mPager;

    private PagerAdapter mPagerAdapter;
    /**
     * Channel count from the arguments; it sets the offscreen page limit and the initial capacity
     * of the fragment list, while the page count comes from mChannelsList.
     */
    private int mChannels;
    private List<ChannelInfo> mChannelsList;
    /**
     * One child page per channel-list entry, indexed by page position; null until initViews builds
     * the adapter.
     */
    private List<BasePageFragment> mFragmentList;
    private int mCurrentPosition;

    @SuppressWarnings(value = "unused")
    public static FragmentSingleViewPager newInstance(int channels, int currentPosition, List<ChannelInfo> channelList) {
        FragmentSingleViewPager fragment = new FragmentSingleViewPager();
        Bundle args = new Bundle();
        args.putInt(PARAM_CHANNELS, channels);
        args.putInt(PARAM_CURRENT_POSITION, currentPosition);
        args.putSerializable(PARAM_CHANNEL_STATUS, (Serializable) channelList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because the adapter constructor reads mChannelsList; with no
        // arguments the fields keep their defaults.
        initArguments();
    }

    private void initArguments() {
        if (null == getArguments()) {
            return;
        }
        mChannels = getArguments().getInt(PARAM_CHANNELS);
        mChannelsList = (List<ChannelInfo>) getArguments().getSerializable(PARAM_CHANNEL_STATUS);
        mCurrentPosition = getArguments().getInt(PARAM_CURRENT_POSITION);
    }

    @Override
    public void initViews(View view) {
        mPagerAdapter = new MyFragmentStatePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Called after setAdapter so the pager has pages to select; the position is the one given
        // to newInstance.
        mPager.setCurrentItem(mCurrentPosition);
        // Keeps up to mChannels pages alive on each side of the current one; for example, with 4
        // channels and 4 pages every page stays created while swiping.
        mPager.setOffscreenPageLimit(mChannels);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The true argument draws pages in reverse order; the transformer is installed only on
            // API 26 and above.
            mPager.setPageTransformer(true, new ScrollOffsetTransformer());
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.video_pager;
    }


    @Override
    public void onChangeVideoSize(int channel, int scaleMode, float scaleValue) {
        if (mFragmentList == null) {
            return;
        }
        for (int i = 0; i < mChannelsList.size(); i++) {
            int channelId = mChannelsList.get(i).getChannel();
            if (channelId >= mFragmentList.size()) {
                return;
            }
            FragmentSingleVideo fragment = (FragmentSingleVideo) mFragmentList.get(channelId);
            if (fragment == null) {
                return;
            }
            if (channelId == channel && scaleMode == VideoUtils.SCALE_ORIGINAL) {
                fragment.onChangeVideoSize(channel, scaleMode, scaleValue);
            } else if (scaleMode != VideoUtils.SCALE_ORIGINAL) {
                fragment.onChangeVideoSize(channelId, scaleMode, scaleValue);
            }
        }
    }

    @Override
    public void resetChannelName(String title, int channelId, int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Posted on every scroll callback, so listeners receive many events per swipe, each with
        // the position of the leftmost visible page.
        eventPostMsg(new MessageEvent.PageEvent(MessageEvent.PageEvent.PAGE_SCROLLED, position));
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the events are posted; the PageChangeEvent carries the channel number from
        // mChannelsList at this position, which can differ from the position itself.
        mCurrentPosition = position;
        eventPostMsg(new MessageEvent.PageChangeEvent(VideoFrameType.SINGLE, mChannelsList.get(position).getChannel(),
                position));
        eventPostMsg(new MessageEvent.PageEvent(MessageEvent.PageEvent.PAGE_SELECTED, position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setCheckedChannelFrameColor(int channelId) {

    }

    @Override
    public void restoreCheckedChannelFrameColor(int channelId) {

    }

    @Override
    public List<BasePageFragment> getFragmentList() {
        return mFragmentList;
    }

    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Builds the pages eagerly in the constructor: one FragmentSingleVideo per channel-list
         * entry, created with the loop index for both arguments, so a list of three gives pages 0,
         * 1 and 2.
         */
        public MyFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
            int allChannelCount = mChannelsList.size();
            List<BasePageFragment> tempFragmentList = new ArrayList<>(mChannels);
            for (int i = 0; i < allChannelCount; i++) {
                tempFragmentList.add(FragmentSingleVideo.newInstance(i, i));
            }
            // Wrapped in a synchronized list and stored in the outer field, which getItem,
            // getCount and onChangeVideoSize all read.
            mFragmentList = Collections.synchronizedList(tempFragmentList);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for this position.
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page the adapter restores after recreation takes its place in the list.
            BasePageFragment fragment = (BasePageFragment) super.instantiateItem(container, position);
            // set replaces the entry in place, so the list keeps its size and getCount does not
            // change.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
