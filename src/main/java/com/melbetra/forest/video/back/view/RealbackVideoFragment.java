/*
 * Plays back recorded video for one device inside a child FragmentBackView, and drives it from a
 * channel picker, a time seek bar and the speed, pause, capture and scale controls. The device's
 * data comes from a ConnectedCarInfoEntity in the arguments: onCreate reads it, initViews builds
 * the channel rows and seek bar, and onViewCreated creates the child player from those values.
 * Playback position reports flow back through onCallback onto the seek bar, and seeks and captures
 * run on an IO thread through playBackAsy. The start time, position, speed and channel map are
 * static, so they outlive an instance until recycle() resets them.
 */
package com.melbetra.forest.video.back.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.listener.AnimationListenerImpl;
import com.melbetra.forest.listener.OnLoadListener;
import com.melbetra.forest.listener.OnPlayBackListener;
import com.melbetra.forest.utils.DateUtils;
import com.melbetra.forest.utils.FileUtils;
import com.melbetra.forest.utils.GlobalDataUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.PermissionsChecker;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.StringUtil;
import com.melbetra.forest.video.base.entity.Account;
import com.melbetra.forest.video.base.entity.BackCapture;
import com.melbetra.forest.video.base.entity.ChannelInfo;
import com.melbetra.forest.video.base.entity.VideoFrameType;
import com.melbetra.forest.video.base.utils.Timestamp;
import com.melbetra.forest.video.base.utils.VideoTimeRangeManager;
import com.melbetra.forest.video.base.utils.VideoUtils;
import com.melbetra.forest.video.base.view.CapturePopWindow;
import com.melbetra.forest.video.base.view.VideoChannelHorizontalScrollView;
import com.melbetra.forest.video.base.view.VideoPopWindow;
import com.melbetra.forest.video.base.view.XSeekBar;
import com.symetia.netplayback.MVSPTimeSeg;
import com.test.lakemvspplus.redforest.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实时回放
 *
 */
