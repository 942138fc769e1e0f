/*
 * Pages through groups of video channels with a ViewPager, one FragmentGroupVideo per page.
 * onCreate works out from the arguments how many pages the channel count fills and how many
 * channels the last page holds. initViews then builds the adapter, which creates every page up
 * front with a channel map from VideoUtils.getChannelsMap. Resize, focus-color and rename calls go
 * to the page at mCurrentPosition, which onPageSelected keeps current. Page scrolls and selections
 * are posted as MessageEvents, and a selection also reports the channel of the new page's first
 * channel info.
 */
package com.melbetra.forest.video.base.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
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

public class FragmentGroupViewPager extends BaseFragmentViewPager implements OnScaleListener, OnPreviewPageChangeListener {
    /**
     * Argument keys written by newInstance and read by initArguments.
     */
    private static final String PARAM_DEVNAME = "devname";
    private static final String TAG = "FragmentgGroupViewPager";
    // 总的通道数，是true的可预览的通道
    private static final String PARAM_CHANNELNUMS = "channelNums";
    private static final String PARAM_MAX_CHANNEL = "maxChannelByPage";
    private static final String PARAM_CHANNEL_STATUS = "channelstatus";
    private static final String PARAM_CURRENT_PAGE = "currentPage";

    // 一共有多少页
    private int mPages = 0;
    // 当前page的位置编号
    private int mCurrentPage = 0;
    // 当前页面的index
    private int mCurrentPosition;
    // 最后一页中有几个通道
    private int mCountLastPage;

    /**
     * Filled by ButterKnife binding; initViews needs it set.
     */
    @BindView(R.id.pager)
    public ViewPager mPager;

    /**
     * One fragment per page, created in the adapter's constructor; null until initViews builds the
     * adapter, which every forwarding method checks.
     */
    private List<BasePageFragment> mFragmentGroupList;
    /**
     * Channel infos in page order; onPageSelected reads the entry at slot count times page.
     */
    private List<ChannelInfo> mChannelInfos;// 所有通道信息的子视图信息

    private VideoUtils mVideoUtils;

    /**
     * Slots per page from the arguments; it sets the page count and is passed to every page.
     */
    private int mMaxChannelsBypage = 4;

