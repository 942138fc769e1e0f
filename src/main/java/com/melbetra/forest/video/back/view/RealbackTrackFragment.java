/*
 * Replays a vehicle's recorded GPS track on a Baidu map, with a seek bar, speed choices, a
 * play/pause button and labels for time, speed, distance and driver. onCreate reads the vehicle
 * entity from the arguments, and doBusiness builds the PlayBackUtils player and asks BackViewModel
 * for the track and the driver sign-in/sign-off records. Both observers bump a shared counter.
 * Once both have counted, an EventBus PlayTrack event starts playback on the main thread. The
 * player then reports each point through onUpdateTime, which refreshes the labels and progress on
 * the UI thread, and a seek-bar drag turns progress into seconds and seeks the player.
 */
package com.melbetra.forest.video.back.view;

import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.map.TextureMapView;
import com.ceiba.common.GpsInfo;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.listener.OnUpdateTrackTimeListener;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.DateUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.StringUtil;
import com.melbetra.forest.video.back.viewmodel.BackViewModel;
import com.melbetra.forest.video.base.entity.DriverMsg;
import com.melbetra.forest.video.base.utils.MathUtils;
import com.melbetra.forest.video.base.utils.PlayBackUtils;
import com.melbetra.forest.video.base.utils.VideoUtils;
import com.melbetra.forest.video.base.view.XSeekBar;
import com.symetia.rmmapdemo.entity.RMTrack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 轨迹回放页面
 */
public class RealbackTrackFragment extends BaseBackFragment implements OnUpdateTrackTimeListener, RadioGroup.OnCheckedChangeListener, XSeekBar.OnSeekBarChangeListener {

    private static final String TAG = "RealbackTrackFragment";
    @BindView(R.id.gps_mapview)
    public TextureMapView mMapView;//百度矢量地图
    @BindView(R.id.tv_realback_vehile)
    public TextView mVehileText;//车牌号
    @BindView(R.id.tv_realback_time)
    public TextView mTimeText;//回放时间
    @BindView(R.id.tv_realback_speed)
    public TextView mSpeedText;//车速
    @BindView(R.id.tv_realback_miles)
    public TextView mMilesText;//里程
    @BindView(R.id.tv_realback_driver)
    public TextView mDriverText;//驾驶员名称
    @BindView(R.id.rg_realback_speed)
    public RadioGroup mSpeedGroup;
    @BindView(R.id.iv_realback_play)
    public ImageView mPlayImageView;//回放暂停和开始
    @BindView(R.id.realback_start_time)
    public TextView mStartTimeText;//回放开始时间
    @BindView(R.id.realback_end_time)
    public TextView mLastTimeText;//回放结束时间
    @BindView(com.test.lakemvspplus.redforest.R.id.header_right_iv)
    public ImageView mRightImageView;
    @BindView(R.id.lay_track)
    public View mTrackLayView;
    /**
     * 速度常量
     */
    private static final int SPEED_HALF = 0;
    private static final int SPEED_ONE = 1;
    private static final int SPEED_TWO = 2;
    private static final int SPEED_FOUR = 3;

    /**
     * 驾驶员上下线状态
     */
    private static final int SIGN_IN = 1;
    private static final int SIGN_OFF = 2;

    /**
     * Static, so every instance of this fragment shares one speed level; recycle and onDestroy put
     * it back to SPEED_ONE so a new screen does not start with the last choice. It indexes ITEM.
     */
    private static int mCurrentItem = SPEED_ONE;//当前播放速度档位
    /**
     * Value passed to setSpeed for each level, indexed by SPEED_HALF to SPEED_FOUR; it halves at
     * each step up, so SPEED_TWO gives 500 and SPEED_FOUR gives 250.
     */
    private static final int[] ITEM = new int[]{2000, 1000, 500, 250};
    /**
     * 车牌号
     */
    private String mDeviceName = "";