public class RealbackVideoFragment extends BaseBackFragment implements OnLoadListener,
        VideoPopWindow.OnrefreshListener, OnPlayBackListener, PermissionsChecker.PermissionCheckListener,
        XSeekBar.OnSeekBarChangeListener{
    private static final String TAG = RealbackVideoFragment.class.getSimpleName();
    private static final int SEEK = 0;//seek回放
    private static final int CAPTURE = 1;//截图
    private static final String CONNECTED_INFO = "ConnectedCarInfoEntity";
    private String devName;
    private RelativeLayout[] mChannelRelativeLayout;
    private CheckBox[] mChannelCheckBox;//多通道按钮
    private TextView[] mChannelTextView;//区分多通道的数字
    private int mSelectedChannel = 1;//默认选中通道1
    private int mChannelCount = 4;//通道数
    /**
     * Bitmask of the channels this device may show; bit i stands for channel index i, and channels
     * with a clear bit get a disabled checkbox.
     */
    private int mVisibleChannels;
    /**
     * Highest playback second reported since the last seek; onCallback refreshes the UI only past
     * it, and seekDone resets it to 0.
     */
    private int mMaxReportedSeconds = 0;
    @ViewInject(com.melbetra.forest.redforest.R.id.video_checkbox_linearlayout)
    public View mVideoChannelView; // 视频通道列表布局
    @ViewInject(com.melbetra.forest.redforest.R.id.video_open_channel_icon)
    public ImageView mOpenChannelView; //打开关闭通道的箭头
    @ViewInject(R.id.rg_realvideo_tips)
    public RadioGroup mVideoTipsGroup;
    @ViewInject(com.melbetra.forest.redforest.R.id.realback_map)
    public ImageView mRealBackMapView;
    @ViewInject(R.id.header_right_iv)
    public ImageView mVideoScaleImageView;
    private boolean isPause = false;
    @ViewInject(com.melbetra.forest.redforest.R.id.realback_puse)
    public ImageView mPauseImageView;
    private ConnectedCarInfoEntity mCarInfoEntity;
    /**
     * Static so a recreated fragment resumes where the previous one paused: onPause rewrites it,
     * initArguments keeps it if it is set, and recycle clears it.
     */
    private static String mStartTime;
    private String mEndTime;
    private String[] mStartTimes;//多片段用
    private String[] mEndTimes;//多片段用
    /**
     * End time in seconds, used as the denominator for every position-to-progress conversion.
     */
    private int mEndSeconds;
    /**
     * Static last known playback second, shared with later instances until recycle sets it back to
     * 0.
     */
    private static int mCurrentSeconds;
    private String mMvspTimeSegStr;
    private FragmentBackView mFragmentBackView;
    /**
     * The seek bar works on a fixed 0..10000 scale, and positions are mapped onto it in proportion
     * to mEndSeconds.
     */
    private final int SEEKBAR_PROGRESS_MAX = 10000;
    private boolean isTouchSeekBar = false;//判断是否是滑动进度条取时间
    private VideoPopWindow mVideoPopWindow;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Written by the seek bar's progress callback and read when the drag ends, so the last dragged
     * position is the one that is sought.
     */
    private volatile int mSeekSeconds;
    private VideoUtils mVideoUtils;
    @ViewInject(R.id.video_videochannelhorizontalscrollview)
    public VideoChannelHorizontalScrollView mVideoChannelHorizontalScrollView;
    /**
     * Static speed factor shown in the first label drawn by initPlayDates; later labels take their
     * speed text from getCurrentSpeed instead.
     */
    private static int mCurrentSpeed = 1;
    @ViewInject(R.id.video_channelcount_contianer)
    public LinearLayout mChannelCountLinearLayout;
    private GlobalDataUtils mGlobalDataUtils;
    /**
     * Static and insertion-ordered, keyed by channel index; initChannelInfo fills it, addFragment
     * passes its channels to the player, and recycle clears it.
     */
    private static Map<Integer,ChannelInfo> mVideoStatusMap = new LinkedHashMap<>();
    /**
     * Width of one channel item, which the channel scroll view uses to page through channels.
     */
    private int mPageScrollWidth;



    /**
     * Stores the entity in the arguments under CONNECTED_INFO, where initArguments reads it back
     * in onCreate.
     */
    public static RealbackVideoFragment newInstance(ConnectedCarInfoEntity entity) {
        RealbackVideoFragment realbackVideoFragment = new RealbackVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONNECTED_INFO, entity);
        realbackVideoFragment.setArguments(bundle);
        return realbackVideoFragment;
    }

    @Override
    public int bindLayout() {
        return com.melbetra.forest.redforest.R.layout.fragment_realback_video;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved here, before the views exist, because showChannelLayout hands it to the scroll
        // view on every rebuild.
        mPageScrollWidth = (int) getResources().getDimension(com.melbetra.forest.redforest.R.dimen.video_channel_select_width);
        initArguments();
        mVideoPopWindow =  new VideoPopWindow(getActivity());
        mVideoPopWindow.setOnrefreshListener(this);
        mVideoUtils = VideoUtils.getInstance();
        // Depends on initArguments having set mCarInfoEntity from the arguments.
        mMvspTimeSegStr = mCarInfoEntity.getTimeSegStr();
        registerEventBus();
        // The permission checker is taken from mRealPlaybackActivity, and capture later routes its
        // result back to this fragment.
        mPermissionsChecker = mRealPlaybackActivity.getPermissionsChecker();
    }



    private void initArguments() {
        // Without arguments, every field stays at its default and no entity is read.
        if (getArguments() == null) {
            return;
        }
        mCarInfoEntity = (ConnectedCarInfoEntity) getArguments().getSerializable(CONNECTED_INFO);
        //通道默认初始化
        initDeviceChannel();

        devName = mCarInfoEntity.getCarName();
        // A start time kept from a paused earlier instance takes precedence over the entity's own.
        if(mStartTime == null) {
            mStartTime = mCarInfoEntity.getStartTime();
        }
        mEndTime = mCarInfoEntity.getEndTime();
        mStartTimes = mCarInfoEntity.getStartTimes();
        mEndTimes = mCarInfoEntity.getEndTimes();
        // With multiple segments and still no start time, playback spans from the first segment's
        // start to the last segment's end.
        if (mStartTimes != null && mStartTimes.length != 0) {
            if(mStartTime == null) {
                mStartTime = mStartTimes[0];
                mEndTime = mEndTimes[mEndTimes.length - 1];
            }
        }

        if (mCarInfoEntity != null) {
            initDeviceChannel();
        }
    }

    /**
     * 通道初始化
     */
    private void initDeviceChannel() {
        // Both the selected and the visible values are bitmasks, tested with shifts in isCanPlay
        // and initChannelInfo.
        mSelectedChannel = mCarInfoEntity.getSelectedChannel();
        mChannelCount = mCarInfoEntity.getChannelCount();
        mVisibleChannels = mCarInfoEntity.getVisibleChannels();
    }

    private void initPlayDates() {
        // The end time is converted to seconds so that positions can be scaled onto the 0..10000
        // bar.
        mEndSeconds =  DateUtils.dateStr2Seconds(DateUtils.formatDateTime(mEndTime));
        mXSeekBar.setMax(SEEKBAR_PROGRESS_MAX);
        // For example, with mCurrentSeconds 3600 and mEndSeconds 7200, the progress is 3600 *
        // 10000 / 7200 = 5000.
        int progress = (int) (mCurrentSeconds * 1.0f * SEEKBAR_PROGRESS_MAX / mEndSeconds);
        mXSeekBar.setProgress(progress);
        mXSeekBar.setOnSeekBarChangeListener(this);
        // The label shows the position with a ":" separator and the speed suffix, taken from the
        // static mCurrentSpeed.
        mTextMoveLayout.setProgress(progress, VideoUtils.getSecond2Timestamp(mCurrentSeconds, ":")+ " X" + mCurrentSpeed);
    }


    /**
     * 添加播放视图
     */
    private void addFragment() {
        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The previous player is removed first, so that rebuilding never leaves two players
        // attached.
        if (mFragmentBackView != null) {
            transaction.remove(mFragmentBackView);
        }
        //4路或16路
        VideoFrameType videoFrameType = mGlobalDataUtils.getVideoFrameType();
        // The Account takes the device name, the channel count (passed both as is and through
        // int2Bits) and the current frame type; the player also gets every channel from the status
        // map and the time range.
        mFragmentBackView = FragmentBackView.getInstance(new Account(devName, mChannelCount, 
                mMangroveUtils.int2Bits(mChannelCount), 0, mMangroveUtils.int2Bits(mChannelCount), 
                videoFrameType.get()), mVideoUtils.getAllChannels(mVideoStatusMap), 
                mStartTime, mEndTime, mMvspTimeSegStr);
        mFragmentBackView.setOnLoadListener(this);
        mFragmentBackView.setOnPlayBackListener(this);
        transaction.replace(com.melbetra.forest.redforest.R.id.playback_container, mFragmentBackView).commit();
        // One tip radio button is added per page, using the count from getPages.
        mVideoUtils.addVideoTips(getContext(), mVideoTipsGroup, getPages(videoFrameType, GlobalDataUtils.sCurrMaxChannels));
    }



    @Override
    public void initViews(View view) {
        ViewUtils.inject(this, view);
        //是否有地图
        mRealBackMapView.setVisibility(mCarInfoEntity.isHasGps() ? View.VISIBLE : View.INVISIBLE);
        showChannelLayout();

        // Recorded segments from the time-segment string become the seek bar's playable ranges.
        if(StringUtil.isNotEmpty(mMvspTimeSegStr)) {
            List<MVSPTimeSeg> timeSegs = mPlayBackUtils.array2EntityList(mMvspTimeSegStr);
            saveTimestampMap(timeSegs);
        }
        // Ranges from the start/end arrays are set after those from the segment string, so when
        // both exist these are the ones last applied.
        if (mStartTimes != null && mStartTimes.length != 0) {
            int size = mStartTimes.length;
            List<Timestamp> list = new ArrayList<Timestamp>();
            for (int i = 0; i < size; i++) {
                list.add(new Timestamp(DateUtils.dateStr2SecondsByhms(mStartTimes[i]),
                                DateUtils.dateStr2SecondsByhms(mEndTimes[i]),0));
            }
            initSeekerBar(list);
        }
        // Runs last: it sets the bar's maximum, places the thumb at mCurrentSeconds and registers
        // this fragment as the bar's listener.
        initPlayDates();
    }


    /*******************************************多通道选择**********************************************************************************************/
    /**
     * 多通道布局选择
     */
    private void showChannelLayout() {
        // Clearing the rows first lets a channel click call this method again without adding
        // duplicate rows.
        mChannelCountLinearLayout.removeAllViews();
        mVideoChannelHorizontalScrollView.setPagesScrollParms(mPageScrollWidth,mChannelCount);
        mChannelRelativeLayout = new RelativeLayout[mChannelCount];
        mChannelCheckBox = new CheckBox[mChannelCount];
        mChannelTextView = new TextView[mChannelCount];
        initChannelInfo();
    }


    /**
     * 通道是否有权限
     * @param channel
     */
    protected boolean isCanPlay(int channel) {
        //按位与，查看通道位是否有权限
        return ( ( (mSelectedChannel >> channel) & 1) != 0) && (((mVisibleChannels >> channel) & 1) != 0);
    }

    /**
     * 初始化通道
     */
    private void initChannelInfo() {
        // Builds one row per channel; each row's tag holds its index, which the click listener
        // reads back.
        for (int i = 0; i < mChannelCount; i++) {
            mChannelRelativeLayout[i] = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                    com.melbetra.forest.redforest.R.layout.video_channel_item, null);
            mChannelRelativeLayout[i].setOnClickListener(mChannelRelativeLayoutOnClickListener);
            mChannelRelativeLayout[i].setTag(i);
            mChannelCheckBox[i] = mChannelRelativeLayout[i]
                    .findViewById(com.melbetra.forest.redforest.R.id.video_channel_cb);
            mChannelCheckBox[i].setEnabled(true);
            // A channel is enabled only if its visible bit is set, so taps on rows without
            // permission are ignored.
            boolean isVisible = ((mVisibleChannels >> i) & 1) != 0;//有权限（可用）
            mChannelCheckBox[i].setEnabled(isVisible);//有权限（可用）
            mChannelCheckBox[i].setChecked(isVisible);//默认打开

            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(i);
            // isCanPlay requires the bit to be set in both masks; for example, with selected 5
            // (binary 101) and visible 7 (binary 111), channels 0 and 2 play and channel 1 does
            // not. This result overrides the earlier checked state.
            boolean isCanPlay = isCanPlay(i);
            // A visible channel is stamped with the current time and a hidden one gets 0.
            channelInfo.setTime(isVisible ? System.currentTimeMillis() : 0);
            mChannelCheckBox[i].setChecked(isCanPlay);
            channelInfo.setPlay(isCanPlay);
            mVideoStatusMap.put(i,channelInfo);
            mChannelTextView[i] = mChannelRelativeLayout[i]
                    .findViewById(com.melbetra.forest.redforest.R.id.video_channel_tv);

            // Labels are 1-based, while tags and map keys are 0-based.
            mChannelTextView[i].setText((i+ 1) + "");
            mChannelCountLinearLayout.addView(mChannelRelativeLayout[i]);
        }
    }

    private View.OnClickListener mChannelRelativeLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int channel = (Integer) v.getTag();
            // The checked state is read before the enabled test because it decides which way the
            // bit flips.
            boolean isOpen = mChannelCheckBox[channel].isChecked();
            if(!mChannelCheckBox[channel].isEnabled()) {
                return;
            }
            // The mask is flipped by subtracting or adding the bit, which assumes the checkbox
            // state matches the bit; for example, with channel 2 checked and mask 5, the result is
            // 5 - 4 = 1.
            if(isOpen) {
                //关闭该通道
                mSelectedChannel = mSelectedChannel - (1 << channel);
            } else {
                //打开该通道
                mSelectedChannel = mSelectedChannel + (1 << channel);
            }

            //添加通道
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(channel);
            long currentTime = System.currentTimeMillis();
            ChannelInfo oldInfo = mVideoStatusMap.get(channel);
            // A new entry, or one that was playing, gets the current time; a paused entry keeps
            // its earlier time, or gets the current time if that was 0.
            channelInfo.setTime(oldInfo == null || oldInfo.isPlay() ? currentTime
                    : ((oldInfo.getTime() == 0 ? System.currentTimeMillis() : oldInfo.getTime())));
            mVideoStatusMap.put(channel,channelInfo);
            // The new mask is written back into the entity, which is the same object stored in the
            // arguments.
            mCarInfoEntity.setSelectedChannel(mSelectedChannel);

            // Rebuilds every row, and the map entries, from the updated mask.
            showChannelLayout();
        }
    };

    /**
     * RealbackVideoFragment需要实现一个public的无参数的构造方法
     * 防止被回收时，找不到这个构造方法抛异常
     */
    public RealbackVideoFragment() {
        // Fetched in the constructor so that the frame type and focus channel are available to
        // addFragment and recycle on every instance.
        mGlobalDataUtils = GlobalDataUtils.getInstance();
    }

    @Override
    public void onBackListener(ConnectedCarInfoEntity entity){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscription registered in onCreate, so no events reach a
        // destroyed fragment.
        unRegisterEventBus();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mFragmentBackView != null) {
            // Playback is paused while the fragment is not in the foreground, and onResume resumes
            // it.
            mFragmentBackView.pausePlay(true);
        }

        if (mStartTime == null) {
            return;
        }
        // Keeps the first 8 characters of the start time and appends the current second formatted
        // with no separator; the next initArguments then resumes from this point.
        mStartTime = mStartTime.substring(0, 8) + VideoUtils.getSecond2Timestamp(mCurrentSeconds, "");
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player is added only once the view exists, because the view holds the container and
        // tip group it needs.
        addFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFragmentBackView != null) {
            mFragmentBackView.pausePlay(false);
        }
    }

    /**
     * In landscape, back first returns to portrait; only in portrait is the header listener told
     * to leave.
     */
    @OnClick(R.id.header_left_iv)
    public void back(View v) {
        if (VideoUtils.isPortrait(getContext())) {
            if(mOnHeaderListener != null) {
                mOnHeaderListener.onLeftListener();
            }
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @OnClick(R.id.header_right_iv)
    public void rightClick(View v) {
        videoScalePopWindow(mVideoScaleImageView);
    }

    @OnClick(R.id.video_left)
    public void videoLeft(View v) {
        // The left button passes 1 and the right button passes 2 to page the channel strip.
        mVideoChannelHorizontalScrollView.onScrollPages(1);
    }

    @OnClick(R.id.video_right)
    public void videoRight(View v) {
        mVideoChannelHorizontalScrollView.onScrollPages(2);
    }

    /**
     * 全屏点击
     * @param v
     */
    @OnClick(R.id.video_playback)
    public void fullScreen(View v) {
        // Switching to landscape is what makes the view full screen; back switches it to portrait
        // again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 地图点击
     * @param v
     */
    @OnClick(R.id.realback_map)
    public void operationMap(View v) {
        if(mOnHeaderListener != null) {
            // Passes 1 to the header listener to open the map.
            mOnHeaderListener.onRightListener(1);
        }
    }

    /**
     * 慢放
     */
    @OnClick(R.id.realback_slow_play)
    public void slowPlay(View v) {
        if (mFragmentBackView == null) {
            return;
        }
        // After the speed changes, the label is redrawn at the same position so that the new speed
        // suffix shows at once.
        mFragmentBackView.slowPlay();
        int progress = (int) (mCurrentSeconds * 1.0f * SEEKBAR_PROGRESS_MAX / mEndSeconds);

        setTimestampAndProgress(mCurrentSeconds, progress, getCurrentSpeed());
    }


    /**
     * 快放
     */
    @OnClick(R.id.realback_fast_play)
    public void fastPlay(View v) {
        if (mFragmentBackView == null) {
            return;
        }
        mFragmentBackView.fastPlay();
        int progress = (int) (mCurrentSeconds * 1.0f * SEEKBAR_PROGRESS_MAX / mEndSeconds);
        setTimestampAndProgress(mCurrentSeconds, progress, getCurrentSpeed());
    }

    /**
     * 暂停播放
     */
    @OnClick(R.id.realback_puse)
    public void pausePlay(View v) {
        if (mFragmentBackView == null) {
            return;
        }
        // isPause is toggled locally and the icon follows it: the play drawable shows while paused
        // and the pause drawable while playing.
        isPause = !isPause;
        mFragmentBackView.pausePlay(isPause);
        mPauseImageView.setBackgroundResource(isPause ? com.melbetra.forest.redforest.R.drawable.play
                : com.melbetra.forest.redforest.R.drawable.puse);
    }


    /**
     * 图片截取
     */
    @OnClick(R.id.realback_scale)
    public void capture(View v) {
        if (mFragmentBackView == null) {
            return;
        }
        // Request code 2 tags the storage permission request; when access is granted,
        // permissionAccess runs the capture.
        mPermissionsChecker.setRequestCode(2);
        mPermissionsChecker.doCheck(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,this);
    }

    @Override
    public void permissionAccess(String permission) {
        // Snapshots go to a per-device directory under external storage, named by the car name;
        // playBackAsy creates the file before capturing.
        playBackAsy(CAPTURE,Environment.getExternalStorageDirectory() + "/MVSP2.1/playback/snapshot/" + mCarInfoEntity.getCarName() + "/");
    }

    @Override
    public void permissionDenied() {

    }

    /**
     * 打开多通道选择列表
     */
    @OnClick(R.id.video_open_channel)
    public void openChannel(View v) {
        // The panel switches between VISIBLE and INVISIBLE, and the animation is chosen from its
        // current state.
        if (mVideoChannelView.getVisibility() == View.INVISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), com.melbetra.forest.redforest.R.anim.channelview_push_right_in);
            setAnimation(animation, View.VISIBLE, mVideoChannelView, mOpenChannelView);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getContext(), com.melbetra.forest.redforest.R.anim.channelview_push_right_out);
            setAnimation(animation, View.INVISIBLE, mVideoChannelView, mOpenChannelView);
        }
    }

    /**
     * channelView 动画
     * @param animation
     * @param visibility
     * @param view1
     * @param view2
     */
    protected void setAnimation(Animation animation, final int visibility, final View view1, final View view2) {
        // The visibility change waits until the animation ends, and both views are locked while it
        // runs, so repeated taps cannot start overlapping animations.
        view1.startAnimation(animation);
        animation.setAnimationListener(new AnimationListenerImpl(){

            @Override
            public void onAnimationStart(Animation animation) {
                view1.setClickable(false);
                view2.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view1.setVisibility(visibility);
                view1.setClickable(true);
                view2.setEnabled(true);
            }
        });
    }

    /**
     * 视频刷新选择
     * @param v
     */
    protected void videoScalePopWindow(View v) {
        // The popup's choice returns through onRefreshData.
        if (mVideoPopWindow != null) {
            mVideoPopWindow.showPopupWindow(v);
        }
    }



    @Override
    public void showLoadDialog() {
        if(mOnLoadListener != null) {
            mOnLoadListener.showLoadDialog();
        }
    }

    @Override
    public void dismissLoadDialog() {
        if(mOnLoadListener != null) {
            mOnLoadListener.dismissLoadDialog();
        }
    }

    @Override
    public void seekDone(int seekSecond, int currentSeconds) {
        // Seeks are clamped. Under 10 seconds of range, the seek goes to 0; at or past the end, it
        // goes 5 seconds earlier (max 600 and seek 600 give 595).
        int seekMaxTime = mXSeekBar.getMaxSeconds();
        if (seekMaxTime < 10) {
            seekSecond = 0;
        } else if (seekSecond >= seekMaxTime ) {
            seekSecond = seekMaxTime - 5;
        }
        // The date prefix comes from mStartTime, so this needs a start time of at least 8
        // characters.
        String timestamp = mStartTime.substring(0, 8) + VideoUtils.getSecond2Timestamp(seekSecond, "");
        LogManager.v(TAG, "seek to " + timestamp);
        // The reported position is reset so that onCallback accepts positions after a backward
        // seek.
        mMaxReportedSeconds = 0;
        playBackAsy(SEEK, timestamp);
    }

    /**
     * 视频宽高变化监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoFrameChangedListener(MessageEvent.FrameChangedEvent event) {
        int count = event.getWhat();
        VideoFrameType videoFrameType = (VideoFrameType) event.getMsg();
        // Rebuilds the tips when the frame layout changes, because the page count depends on the
        // frame type.
        mVideoUtils.addVideoTips(getContext(), mVideoTipsGroup, getPages(videoFrameType, GlobalDataUtils.sCurrMaxChannels));
    }

    /**
     * 视频tips变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageScrolled(MessageEvent.PageEvent pageEvent) {
        if (pageEvent.getWhat() == MessageEvent.PageEvent.PAGE_SCROLLED) {
            // The message carries the page index; an index without a matching tip button is
            // ignored.
            int position = Integer.valueOf(pageEvent.getMsg().toString());
            if(mVideoTipsGroup.getChildAt(position) == null) {
                return;
            }
            ((RadioButton) mVideoTipsGroup.getChildAt(position)).setChecked(true);
        }
    }

    /**
     * 重构获取页数
     * @return tips显示个数
     */
    protected int getPages(VideoFrameType videoFrameType, int maxChannel) {
        // In the four-per-page layout, pages are ceil(channels / maxChannel), so 9 channels with 4
        // per page give 3; any other layout gets one tip per channel.
        int size = mChannelCount;
        if (videoFrameType == VideoFrameType.GROUP_FOUR) {
            return (int) Math.ceil(size * 1.0f / maxChannel);
        }
        return size;
    }


    /**
     * 播放回放
     * @param type
     * @param args
     */
    private void playBackAsy(final int type, final String...args) {  
        // The loading dialog is shown before the work starts, and both the success and error paths
        // dismiss it.
        showLoadDialog();
        Observable.create((ObservableEmitter<Object> e) -> {
                    if (type == SEEK) {
                        String timestamp = args[0];
                        // The seek or capture runs on the IO thread, and its result is delivered
                        // on the main thread.
                        e.onNext(mFragmentBackView.seek(timestamp));
                    } else {
                        String fileName = args[0];
                        FileUtils.createFile(fileName);
                        e.onNext(mFragmentBackView.captureImage(fileName));
                    }

        })
                .subscribeOn(Schedulers.io())//生产事件在io
                .observeOn(AndroidSchedulers.mainThread())//消费事件在UI线程
                .subscribe(result -> {
                    dismissLoadDialog();
                    // Clearing the drag flag lets onCallback update the seek bar again.
                    isTouchSeekBar = false;
                    // If the fragment was detached while the work ran, no popup is shown.
                    if (!isAdded()) {
                        return;
                    }
                    if (CAPTURE == type) {
                        // Only a capture shows a result, which must be a BackCapture.
                        new CapturePopWindow(getActivity(), (BackCapture) result);
                    }
                }, error -> {
                    // A failed seek or capture ends the loading and the drag just the same.
                    dismissLoadDialog();
                    isTouchSeekBar = false;
                });
    }

    private void saveTimestampMap(List<MVSPTimeSeg> list) {
        // A null list leaves the seek bar's ranges unchanged, and null records are skipped.
        if (null == list) {
            return;
        }

        List<Timestamp> timestamps = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MVSPTimeSeg record = list.get(i);
            if (null == record) {
                continue;
            }
            // Each segment's start and end values are converted to date strings and then to
            // seconds.
            String start = DateUtils.timestamp2Date(record.STARTTIME, 0L);
            String end = DateUtils.timestamp2Date(record.ENDTIME, 0L);
            timestamps.add(new Timestamp(DateUtils.dateStr2Seconds(start),
                    DateUtils.dateStr2Seconds(end),0));


            // This runs inside the loop, so the bar gets the list so far after each record, and
            // the last call carries every segment.
            initSeekerBar(timestamps);
        }
    }

    private void initSeekerBar(List<Timestamp> timestamps) {
        //赋值时间轴上的时间段到VideoTimeRangeManager中
        Map<Integer,List<Timestamp>> map = new HashMap<>();
        // All ranges are stored under key 0, and that key is read back for the bar.
        map.put(0, timestamps);
        VideoTimeRangeManager.newInstance().set(map);
        mXSeekBar.setTimeRange(VideoTimeRangeManager.newInstance().get().get(0));
    }

    /**
     * 视频刷新监听
     * @param refresh
     */
    @Override
    public void onRefreshData(int refresh) {
        // The chosen scale is saved to preferences before it is applied to the player, passed as
        // -1, the value and 0f.
        SharedPreferencesUtil.getInstance().setVideoScale(refresh);
        if (mFragmentBackView != null) {
            mFragmentBackView.onChangeVideoSize(-1, refresh, 0f);
        }
    }



    @Override
    public void onCallback(int currentSeconds) {
        // Reports are ignored while the user drags the bar, and also once playback reaches or
        // passes the end.
        if (isTouchSeekBar || currentSeconds >= mEndSeconds) {
            return;
        }
        mCurrentSeconds = currentSeconds;
        // For example, with an end of 7200 and a report of 1800, the progress is 2500.
        int progress = (int) (currentSeconds * 1.0f * SEEKBAR_PROGRESS_MAX / mEndSeconds);
        // Only positions later than the highest seen since the last seek refresh the UI.
        if (currentSeconds > mMaxReportedSeconds) {
            mMaxReportedSeconds = currentSeconds;
            Log.d(TAG, "params is " + mMaxReportedSeconds);
            setTimestampAndProgress(currentSeconds, progress, getCurrentSpeed());
        }
    }


    @Override
    public void onProgressChanged(XSeekBar bar, int progress, boolean fromUser) {
        // This is the inverse of the mapping in onCallback: progress 2500 with an end of 7200
        // gives 1800 seconds.
        mSeekSeconds = (int) (progress * 1.0f * mEndSeconds / SEEKBAR_PROGRESS_MAX);
        // Only user drags update the label and mCurrentSeconds; programmatic changes just refresh
        // mSeekSeconds.
        if (fromUser) {
            setTimestampAndProgress(mSeekSeconds, progress, getCurrentSpeed());
            mCurrentSeconds = mSeekSeconds;
        }
    }

    @Override
    public void onStartTrackingTouch(XSeekBar bar) {
        // Stops playback reports from moving the thumb during a drag; playBackAsy clears the flag
        // when the seek finishes.
        isTouchSeekBar = true;
    }

    @Override
    public void onStopTrackingTouch(XSeekBar bar) {
        // Releasing the bar seeks to the last dragged position.
        seekDone(mSeekSeconds, mCurrentSeconds);
    }

    @Override
    public void onPlayBack(Node node) {

    }

    @Override
    protected String getCurrentSpeed() {
        // Before the player exists, the speed shows as X1.
        if (null == mFragmentBackView) return " X1";
        return " X" + mFragmentBackView.getPlaySpeedStr();
    }


    @Override
    public void recycle() {
        if (null != mFragmentBackView) {
            // Releases the player, then resets the static start time, position, speed and channel
            // map, and the global focus channel and frame type, so the next playback starts fresh.
            mFragmentBackView.recycle();
        }
        mStartTime = null;
        mCurrentSeconds = 0;
        mCurrentSpeed = 1;
        mVideoStatusMap.clear();
        mGlobalDataUtils.setFocusChannel(0);
        mGlobalDataUtils.setVideoFrameType(VideoFrameType.GROUP_FOUR);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null == mFragmentBackView) return;
        // Playback pauses while the fragment is hidden and resumes when it is shown again.
        mFragmentBackView.pausePlay(hidden);
    }
}