    /**
     * channelInfoList must be a Serializable list such as ArrayList, or the cast throws
     * ClassCastException.
     */
    public static FragmentGroupViewPager newInstance(String devname, int channelNums, int currentPage, List<ChannelInfo> channelInfoList, int maxChannelByPage) {
        FragmentGroupViewPager fragment = new FragmentGroupViewPager();

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_DEVNAME, devname);
        bundle.putInt(PARAM_CHANNELNUMS, channelNums);
        bundle.putInt(PARAM_CURRENT_PAGE, currentPage);
        bundle.putSerializable(PARAM_CHANNEL_STATUS, (Serializable) channelInfoList);
        bundle.putInt(PARAM_MAX_CHANNEL, maxChannelByPage);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page counts and the VideoUtils instance must be ready before initViews builds the
        // adapter from them.
        initArguments();
        mVideoUtils = VideoUtils.getInstance();
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if(bundle == null)return;
        int channelNum = bundle.getInt(PARAM_CHANNELNUMS);
        // The page count rounds up, and the last page's remainder is -1 when pages divide evenly:
        // 10 channels with four slots give ceil(2.5) = 3 pages with 2 on the last, while 8
        // channels give 2 pages and -1.
        mMaxChannelsBypage = bundle.getInt(PARAM_MAX_CHANNEL);
        // 看看有几个page
        mPages = (int) Math.ceil(channelNum * 1.0f / mMaxChannelsBypage);
        // 当前page
        mCurrentPage = bundle.getInt(PARAM_CURRENT_PAGE);
        // 计算最后一页中有多少个剩余
        mCountLastPage = channelNum % mMaxChannelsBypage == 0 ? -1 : channelNum % mMaxChannelsBypage;
        mChannelInfos = (List<ChannelInfo>) bundle.getSerializable(PARAM_CHANNEL_STATUS);
    }

    @Override
    public void onChangeVideoSize(int positionAdapter, int videoScale, float offsetY) {
        if(mFragmentGroupList == null)return;
        // positionAdapter keeps its meaning on the page, where -1 resizes every slot.
        BasePageFragment fragment = mFragmentGroupList.get(mCurrentPosition);
        if( fragment == null)return;
        fragment.onChangeVideoSize(positionAdapter, videoScale, offsetY);
    }

    @Override
    public int bindLayout() {
        return R.layout.video_pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 每个page滚动时发送滚动事件
        eventPostMsg(new MessageEvent.PageEvent(MessageEvent.PageEvent.PAGE_SCROLLED, position));
    }

    // 每个page被选中时
    @Override
    public void onPageSelected(int position) {
        // Recorded first so later forwarded calls reach the newly selected page. The page's first
        // channel is the info at slot count times position: page 2 with four slots reads entry 8,
        // so the list must reach that far.
        mCurrentPosition = position;
        // 分页查看
        eventPostMsg(new MessageEvent.PageChangeEvent(VideoFrameType.GROUP_FOUR, mChannelInfos.get(mMaxChannelsBypage * (position)).getChannel(), position));
        eventPostMsg(new MessageEvent.PageEvent(MessageEvent.PageEvent.PAGE_SELECTED, position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void initViews(View view) {
        // Building the adapter also builds every page fragment and sets mFragmentGroupList.
        MyFragmentStatePagerAdapter groupPagerAdapter = new MyFragmentStatePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(groupPagerAdapter);
        // The page-change listener is attached only afterwards, so the start page is recorded by
        // hand below.
        mPager.setCurrentItem(mCurrentPage);
        mCurrentPosition = mCurrentPage;
        // 缓存的fragment个数
        mPager.setOffscreenPageLimit(mPages);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The page transformer is applied only from Android O onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mPager.setPageTransformer(true, new ScrollOffsetTransformer());
        }
    }

    @Override
    public List<BasePageFragment> getFragmentList() {
        return mFragmentGroupList;
    }

    /**
     * 复原焦点的View颜色
     */
    @Override
    public void restoreCheckedChannelFrameColor(int channelId) {
        // Like the other forwarding methods, this acts only on the page at mCurrentPosition and
        // does nothing before the adapter exists.
        if(mFragmentGroupList == null)return;
        BasePageFragment fragment = mFragmentGroupList.get(mCurrentPosition);
        if( fragment == null)return;
        fragment.restoreCheckedChannelFrameColor(channelId);
    }

    // 单通道对焦，变更颜色
    @Override
    public void setCheckedChannelFrameColor(int position) {
        if(mFragmentGroupList == null)return;
        BasePageFragment fragment = mFragmentGroupList.get(mCurrentPosition);
        if( fragment == null)return;
        // The page treats this value as a channel id and maps it to a slot by modulo.
        fragment.setCheckedChannelFrameColor(position);
    }

    @Override
    public void resetChannelName(String name, int channel, int position) {
        if(mFragmentGroupList == null)return;
        BasePageFragment fragment = mFragmentGroupList.get(mCurrentPosition);
        if( fragment == null)return;
        // Here position is a slot index into the page's name-text array.
        fragment.resetChannelName(name, channel, position);
    }

    /**
     * All page fragments are built up front and getItem returns the same instances; a page the
     * adapter restores after recreation takes its place in the list, so the list stays the set of
     * pages on show.
     */
    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
            List<BasePageFragment> fragmentGroupList = new ArrayList<>(mPages);
            // Every page but the last gets -1 as its remaining count; the last gets
            // mCountLastPage, which is itself -1 when the last page is full.
            int countLastPage = -1;
            for (int i = 0; i < mPages; i++) {
                // 当前是不是最后一个page
                if (i == (mPages - 1)) {
                    countLastPage = mCountLastPage;
                }
                // 每次返回组播的数组的视频界面
                fragmentGroupList.add(FragmentGroupVideo.newInstance(i, mVideoUtils.getChannelsMap(i, countLastPage, mMaxChannelsBypage), mMaxChannelsBypage));
            }
            // Each call on the wrapped list is synchronized.
            mFragmentGroupList = Collections.synchronizedList(fragmentGroupList);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the prebuilt page rather than making a new one.
            return mFragmentGroupList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePageFragment fragment = (BasePageFragment) super.instantiateItem(container, position);
            mFragmentGroupList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Equals mPages, since the constructor adds one fragment per page.
            return mFragmentGroupList.size();
        }
    }
}