    private static final int INIT_SPEED = 1000;
    /**
     * Replaced by the current time in initDrawTrack; every call to the player casts it to int the
     * same way, so they all name the same track.
     */
    protected long mTrackId = 1;
    /**
     * 是否处于暂停状态
     */
    private boolean isPause;//默认播放状态
    /**
     * Full scale of the seek bar; progress and seconds convert through it, so 5000 is halfway
     * through the track.
     */
    private int SEEKBAR_PROGRESS_MAX = 10000;
    /**
     * 当前播放到的秒数(相对开始时间)
     */
    private int mCurrentSeconds;
    /**
     * 轨迹运行的总时间(时间轴上的所有的时间数/s)
     */
    private long mEndSeconds;
    /**
     * Seconds of the first GPS fix, set in initSeekBar; added to relative seek seconds to get the
     * absolute time the player seeks to.
     */
    private long mStartSeconds;//开始时间
    private double mTotalMiles = 0;
    private double mCurrentMiles = 0;
    /**
     * Seek-bar position in seconds from the track start, written on every progress change and used
     * when the drag ends.
     */
    private volatile int mSeekSeconds;//移动时间

    /**
     * volatile保证多线程之间的可见性
     */
    private volatile List<DriverMsg> mDriverMsgList = new ArrayList<>();//上下线驾驶员信息列表
    private RMTrack mRmTrack;//回放轨迹
    private List<GpsInfo> mHistoryGpsInfos = new ArrayList<>();//GPS轨迹,数据集合
    private BackViewModel mBackViewModel;//获取轨迹跟上下线的数据的逻辑类

    /**
     * Count of finished requests, one for the track and one for the driver records;
     * sendPlayTrackMsg posts PlayTrack once it reaches ALL_TASK and playTrack sets it back to 0.
     */
    private volatile int mCompletedTask = 0;//完成的任务数

    private String mDeviceIp;//设备IP
    private String mDeviceId;//设备ID
    private int mDevicePort;//设备端口
    private String mStartTime;//开始时间,时间轴的时间
    private String mEndTime;//结束时间
    private RealPlaybackActivity mRealPlaybackActivity;//界面端
    private ConnectedCarInfoEntity mCarInfoEntity;//车信息实体类

    //任务常量
    private static final int ALL_TASK = 2;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerEventBus();//注册EventBus

        // Must run before initDrawTrack, which names the track with the mDeviceName read here.
        initArguments();//获取设备ID、设备IP、设备端口、开始时间、结束时间

        initDrawTrack();//划线

