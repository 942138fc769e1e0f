/*
 * Base fragment for the multi-channel video screen: it reads an Account and a channel list from
 * its arguments and hosts a single-channel or paged grid pager as a child fragment. It also tracks
 * which channel has focus and which page is shown. EventBus handlers on the main thread update the
 * page and the focus, and a double tap rebuilds the pager through addFragment. Channel numbers map
 * to list positions through getChannelIndex, and to pages by dividing by the static sMaxChannels,
 * which every instance shares. Focus is mirrored into GlobalDataUtils, and addFragment reads it
 * back from there.
 */
package com.melbetra.forest.video.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.fragment.BaseFragment;
import com.melbetra.forest.listener.OnGroupListener;
import com.melbetra.forest.listener.OnPlayBackListener;
import com.melbetra.forest.listener.OnScaleListener;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.GlobalDataUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.StringUtil;
import com.melbetra.forest.video.base.entity.Account;
import com.melbetra.forest.video.base.entity.ChannelInfo;
import com.melbetra.forest.video.base.entity.VideoFrameType;
import com.melbetra.forest.video.base.utils.PlayBackUtils;
import com.melbetra.forest.video.base.utils.VideoUtils;
import com.melbetra.forest.video.base.view.VideoSurfaceView;
import com.symetia.netplayback.MVSPTimeSeg;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseVideoFragment extends BaseFragment implements OnScaleListener {
    protected static final String TAG = "BaseVideoFragment";
    protected static final String ACCOUNT = "account";
    protected static final String START_TIME = "startTime";
    protected static final String END_TIME = "endTime";
    protected static final String IS_MUTE = "isMute";
    protected static final String GPS_INDEX = "gpsIndex";
    protected static final String CURRENT_TIME = "currentSeconds";
    protected static final String VIDEO_SIZE = "videoSize";

    protected static final String MVSP_TIMESEGS = "mvspTimeSegs"; //Time segment
    protected static final int TIME_MINLEN = 14;

    protected static boolean mIsMute = false;

    /**
     * Channels per grid page; addFragment sets it and recycle resets it to 4.
     */
    protected static int sMaxChannels = 4;

    protected static final String CHANNELSTATUS = "channelstatus";
    protected VideoFrameType mVideoFrameType = VideoFrameType.GROUP_FOUR;
    /**
     * A channel number, not a list position; getChannelIndex converts it.
     */
    protected int mFocusChannel = 0;

    protected int mChannelCount;
    protected int mUserId;
    protected String mStartTime;
    protected String mEndTime;
    protected String mDeviceName;

    /**
     * Bitmask with bit n standing for channel n; isCanPlay tests it together with mVisibleChannel.
     */
    protected int mSelectChannel;
    protected int mVisibleChannel;
    //First channel of the current page, as a position within the page
    protected int mFirstChannelOfPage;

    protected FragmentManager mFragmentManager;
    protected FragmentTransaction mFragmentTransaction;

    protected Account mAccount;
    protected List<ChannelInfo> mChannelInfoStates;

    protected OnPlayBackListener onPlayBackListener;

    protected VideoSurfaceView[] mNativeSurfaceViews;
    /**
     * One flag per channel. The global array is reused only when its length equals mChannelCount;
     * otherwise a fresh all-false array is made, so indexes 0..mChannelCount-1 stay valid.
     */
    protected boolean[] isOpenStreamTag;
    //Is it in pause mode
    protected boolean isPause;
    protected volatile int mCreatedChannels = 0;
    protected boolean isMainSubStreamSwitch;

    protected OnGroupListener mGroupListener;
    protected BaseFragmentViewPager mBaseFragmentViewPager;

    protected List<MVSPTimeSeg> mMvspTimeSegs = new ArrayList<>();
    private String mMvspTimeSegStr = "";

    protected int gpsIndex = 0;
    protected int mCurrentSeconds;
    protected long mVideoSize;
    /**
     * Page shown by the pager; in grid mode, page p holds list positions p*sMaxChannels up to
     * p*sMaxChannels+sMaxChannels-1.
     */
    protected int mCurrentPosition = 0;

    protected Activity mParentActivity;
    protected GlobalDataUtils mGlobalDataUtils = GlobalDataUtils.getInstance();
    protected int mCurrentScale = VideoUtils.SCALE_ORIGINAL;

    @Override
    public int bindLayout() {
        return R.layout.video_fragmentview;
    }

    @Override
    public void initViews(View view) {
        mFragmentManager = getChildFragmentManager();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate, so the @Subscribe handlers stop receiving
        // events after destruction.
        unRegisterEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        PlayBackUtils playBackUtils = PlayBackUtils.getInstance();
        // Must run before the array below is allocated: mChannelCount stays 0 until the Account is
        // read, so with no arguments the array is empty.
        initArguments();
        mUserId = mGlobalDataUtils.getUserId();
        mNativeSurfaceViews = new VideoSurfaceView[mChannelCount];

        // Parses segments only when the arguments supplied a non-empty string; otherwise
        // mMvspTimeSegs stays an empty list.
        if (StringUtil.isNotEmpty(mMvspTimeSegStr)){
            mMvspTimeSegs = playBackUtils.array2EntityList(mMvspTimeSegStr);
        }
        mCurrentScale = SharedPreferencesUtil.getInstance().getVideoScale();
    }

    //Initialization value
    private void initArguments() {
        Bundle args = getArguments();
        // An Account that is already set is not overwritten. After recycle clears it, the next
        // call reads the arguments again.
        if (args != null && args.size() > 0 && mAccount == null) {
            // Lets the Bundle rebuild the app's ChannelInfo objects inside the channel list; the
            // default loader may not find those classes.
            args.setClassLoader(ChannelInfo.class.getClassLoader());
            LogManager.d(TAG, "getArguments()=" + args + "\nargs.size()=" + args.size());
            mAccount = args.getParcelable(ACCOUNT);
            mChannelInfoStates = (List<ChannelInfo>) args.getSerializable(CHANNELSTATUS);
            mStartTime = args.getString(START_TIME);
            mEndTime = args.getString(END_TIME);
            gpsIndex = args.getInt(GPS_INDEX);
            mCurrentSeconds = args.getInt(CURRENT_TIME);
            mVideoSize = args.getLong(VIDEO_SIZE);
            mMvspTimeSegStr = args.getString(MVSP_TIMESEGS);

            // Non-empty arguments must include ACCOUNT, since every value below is read from it.
            mFocusChannel = mAccount.getCurChannel();
            mSelectChannel = mAccount.getShowChannel();
            mVisibleChannel = mAccount.getVisibleChannel();
            mChannelCount = mAccount.getChannelCount();

            if (mAccount.getFrameType() == VideoFrameType.SINGLE.get()) {
                mVideoFrameType = VideoFrameType.SINGLE;
            } else {
                mVideoFrameType = VideoFrameType.GROUP_FOUR;
            }
            mDeviceName = mAccount.getDevName();
            isOpenStreamTag = GlobalDataUtils.getInstance().getIsOpenStreamTag();
            if (isOpenStreamTag == null || mChannelCount != isOpenStreamTag.length) {
                isOpenStreamTag = new boolean[mChannelCount];
            }
        }
    }

    /**
     * Rebuilds the pager for the given layout in the container. Focus comes from GlobalDataUtils,
     * then the page size, footer height and focused page are set before the pager is created. For
     * example, focus at list position 5 with channels=4 gives page 5/4 = 1.
     */
    public void addFragment(VideoFrameType videoFrameType, Account account, List<ChannelInfo> channelInfoStates, int channels) {
        mVideoFrameType = videoFrameType;
        mAccount = account;
        mChannelInfoStates = channelInfoStates;
        // A stored focus of 0 falls back to the first listed channel, so channel 0 can never stay
        // focused through the global value; a car with no channel keeps 0.
        mFocusChannel = mGlobalDataUtils.getFocusChannel() == 0 && !channelInfoStates.isEmpty() ? channelInfoStates.get(0).getChannel() : mGlobalDataUtils.getFocusChannel();
        sMaxChannels = channels;
        //Footer height (video bottom bar + tab bar), scaled by the grid size
        GlobalDataUtils.sBottomHeight = (int) ((int) (getResources().getDimension(R.dimen.video_bottom_heigth) + getResources().getDimension(R.dimen.tab_bottom_height)) /
                Math.pow(sMaxChannels == 1 ? 4 : sMaxChannels, 0.5));
        // A focus missing from the list maps to position 0, and so to page 0.
        mCurrentPosition = getChannelIndex(mChannelInfoStates, mFocusChannel) / sMaxChannels;
        //Hide the previous pager fragment before replacing it
        if (mBaseFragmentViewPager != null) {
            mFragmentTransaction.hide(mBaseFragmentViewPager);
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (videoFrameType == VideoFrameType.SINGLE) {
            int currentIndex = getChannelIndex(mChannelInfoStates, mFocusChannel);
            // Single mode shows one channel per page, so it starts at the focus's list position.
            mBaseFragmentViewPager = FragmentSingleViewPager.newInstance(mChannelCount, currentIndex, mChannelInfoStates);
        } else if (videoFrameType == VideoFrameType.GROUP_FOUR) {
            // Reduces the stored slot again by the possibly new page size; slot 3 stored under 4
            // per page becomes 0 with 1 per page.
            setFirstChannelOfPage(mFirstChannelOfPage);
            mBaseFragmentViewPager = FragmentGroupViewPager.newInstance(mDeviceName, mChannelCount, mCurrentPosition, mChannelInfoStates, sMaxChannels);
        }
        mFragmentTransaction.replace(R.id.container, mBaseFragmentViewPager);
        // Lets the swap go ahead even after the host has saved its state, though the change is
        // lost if that state is later restored.
        mFragmentTransaction.commitAllowingStateLoss();
        if (mGroupListener != null) {
            mGroupListener.updateChannel(sMaxChannels, videoFrameType);
        }
    }

    //Store the position of the given channel within its page
    protected void setFirstChannelOfPage(int channel) {
        // Example: channel 6 with 4 per page gives slot 2.
        mFirstChannelOfPage = channel % sMaxChannels;
    }

    @Override
    public void onChangeVideoSize(int channel, int scaleMode, float scaleValue) {
        // The scale is kept so that onVideoPageChangeListener can reapply it after a page change.
        int currentIndex = getChannelIndex(mChannelInfoStates, channel);

        setChangeVideoSize(currentIndex, scaleMode);
        this.mCurrentScale = scaleMode;
    }

    private void setChangeVideoSize(int currentIndex, int scaleMode) {
        if (mBaseFragmentViewPager == null) {
            return;
        }
        // Does nothing before a pager exists. Grid mode passes -1 rather than a list position.
        mBaseFragmentViewPager.onChangeVideoSize(mVideoFrameType == VideoFrameType.GROUP_FOUR ? -1 : currentIndex, scaleMode, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSelected(MessageEvent.PageEvent event) {
        int what = event.getWhat();
        if (what == MessageEvent.PageEvent.PAGE_SELECTED) {
            // The page number arrives as text; Integer.valueOf throws on anything non-numeric.
            // Only grid mode stores it as mCurrentPosition.
            String position = event.getMsg().toString();
            int pagePosition = Integer.valueOf(position);
            if (mVideoFrameType == VideoFrameType.GROUP_FOUR) {
                mCurrentPosition = pagePosition;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoFrameFocusListener(MessageEvent.FocusEvent event) {
        // The message must hold an Integer slot number; updateFocusChannel maps it onto the
        // current page.
        int channel = (int) event.getMsg();
        updateFocusChannel(channel);
    }

    /**
     * Maps a slot on the current page to a list position: slot 2 on page 1 with 4 per page gives 2
     * + 4 = 6.
     */
    private int getIndex(int channel) {
        int pageIndex = mCurrentPosition;
        return channel % sMaxChannels + sMaxChannels * pageIndex;
    }

    private void updateFocusChannel(int channel) {
        int index = getIndex(channel);
        // A slot past the end of the list, on a partly filled last page, leaves the focus
        // unchanged.
        if (index < mChannelInfoStates.size()) {
            mFocusChannel = mChannelInfoStates.get(index).getChannel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoFrameDoubleTapListener(MessageEvent.DoubleTapEvent event) {
        int channel = event.getWhat();
        VideoFrameType videoFrameType = (VideoFrameType) event.getMsg();
        updateFocusChannel(channel);
        mVideoFrameType = videoFrameType;
        mGlobalDataUtils.setVideoFrameType(videoFrameType);
        // A slot that holds a channel makes that channel the focus, also the global one that
        // addFragment reads, whatever the slot's number.
        if (getIndex(channel) < mChannelInfoStates.size()) {
            setFocusChannel(mFocusChannel);
        }
        // Rebuilds the pager with the same list and page size. addFragment reads the focus back
        // from GlobalDataUtils, so setFocusChannel has to run first.
        addFragment(videoFrameType, mAccount, mChannelInfoStates, sMaxChannels);
        resetChannelName();
        eventPostMsg(new MessageEvent.FrameChangedEvent(mFocusChannel, videoFrameType));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPageChangeListener(MessageEvent.PageChangeEvent event) {
        VideoFrameType frameType = event.getVideoFrameType();
        int channel = event.getChannel();
        int currentPosition = event.getPosition();
        // Only grid mode stores the page. Focus is taken from the event in both modes, then names
        // and the saved scale are applied again.
        if (frameType == VideoFrameType.GROUP_FOUR) {
            mCurrentPosition = currentPosition;
        }
        mFocusChannel = channel;
        resetChannelName();
        setChangeVideoSize(channel, mCurrentScale);
        setFirstChannelOfPage(mFocusChannel);
    }


    /**
     * Finds the page by dividing the list position by the page size (position 5 with 4 per page
     * gives page 1, slot 1) and returns that slot's view. Returns null when the page's views are
     * not yet created. The pager must already exist.
     */
    protected VideoSurfaceView getGroupSurfaceView(int channel) {
        int currentIndex = getChannelIndex(mChannelInfoStates, channel);
        int currentPage = (int) Math.floor(currentIndex * 1.0f / sMaxChannels);
        List fragmentList = mBaseFragmentViewPager.getFragmentList();
        if (fragmentList != null && fragmentList.get(currentPage) != null) {
            VideoSurfaceView[] videoSurfaceViews = (VideoSurfaceView[]) ((BasePageFragment) fragmentList.get(currentPage)).getVideoSurfaceViews();
            TextView[] channelNameTextViews = (TextView[]) ((BasePageFragment) fragmentList.get(currentPage)).getChannelNameTextViews();
            if (videoSurfaceViews == null || channelNameTextViews == null) {
                return null;
            }
            LogManager.d(TAG, "groupVideoPlay is " + System.currentTimeMillis());
            // Indexed by list position, within the mChannelCount-long array made in onCreate.
            mNativeSurfaceViews[currentIndex] = videoSurfaceViews[currentIndex % sMaxChannels];
            return videoSurfaceViews[currentIndex % sMaxChannels];
        }
        return null;
    }

    /**
     * In single mode each list position is its own page, and that page exposes one view and one
     * label instead of arrays.
     */
    protected VideoSurfaceView getSingleSurfaceView(int channel) {
        int currentIndex = getChannelIndex(mChannelInfoStates, channel);
        if (mBaseFragmentViewPager == null) {
            return null;
        }
        List fragmentList = mBaseFragmentViewPager.getFragmentList();
        if (fragmentList == null || fragmentList.size() == 0) {
            return null;
        }
        VideoSurfaceView videoSurfaceView = (VideoSurfaceView) ((BasePageFragment) fragmentList.get(currentIndex)).getVideoSurfaceViews();
        TextView channelNameTextView = (TextView) ((BasePageFragment) fragmentList.get(currentIndex)).getChannelNameTextViews();
        if (videoSurfaceView == null || channelNameTextView == null) {
            return null;
        }
        if (!StringUtil.isEmpty(mDeviceName)) {
            // Labels count from 1: channel 0 shows as "name - 1".
            channelNameTextView.setText(mDeviceName + " - " + (channel + 1));
        }
        mNativeSurfaceViews[currentIndex] = videoSurfaceView;
        return videoSurfaceView;
    }

    //Set channels focused channels color
    protected void setFocusChannel(int channel) {
        // Updates the Account, the field and the global focus. Then it clears the highlight on
        // each channel of the current page and highlights the new focus.
        if (mAccount != null) {
            mAccount.setCurChannel(channel);
        }
        mFocusChannel = channel;
        int channelIndex = getChannelIndex(mChannelInfoStates, channel);
        mGlobalDataUtils.setFocusChannel(mFocusChannel);
        // Walks channel numbers 0..mChannelCount-1; a number missing from the list maps to
        // position 0, so position 0 on page 0 gets cleared.
        for (int i = 0; i < mChannelCount; i++) {
            int currentIndex = getChannelIndex(mChannelInfoStates, i);
            int currentPage = currentIndex / sMaxChannels;
            if (mCurrentPosition == currentPage) {
                restoreCheckedChannelFrameColor(currentIndex);
            }
        }
        setCheckedChannelFrameColor(channelIndex);
    }

    //Set up to focus on the brush color channel
    protected void setCheckedChannelFrameColor(int channel) {
        if (mVideoFrameType != VideoFrameType.SINGLE && mBaseFragmentViewPager != null) {
            LogManager.d(TAG, "channel is --->" + channel);
            mBaseFragmentViewPager.setCheckedChannelFrameColor(channel);
        }
    }

    //Set to lose focus channel brush color
    protected void restoreCheckedChannelFrameColor(int channel) {
        if (mVideoFrameType != VideoFrameType.SINGLE && mBaseFragmentViewPager != null) {
            mBaseFragmentViewPager.restoreCheckedChannelFrameColor(channel);
        }
    }

    public void setParentActivity(Activity activity) {
        this.mParentActivity = activity;
    }

    /**
     * Linear search from a channel number to its list position. A null or empty list and an
     * unknown channel both give 0, so a miss looks like the first entry.
     */
    protected int getChannelIndex(List<ChannelInfo> channelInfoStates, int channel) {
        if (channelInfoStates == null || channelInfoStates.size() == 0) return 0;
        for (int i = 0; i < channelInfoStates.size(); i++) {
            if (channel == channelInfoStates.get(i).getChannel()) {
                return i;
            }
        }
        return 0;
    }

    protected void resetChannelName(String deviceName, int channel, int currentIndex) {
        if (mVideoFrameType != VideoFrameType.SINGLE && mBaseFragmentViewPager != null) {
            mBaseFragmentViewPager.resetChannelName(deviceName, channel, currentIndex);
        }
    }

    /**
     * Renames only entries on the current page, giving each its slot i % sMaxChannels: with 4 per
     * page, page 1 sends positions 4-7 to slots 0-3.
     */
    public void resetChannelName() {
        if (mChannelInfoStates == null) {
            return;
        }
        for (int i = 0; i < mChannelInfoStates.size(); i++) {
            if (mCurrentPosition == i / sMaxChannels) {
                resetChannelName(mDeviceName, mChannelInfoStates.get(i).getChannel(), i % sMaxChannels);
            }
        }
    }

    protected boolean isHasPlayChannel() {
        for (boolean isOpen : isOpenStreamTag) {
            if (isOpen)
                return true;
        }
        return false;
    }

    /**
     * Bit nChannel must be set in both masks. With show mask 0b0101 and visible mask 0b0111,
     * channel 2 can play and channel 1 cannot. Java uses only the low five bits of a shift count,
     * so 32 tests bit 0.
     */
    protected boolean isCanPlay(int nChannel) {
        return (((mSelectChannel >> nChannel) & 0x01) != 0) && (((mVisibleChannel >> nChannel) & 0x01) != 0);
    }

    /**
     * Resets the shared page size, clears every stream flag and pushes the cleared array to
     * GlobalDataUtils.
     */
    public void recycle() {
        sMaxChannels = 4;
        for (int i = 0; i < isOpenStreamTag.length; i++) {
            isOpenStreamTag[i] = false;
        }
        mAccount = null;
        mGlobalDataUtils.setIsOpenStreamTag(isOpenStreamTag);
    }

    public void setGroupListener(OnGroupListener groupListener) {
        mGroupListener = groupListener;
    }

    @Override
    public void setOnPlayBackListener(OnPlayBackListener onPlayBackListener) {
        this.onPlayBackListener = onPlayBackListener;
    }
}