        // Only registers observers; the requests themselves are sent later from doBusiness.
        initBackViewModel();// 获取轨迹跟上下线的数据的逻辑类
    }

    private void initDrawTrack() {
        mRmTrack = new RMTrack();
        mTrackId = System.currentTimeMillis();
        mRmTrack.setTrackID((int)mTrackId);
        mRmTrack.setTrackColor(Color.BLUE);
        mRmTrack.setTrackLineType(RMTrack.LINETYPE_DOUBLE);
        mRmTrack.setTrackName(mDeviceName);
    }

    private void initBackViewModel() {
        mBackViewModel = ViewModelProviders.of(this).get(BackViewModel.class);
        //驾驶员上下线数据
        mBackViewModel.searchDriveSignMsg().observe(this, driverMsg -> {
            // A reply whose payload is not a List is ignored, so it never counts toward ALL_TASK.
            if (driverMsg.getMsg() instanceof List) {
                mDriverMsgList = (List<DriverMsg>) driverMsg.getMsg();
                sendPlayTrackMsg();
            }
        });
        //历史轨迹数据
        mBackViewModel.searchHistoryTrack().observe(this, historyTrack -> {
            // A null result or what == -1 marks a failed request; returning here leaves the task
            // uncounted, so PlayTrack is not posted.
            if (historyTrack == null || -1 == historyTrack.getWhat()) {//请求失败
                return;
            }
            // A null payload becomes an empty list that still counts as done; playTrack then stops
            // at its empty check.
            mHistoryGpsInfos = historyTrack.getMsg() == null ? new ArrayList<GpsInfo>() : (List<GpsInfo>) historyTrack.getMsg();
            sendPlayTrackMsg();
        });
    }

    private void sendPlayTrackMsg() {
        // Called once by each observer; the second call brings the count to ALL_TASK (2) and posts
        // PlayTrack, while every call hides the loading dialog.
        mCompletedTask++;
        //所有任务结束之后发这个消息
        if (ALL_TASK <= mCompletedTask) {
            EventBus.getDefault().post(new MessageEvent.PlayTrack());//playTrack
        }
        dismissLoading();//取消dialog
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Read under the same key that getInstance writes.
        mCarInfoEntity = (ConnectedCarInfoEntity) bundle.getSerializable("ConnectedCarInfoEntity");//主界面传过来的车信息

        mDeviceId = mCarInfoEntity.getVehicleId();//设备ID
        mDeviceIp = mCarInfoEntity.getRegisterIp();//设备IP
        mDevicePort = mCarInfoEntity.getRegisterPort();//设备端口
        mDeviceName = mCarInfoEntity.getCarName();//车牌号
        mStartTime = mCarInfoEntity.getStartTime();//开始时间,时间轴的时间
        mEndTime = mCarInfoEntity.getEndTime();//结束时间
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static RealbackTrackFragment getInstance(ConnectedCarInfoEntity carInfoEntity) {
        RealbackTrackFragment trackFragment = new RealbackTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ConnectedCarInfoEntity", carInfoEntity);
        trackFragment.setArguments(bundle);
        return trackFragment;
    }

    /**
     * 回收方法，恢复默认速度
     */
    @Override
    public void recycle() {
        mCurrentItem = SPEED_ONE;
    }

    @Override
    protected String getCurrentSpeed() {
        // Turns the level into a multiplier of 2 raised to its distance from SPEED_ONE: SPEED_HALF
        // gives 2 and prints " X1/2", SPEED_FOUR (3) gives 4 and prints " X4".
        int currentSpeed = (int) Math.pow(2, Math.abs(SPEED_ONE - mCurrentItem));
        return " X" + (mCurrentItem >= SPEED_ONE ? currentSpeed : ("1/" + currentSpeed));
    }

    /**
     * 获得轨迹以及上下线的数据
     *
     * @see BackViewModel#setDriverMsgLiveData(String, int, long, long)
     * @see BackViewModel#setHistoryTrack(String, int, long, long)
     */
    private void searchHistoryTrackList() {
        // Joins IP and port as ip:port.
        String deviceIp = StringUtil.mergeMutableArgs("", mDeviceIp, ":", mDevicePort);
        showLoading();
        // Integer.valueOf throws NumberFormatException if the vehicle id is not a decimal integer.
        int deviceId = Integer.valueOf(mDeviceId);
        // Both bounds go from milliseconds to seconds before being sent.
        long startTime = DateUtils.date2Millisecond(mStartTime) / 1000;
        long endTime = DateUtils.date2Millisecond(mEndTime) / 1000;
        LogManager.d(TAG, "mStartTime is " + mStartTime + ",mEndTime is " + mEndTime);
        mBackViewModel.setDriverMsgLiveData(deviceIp, deviceId, startTime, endTime);
        mBackViewModel.setHistoryTrack(deviceIp, deviceId, startTime, endTime);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept only when the host is RealPlaybackActivity; doBusiness and onUpdateTime use it.
        if (context instanceof RealPlaybackActivity) {
            this.mRealPlaybackActivity = (RealPlaybackActivity) context;
        }
    }

    /**
     * 轨迹数据拿到之后，开始播放
     *
     * @param playTrack
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playTrack(MessageEvent.PlayTrack playTrack) {
        // With no points nothing is drawn and the seek bar keeps its earlier range.
        if (mHistoryGpsInfos.size() == 0) {
            //暂无轨迹
            return;
        }
        //计算里程
        mTotalMiles = mMangroveUtils.getTodaysMiles(mHistoryGpsInfos, mHistoryGpsInfos.size());
        //开始播放轨迹
        startPlayTrack(mHistoryGpsInfos);
        //更新数据，开始时间，结束时间
        initSeekBar(mHistoryGpsInfos.get(0), mHistoryGpsInfos.get(mHistoryGpsInfos.size() - 1));

        dismissLoading();//取消dialog

        // Ready to count the next pair of replies.
        mCompletedTask = 0;
    }

    /**
     * Order matters: the track is added and prepared before play, then seekTrack restores the
     * saved position and setSpeed applies the chosen level, both keeping the current pause state.
     */
    private void startPlayTrack(List<GpsInfo> gpsInfos) {
        //添加轨迹数据
        mPlayBackUtils.addTrack(mRmTrack, mDeviceName, gpsInfos);
        //轨迹预处理
        mPlayBackUtils.prepare((int) mTrackId, true);
        //开始播放
        mPlayBackUtils.play(0);
        //跳转到对应时间的位置
        mPlayBackUtils.seekTrack(mCurrentSeconds, isPause);
        //设置播放速度
        mPlayBackUtils.setSpeed((int) mTrackId, ITEM[mCurrentItem], isPause);
    }

    private void initSeekBar(GpsInfo startInfo, GpsInfo endInfo) {
        //开始
        long startGpsTime = startInfo.getGpsTime();
        //结束
        long endGpsTime = endInfo.getGpsTime();

        // GPS times are in seconds, so they are scaled by 1000 before formatting.
        String startTime = DateUtils.timestamp2Date(startGpsTime * 1000, 0);//开始0时区的时间
        String endTime = DateUtils.timestamp2Date(endGpsTime * 1000, 0);

        mStartSeconds = DateUtils.dateStr2Seconds(startTime);//设置开始时间

        // From here on mEndSeconds holds the track length rather than the end time doBusiness
        // stored; fixes at 08:00:00 and 09:00:00 give 3600.
        mEndSeconds = DateUtils.dateStr2Seconds(endTime) - DateUtils.dateStr2Seconds(startTime);//持续的时间

        mXSeekBar.setProgress(0);//XSeekBar滚动条的值设为0
        // Shows only the characters after the first 11; a shorter string leaves the label
        // unchanged.
        if (startTime.length() > 11) {
            mStartTimeText.post(() -> mStartTimeText.setText(startTime.substring(11)));//界面设置开始时间
        }
        if (endTime.length() > 11) {
            mLastTimeText.post(() -> mLastTimeText.setText(endTime.substring(11)));//界面设置结束时间
        }
    }

    /**
     * 点击播放按钮
     */
    @OnClick(R.id.iv_realback_play)
    public void play(View view) {
        if(mPlayBackUtils == null){
            return;
        }
        // The same flag is later passed to seekTrack and setSpeed, so seeking or changing speed
        // keeps the paused or playing state.
        isPause = !isPause;
        mPlayImageView.setImageResource(isPause ? R.drawable.play : R.drawable.puse);
        mPlayBackUtils.pause(isPause);//暂停播放
    }

    /**
     * 点击左侧返回按钮
     */
    @OnClick(R.id.header_left_iv)
    public void back(View view) {
        if (mOnHeaderListener != null) {
            mOnHeaderListener.onLeftListener();
        }
    }

    @OnClick(com.test.lakemvspplus.redforest.R.id.header_right_iv)
    public void addFragment(View view) {
        if (mOnHeaderListener != null) {
            mOnHeaderListener.onRightListener(0);
        }
    }

    /**
     * @param upGpsInfo
     * @param gpsInfo
     * @see #updateGpsInfo(GpsInfo, GpsInfo)
     */
    @Override
    public void onUpdateTime(GpsInfo upGpsInfo, GpsInfo gpsInfo) {
        // A null current point is skipped. The rest moves onto the UI thread through the host
        // activity, because updateGpsInfo changes views.
        if (gpsInfo == null) {
            return;
        }
        LogManager.d(TAG, "upGpsInfo is " + " gpsInfo is " + gpsInfo.getMiles());
        //更新地图和坐标
        mRealPlaybackActivity.runOnUiThread(() -> updateGpsInfo(upGpsInfo, gpsInfo));
    }

    @Override
    public void onSeekFinish() {
        // After a seek, the distance counter restarts from the player's own tally, so
        // updateGpsInfo adds its steps from the new position.
        mCurrentMiles = mPlayBackUtils.getCurrentMiles();
        dismissLoading();//取消dialog
    }

    /**
     * 更新对应的时间、司机、速度、里程和进度
     *
     * @param upGpsInfo
     * @param gpsInfo
     * @see #onUpdateTime(GpsInfo, GpsInfo)
     */
    private void updateGpsInfo(GpsInfo upGpsInfo, GpsInfo gpsInfo) {
        int timeInt = gpsInfo.getGpsTime();
        String timeString = DateUtils.timestamp2Date(timeInt, 0);//string时间
        LogManager.d(TAG, timeString);
        // Stops once the fragment is detached, before any resource or view is touched.
        if (!isAdded()) return;
        String driverName = getDriveNameStr(timeInt);//司机名称

        // The driver row is hidden when no name is found.
        mDriverText.setVisibility(StringUtil.isEmpty(driverName) ? View.GONE : View.VISIBLE);
        mDriverText.setText(driverName);//设置司机名称
        if (timeString.length() > 5) {
            mTimeText.setText(timeString.substring(5));//设置时间
        }
        int speed = gpsInfo.getSpeed();//速度
        // Speed is divided by 10 with integer division, so 653 shows as 65KM/H.
        mSpeedText.setText(StringUtil.mergeMutableArgs("", speed / 10, "KM/H"));//设置速度

        //里程 (with no earlier fix the step starts at this one, so it adds nothing)
        int upMiles = upGpsInfo == null ? gpsInfo.getMiles() : upGpsInfo.getMiles();
        int miles = gpsInfo.getMiles();
        String milesUnit = getResources().getString(R.string.mark_action_milesunit);//里程单位

        LogManager.d(TAG, "miles - upMiles is " + (miles - upMiles) + " miles is " + miles + ", upMiles is " + upMiles);

        //计算里程
        double previousTimeInt = upGpsInfo == null ? 0 : upGpsInfo.getGpsTime();
        //当前时间减去过去的时间
        double currentDiff = gpsInfo.getGpsTime() - previousTimeInt;
        //当前里程减去过去的里程要大于0
        double oriCurrentMiles = (miles - upMiles) / 10.0F;
        // A step of 1250 after 1245 over 10 seconds gives 0.5, above the 10*150/3600 ≈ 0.42 limit,
        // so it is dropped; 1248 after 1245 gives 0.3 and is added. A negative step is never
        // added.
        if (oriCurrentMiles >= 0) {
            //按最高150KM/H过滤异常里程
            if (oriCurrentMiles <= currentDiff*150/3600) {

                mCurrentMiles += oriCurrentMiles;//当前里程
            }
        }

        String currentMiles = MathUtils.div(mCurrentMiles, 1, 1) + milesUnit;//当前里程
        String totalMiles = MathUtils.div(mTotalMiles, 1, 1) + milesUnit;//总里程

        mMilesText.setText(StringUtil.mergeMutableArgs("", currentMiles, "/", totalMiles));//设置行车距离

        // 时间，进度
        mCurrentSeconds = (int) (DateUtils.dateStr2Seconds(timeString) - mStartSeconds);//设置时间

        // Progress maps the offset onto the bar: 1800 s into a 3600 s track gives 1800*10000/3600
        // = 5000. The first argument is the absolute time in seconds.
        setTimestampAndProgress(DateUtils.dateStr2Seconds(timeString), (int) (mCurrentSeconds * 1.0F * SEEKBAR_PROGRESS_MAX / mEndSeconds), getCurrentSpeed());
    }

    /**
     * 获取司机姓名
     */
    private String getDriveNameStr(int timeInt) {
        // Returned when no sign-in covers the time.
        String driverName = getResources().getString(R.string.gpsback_no_driver);//暂无驾驶员
        if (mDriverMsgList.size() == 0) {
            return driverName;
        }
        // Pairs each entry with the next one. A match needs a sign-in at or before the time,
        // followed by a sign-off at or after it, or else the sign-in must be the last entry. With
        // sign-in A at 100, sign-off at 200 and sign-in B at 300, time 150 gives A, 250 gives the
        // default and 350 gives B.
        for (int i = 0; i < mDriverMsgList.size(); i++) {
            DriverMsg startDriverMsg = mDriverMsgList.get(i);//上线的信息
            // Defaults to the same entry: a last sign-in with no sign-off after it is still on.
            DriverMsg endDriverMsg = mDriverMsgList.get(i);//下线的信息

            //不是最后一条时取下一条
            if (i <= mDriverMsgList.size() - 2) {
                endDriverMsg = mDriverMsgList.get(i + 1);
            }
            //判断当前时间是否在上线与下线之间
            if (timeInt >= startDriverMsg.getTime() && SIGN_IN == startDriverMsg.getStatus()
                    && (endDriverMsg == startDriverMsg || timeInt <= endDriverMsg.getTime() && SIGN_OFF == endDriverMsg.getStatus())) {
                LogManager.d(TAG, "timestamp is " + timeInt + ", driverMsg is " + startDriverMsg.getTime() + ",, nextMsg is " + endDriverMsg.getTime());
                return startDriverMsg.getDriverName();
            }
        }
        return driverName;
    }

    @Override
    public void seekDone(int seekSeconds, int totalSeconds) {
        // Seek seconds count from the first fix, so mStartSeconds is added to get the absolute
        // time; totalSeconds is not used.
        mPlayBackUtils.seekTrack((int) (seekSeconds + mStartSeconds), isPause);//seek到指定的跟时间轴时间
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the track under the same int-cast id used by prepare and setSpeed.
        if (mPlayBackUtils != null) {
            mPlayBackUtils.stop((int) mTrackId);
        }
        unRegisterEventBus();

        mCurrentItem = SPEED_ONE;//恢复
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // isPressed is true only while the user touches the button, so a check set from code
        // returns early and does not change the speed.
        View selectView = getView().findViewById(checkedId);//只处理用户点击触发的选中
        if (!selectView.isPressed()) {
            return;
        }
        switch (checkedId) {
            case R.id.rb_speed_four:
                mCurrentItem = SPEED_FOUR;
                break;

            case R.id.rb_speed_half:
                mCurrentItem = SPEED_HALF;
                break;

            case R.id.rb_speed_one:
                mCurrentItem = SPEED_ONE;
                break;

            case R.id.rb_speed_two:
                mCurrentItem = SPEED_TWO;
                break;
            default:
                mCurrentItem = SPEED_ONE;
                break;
        }
        // The player exists only after doBusiness; until then the level is just stored, and
        // startPlayTrack applies it.
        if(mPlayBackUtils != null){
            mPlayBackUtils.setSpeed((int) mTrackId, ITEM[mCurrentItem], isPause);//设置速度
        }
    }

    /**
     * 隐藏更改的时候
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // hidden goes straight to pause, so showing the fragment again resumes playback whatever
        // isPause holds, and the play icon is not updated.
        if (mPlayBackUtils == null) {
            return;
        }
        //隐藏时暂停，显示时继续
        mPlayBackUtils.pause(hidden);
    }

    @Override
    public void initViews(View view) {
        mVehileText.setText(mCarInfoEntity.getCarName());

        // The right header button keeps its space but is hidden when the vehicle has no video.
        mRightImageView.setVisibility(mCarInfoEntity.isHasVideo() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void doBusiness(Context mContext) {
        mPlayBackUtils = new PlayBackUtils(mRealPlaybackActivity, mMapView);//轨迹播放
        //监听播放进度，将轨迹序号转为时间
        mPlayBackUtils.setOnUpdateTrackTimeListener(this);

        // Absolute end time, used only for the first progress value; initSeekBar replaces it with
        // the track length once data arrives.
        mEndSeconds = DateUtils.dateStr2Seconds(mEndTime);//结束时间

        mXSeekBar.setMax(SEEKBAR_PROGRESS_MAX);//进度条的总长度

        // mCurrentSeconds is still 0 on first display, so this gives 0.
        int progress = (int) (mCurrentSeconds * 1.0F * SEEKBAR_PROGRESS_MAX / mEndSeconds);//进度值

        mXSeekBar.setProgress(progress);

        // The label uses a fixed X1 instead of getCurrentSpeed.
        mTextMoveLayout.setProgress(progress, VideoUtils.getSecond2Timestamp(mCurrentSeconds, ":") + " X1");

        // The listeners are attached after the first setProgress, so that call does not reach
        // onProgressChanged or onCheckedChanged.
        mXSeekBar.setOnSeekBarChangeListener(this);
        mSpeedGroup.setOnCheckedChangeListener(this);

        //获取轨迹回放数据,网络请求,请求成功之后发送消息，playTrack
        searchHistoryTrackList();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_realback_track;
    }

    /**
     * seek开始滑动
     *
     * @param seekBar
     */
    @Override
    public void onStartTrackingTouch(XSeekBar seekBar) {
    }

    /**
     * 地图时间跟着进度条滑动而变化
     *
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(XSeekBar seekBar, int progress, boolean fromUser) {
        //拖动进度条时候的时间 秒
        mSeekSeconds = (int) (progress * 1.0F * mEndSeconds / SEEKBAR_PROGRESS_MAX);
        //用户拖动进度条
        if (fromUser) {
            // Only a user drag moves the label and shows the loading dialog; the seek waits for
            // onStopTrackingTouch, and onSeekFinish hides the dialog. Progress 2500 on a 3600 s
            // track gives 900 seek seconds.
            showLoading();//显示弹框
            setTimestampAndProgress((int) (mSeekSeconds + mStartSeconds), progress, getCurrentSpeed());
        }
    }

    /**
     * 停止拖动后跳转到对应位置
     * @param seekBar
     *
     * @see #seekDone(int, int)
     * @see PlayBackUtils#seekTrack(int, boolean)
     */
    @Override
    public void onStopTrackingTouch(XSeekBar seekBar) {
        //回放拖动
        seekDone(mSeekSeconds, mCurrentSeconds);
    }
}
