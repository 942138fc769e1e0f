/*
 * Shows a month calendar for one connected vehicle, marks the days that have recorded video or GPS
 * tracks, and starts video or GPS playback for the chosen day. Device details come from the
 * argument bundle or from updateGridView, which logs in through BackViewModel. A successful login,
 * the first doBusiness call, a swipe or a picked date all lead to upDateView(year, month), which
 * sends a month video query and a month GPS query. Each result stores a day bitmask and counts
 * toward a completion counter; once both have arrived, an EventBus MonthEvent redraws the calendar
 * markers. isS17Device selects one of two request formats, once, when the ViewModel observers are
 * wired.
 */
package com.melbetra.forest.video.back.view;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.fragment.BaseFragment;
import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.base.view.CustomDatePicker;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.StringUtil;
import com.melbetra.forest.utils.TextUtils;
import com.melbetra.forest.video.back.viewmodel.BackViewModel;
import com.melbetra.forest.video.base.entity.MonthData;
import com.melbetra.forest.video.base.utils.VideoUtils;
import com.symetia.calendar.listener.OnItemClickListener;
import com.symetia.calendar.listener.OnSlideListener;
import com.symetia.calendar.view.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaybackFragment_back extends BaseFragment implements OnItemClickListener {
    private static final String TAG = PlaybackFragment_back.class
            .getSimpleName();

    @BindView(R.id.tv_playback_device_name)
    public TextView mDeviceNameText;
    @BindView(R.id.calendar_view)
    public CalendarView mCalendarGridView;
    @BindView(R.id.btn_palyback_video)
    public Button mPlayButton;
    @BindView(R.id.btn_palyback_gps)
    public Button mGpsPlayButton;
    @BindView(R.id.btn_playback_current_date)
    public Button mDateButton;


    private BackViewModel mBackViewModel;


    private String mDeviceId;
    private String mDeviceName = "";
    private String mDeviceIp;
    private int mDevicePort;

    private int mCurrentSelectedYear;
    private int mCurrentSelectedMonth;
    private int mCurrentSelectedDay;

    /**
     * Static, so the swipe offset is shared by every instance and outlives any one fragment;
     * initJumpDate puts it back to 0 after each month load and in onDestroy.
     */
    private static int jumpMonth ;
    private static int jumpYear ;

    /**
     * Default channel count, replaced by the entity's value in getDeviceAttributesByEntity;
     * toPlayBack turns it into a channel mask.
     */
    private int mChannelCount = 4;
    private int mSelectedChannel=0;// 已选择的通道

    /**
     * Set by onClickData from the tapped day; when false, toPlayBack skips the day file search and
     * passes the entity straight to the listener.
     */
    private boolean isHasVideo= true;
    /**
     * Number of month results (video bitmask and GPS bitmask) that must arrive before
     * sendSearchMonthMsg posts the redraw event.
     */
    private static final int ALL_TASK = 2;

    private boolean isS17Device;


    private ConnectedCarInfoEntity mCarInfoEntity;

    private int mCurrentYear ;
    private int mCurrentMonth ;
    private int mCurrentDay ;


    private MainTabActivity mMainTabActivity;
    private ServerUtils mServerUtils = ServerUtils.getInstance();
    /**
     * Counts month results received since the last redraw; getMonthDatas resets it to 0.
     */
    private volatile int mCompletedTask = 0;
    /**
     * Bit i set means day i+1 of the shown month has GPS data, e.g. 5 (binary 101) marks days 1
     * and 3.
     */
    private int mGpsMonthDayBits;
    private int mVideoMonthDayBits;
    private VideoUtils mVideoUtils = VideoUtils.getInstance();

    public PlaybackFragment_back() {
        // Seeds the shown month and the selected day with today's date; the unpadded "yyyy-M-d"
        // pattern always yields three parts, so "2019-3-7" parses to 2019, 3 and 7.
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

        String currentdate[] = sdf.format(d).split("-");

        mCurrentYear = Integer.parseInt(currentdate[0]);
        mCurrentMonth = Integer.parseInt(currentdate[1]);
        mCurrentDay = Integer.parseInt(currentdate[2]);
    }

    /**
     * Arguments are attached only for a non-null entity; without them initArguments leaves the
     * device fields unset and upDateView stops before querying.
     */
    public static PlaybackFragment_back getInstance(ConnectedCarInfoEntity connectedCarInfoEntity) {
        PlaybackFragment_back instance = new PlaybackFragment_back();
        if (connectedCarInfoEntity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ConnectedCarInfoEntity", connectedCarInfoEntity);
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_playbackback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Order matters: the bus must be registered before any month result can post, and
        // initArguments must set isS17Device before initBackViewModel uses it to pick which
        // LiveData to observe.
        registerEventBus();
        initArguments();
        setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
        initBackViewModel();
    }

    private void initBackViewModel() {
        mBackViewModel = ViewModelProviders.of(this).get(BackViewModel.class);
        LiveData<Integer> loginResultLiveData = mBackViewModel.getLoginResultLiveData();
        (isS17Device ? mBackViewModel.getS17LoginResultLiveData() : loginResultLiveData)
                .observe(this, loginResult -> {
                    // A login result that arrives while the fragment is hidden is ignored, so the
                    // calendar is not reloaded in the background.
                    if (!isVisible())
                        return;
                    dismissLoading();
                    afterLoginServer(loginResult);
                });
        LiveData<HttpMsg> resultSearchFileList = mBackViewModel.getResultSearchFileList();
        (isS17Device ? mBackViewModel.getSearchVideoByDayLiveData() : resultSearchFileList)
                .observe(this, httpMsg -> {
                    dismissLoading();
                    if (httpMsg == null)
                        return;
                    afterSearchFilelistByDay(httpMsg.getMsg());
                });
        LiveData<HttpMsg> resultQueryByMonth = mBackViewModel.getResultQueryByMonth();
        (isS17Device ? mBackViewModel.getSearchAllVideoLiveData() : resultQueryByMonth)
                .observe(this, httpMsg -> {
                    if (httpMsg == null)
                        return;
                    Object monthDayBits = isS17Device ?
                            ((Map) httpMsg.getMsg())
                                    .get(StringUtil.mergeMutableArgs("", mCurrentYear, String.format("%02d", mCurrentMonth)))
                            : httpMsg.getMsg();
                    afterSearchMonth(monthDayBits);
                });
        mBackViewModel.getSearchCalandarByGpsLiveData()
                .observe(this,gpsMsg -> {
                    if (gpsMsg == null) return;
                    // The GPS result also counts toward the two-result completion counter, so its
                    // arrival alone cannot trigger a redraw.
                    mGpsMonthDayBits = Integer.valueOf(gpsMsg.getMsg().toString());
                    sendSearchMonthMsg();
                });
    }

    private void initArguments() {
        isS17Device = mServerUtils.isS17();
        Bundle bundle = getArguments();
        if (bundle == null) return;
        mCarInfoEntity = (ConnectedCarInfoEntity) bundle.getSerializable("ConnectedCarInfoEntity");
        getDeviceAttributesByEntity();
    }

    private void getDeviceAttributesByEntity() {
        if (mCarInfoEntity == null) return;
        mDeviceId = mCarInfoEntity.getVehicleId();
        mDeviceIp = mCarInfoEntity.getRegisterIp();
        mDevicePort = mCarInfoEntity.getRegisterPort();
        mChannelCount = mCarInfoEntity.getChannelCount();
        mDeviceName = mCarInfoEntity.getCarName();
    }

    private void setDeviceName() {

        // Only a non-empty name is shown; the label is set through post so the change runs on the
        // view's UI thread queue.
        if (StringUtil.isNotEmpty(mDeviceName)) {
            // 车牌号要显示出来，车辆ID不显示
            mDeviceNameText.post(() -> mDeviceNameText.setText(mDeviceName));
            if (mCarInfoEntity != null)
                mCarInfoEntity.setCarName(mDeviceName);

        }
    }

    /**
     * Joins the selected year, month and day with the given time-of-day text; symbol is the
     * separator passed through to VideoUtils.
     */
    private String getPlayTime(String day, String symbol) {
        return mVideoUtils.getPlayTime(mCurrentSelectedYear, mCurrentSelectedMonth, mCurrentSelectedDay, day, symbol);
    }

    private void toPlayBack(int playbackType) {
        // Every available channel is selected; the count is turned into a bit mask.
        mSelectedChannel= TextUtils.int2Bits(mChannelCount);
        // Type 0 (video) uses compact times like "000000" with no separator; type 1 (GPS) uses
        // "00:00:00" with "-" as separator, and the entity keeps that type for the playback
        // screen.
        boolean isSearchFileByOneDay = playbackType == 0;
        String startTime = isSearchFileByOneDay ? "000000" : "00:00:00";
        String endTime = isSearchFileByOneDay ? "235959" : "23:59:59";
        String symbol = isSearchFileByOneDay ? "" : "-";

        if (mCarInfoEntity != null) {
            mCarInfoEntity.setCarName(mDeviceName);
            mCarInfoEntity.setSelectedChannel(mSelectedChannel);
            mCarInfoEntity.setVisibleChannels(mSelectedChannel);
            mCarInfoEntity.setStartTime(getPlayTime(startTime, symbol));
            mCarInfoEntity.setEndTime(getPlayTime(endTime, symbol));
            LogManager.d(TAG, mCarInfoEntity.toString());
            mCarInfoEntity.setPlaybackType(playbackType);
            if (isHasVideo) {
                showLoading();
                // The day file search always uses the compact form, whichever playback type was
                // chosen; the result reaches afterSearchFilelistByDay through the observer.
                String startTimeSearchByDay = getPlayTime("000000", "");
                String endTimeSearchByDay = getPlayTime("235959", "");
                if (isS17Device) {
                    // S17 identifies the vehicle by plate name, two-digit plate color and SIM
                    // number prefixed with "+0", and sends the request to the S17 login IP with
                    // its search port.
                    String vehicleIdS17 = StringUtil.mergeMutableArgs("",
                            mCarInfoEntity.getCarName(),
                            String.format("%02d", mCarInfoEntity.getPlateColorID()),
                            String.format("+0%s", mCarInfoEntity.getSimCarNum()));
                    String serverIps = StringUtil.mergeMutableArgs("",
                            mCarInfoEntity.getS17LoginIp(),
                            ":", mCarInfoEntity.getS17SearchPort());
                    mBackViewModel.searchVideoByDay(serverIps,
                            vehicleIdS17,
                            mCarInfoEntity.getDeviceType(),
                            startTimeSearchByDay, endTimeSearchByDay,
                            mMangroveUtils.int2Bits(mCarInfoEntity.getChannelCount()),
                            1);
                    return;
                }
                mBackViewModel.setSearchFileLiveData(startTimeSearchByDay,endTimeSearchByDay);
            }else {
                if (onPlayBackListener!=null)
                    onPlayBackListener.onBackListener(mCarInfoEntity);
            }
        }
    }



    private void upDateView() {
        // Turns the swipe offset into a calendar year and month. For example, month 11 with
        // jumpMonth 1 gives 12, which divides evenly, so the year stays and the month is 12; month
        // 12 with jumpMonth 1 gives 13, which is the next year, month 1; month 1 with jumpMonth -1
        // gives 0, which takes the else branch to the previous year, month 12.
        int tempMonth = mCurrentMonth + jumpMonth;
        int tempYear;
        if (tempMonth > 0) {
            if (tempMonth % 12 == 0) {
                tempYear = mCurrentYear + tempMonth / 12 - 1;
                tempMonth = 12;
            } else {
                tempYear = mCurrentYear + tempMonth / 12;
                tempMonth = tempMonth % 12;
            }

        } else {
            tempYear = mCurrentYear - 1 + tempMonth / 12;
            tempMonth = 12 + tempMonth % 12;
        }

        // upDateView(year, month) stores this month as current and resets jumpMonth to 0, so the
        // next swipe is again an offset of one from here.
        upDateView(tempYear, tempMonth);
    }


    private void upDateView(int year, int month) {
        setDeviceName();
        // GPS bits are cleared before the new query so stale days from the previous month are not
        // marked; the video bits are replaced only when afterSearchMonth runs.
        mGpsMonthDayBits = 0;
        addGridView();
        addTextToTopTextView(mDateButton, year, month);
        setCurrentDate(year, month);
        initJumpDate();
        // Without a device id no query is sent, so the loading indicator is dismissed here instead
        // of in getMonthDatas.
        if (mDeviceId == null) {
            dismissLoading();
            return;
        }
        showLoading();
        if (isS17Device) {
            String serverIps = StringUtil.mergeMutableArgs("",mCarInfoEntity.getS17LoginIp(),
                    ":",mCarInfoEntity.getS17SearchPort());
            String vehicleIdS17 = StringUtil.mergeMutableArgs("",
                    mCarInfoEntity.getCarName(),
                    String.format("%02d", mCarInfoEntity.getPlateColorID()),
                    String.format("+0%s", mCarInfoEntity.getSimCarNum()));
            mBackViewModel.searchAllVideo(serverIps,
                    vehicleIdS17,
                    mCarInfoEntity.getDeviceType(),
                    mMangroveUtils.int2Bits(mCarInfoEntity.getChannelCount()),
                    1);
        } else {
            searchMonth(year, month);
        }
        // The GPS month query is sent for both device types, alongside the video query above,
        // which gives the two results that sendSearchMonthMsg waits for.
        String deviceIp = mDeviceIp + ":" + mDevicePort;
        mBackViewModel.setSearchCalandarByGpsLiveData(mDeviceId,deviceIp,year,month);
    }

    /**
     * Replaces the shown vehicle and logs in; the calendar is reloaded only after the login
     * observer sees a success code.
     */
    public void updateGridView(ConnectedCarInfoEntity carInfo) {
        mCarInfoEntity = carInfo;
        getDeviceAttributesByEntity();
        showLoading();
        if (isS17Device) {
            mBackViewModel.setLoginS17LiveData(carInfo, null);
        }else {
            mBackViewModel.setLoginLiveData(carInfo);
        }
    }

    /**
     * 给日历布局顶端的 textView 添加数值
     */
    private void addTextToTopTextView(TextView txtDate, int year, int month) {
        if (txtDate == null||!isAdded()) {
            return;
        }
        StringBuffer textDate = new StringBuffer();

        // Chinese locale shows year-month, e.g. 2019-3; other locales show month-year, e.g.
        // 3-2019.
        if (TextUtils.isChinese(mMainTabActivity)) {
            textDate.append(year).append("-").append(month);
        } else {
            textDate.append(month).append("-").append(year);
        }

        txtDate.setText(textDate);
        txtDate.setTextColor(Color.WHITE);
        txtDate.setTypeface(Typeface.DEFAULT_BOLD);
    }
    

    // 添加GridView
    private void addGridView() {
        // A left swipe moves one month forward and a right swipe one month back, each adjusting
        // jumpMonth before upDateView() works out the new month.
        mCalendarGridView.setOnSlideListener(new OnSlideListener() {
            @Override
            public void onLeftSlideListener() {
                mCalendarGridView.clickRightMonth();
                mCalendarGridView.setAnimation(AnimationUtils.loadAnimation
                        (mMainTabActivity, R.anim.push_right_in));
                jumpMonth++;
                showLoading();
                upDateView();
            }

            @Override
            public void onRigthSlideListener() {
                mCalendarGridView.clickLeftMonth();
                mCalendarGridView.setAnimation(AnimationUtils.loadAnimation
                        (mMainTabActivity, R.anim.push_left_in));
                jumpMonth--;
                showLoading();
                upDateView();
            }
        });
        mCalendarGridView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The jump counters are static, so they are reset here to keep a later instance from
        // starting with a stale offset.
        initJumpDate();
        mCarInfoEntity = null;
        unRegisterEventBus();
        dismissLoading();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainTabActivity) {
            mMainTabActivity = (MainTabActivity) context;
        }
    }

    @OnClick(R.id.btn_toggle_menu)
    public void toggleMenu(View view) {
        if (mOnToggleMenuListener == null) return;
        mOnToggleMenuListener.onToggleMenu(view);
    }

    @OnClick(R.id.btn_palyback_video)
    public void playBackVideo(View view){
        toPlayBack(0);
    }

    @OnClick(R.id.btn_palyback_gps)
    public void playBackGps(View view){
        toPlayBack(1);
    }

    @OnClick(R.id.btn_playback_current_date)
    public void playBackSelectDate(View view) {

        // The picker range runs from the fixed start "2018-01-01 00:00" to the currently shown
        // month and day, formatted with zero padding.
        String date = StringUtil.mergeMutableArgs("",
                mCurrentYear, "-",
                String.format("%02d", mCurrentMonth), "-",
                String.format("%02d", mCurrentDay),
                " 00:00");
        CustomDatePicker customDatePicker = new CustomDatePicker(mMainTabActivity,
                "2018-01-01 00:00", date);
        customDatePicker.setHandler(s -> {

            LogManager.d(TAG, s);
            // The picked text is split on "-" and only the first two parts are used, since the
            // picker is set below to hide the day and the time.
            String time[] = s.split("-");
            int year = Integer.valueOf(time[0]);
            int month = Integer.valueOf(time[1]);
            mDateButton.setText(StringUtil.mergeMutableArgs("", year, "-", month));
            // The calendar view jumps to the chosen month using the current day, then the same
            // month load as a swipe runs.
            mCalendarGridView.jumpDate(year, month, mCurrentDay);
            showLoading();
            upDateView(year, month);
            customDatePicker.dismiss();
        });
        customDatePicker.showSpecificTime(false);
        customDatePicker.showSpecifiDay(false);
        customDatePicker.setIsLoop(true);
        customDatePicker.show(date, true);
    }

    // 根据GPS和录像的按天位标记刷新日历
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMonthDatas(MessageEvent.MonthEvent monthEvent) {

        // Reset first, so the next pair of month results is counted from zero.
        mCompletedTask = 0;
        List<MonthData> monthDatas = new CopyOnWriteArrayList<MonthData>();

        // The day count comes from the calendar view's shown month, while each MonthData is
        // stamped with mCurrentYear and mCurrentMonth; both are set during upDateView.
        int max = mCalendarGridView.getDaysOfMonth(mCalendarGridView.getYear(), mCalendarGridView.getMonth());
        MonthData monthData;

        Map<Integer, Boolean> gpsLocation = new ConcurrentHashMap<>();
        Map<Integer, Boolean> videoLocation = new ConcurrentHashMap<>();
        for (int i = 0; i <= max; i++) {
            monthData = new MonthData();
            monthData.year = mCurrentYear;
            monthData.month = mCurrentMonth;
            monthData.day = i + 1;
            // Bit i of each bitmask flags day i+1; matching days go into the maps that the
            // calendar view uses to draw GPS and video markers.
            if (((mGpsMonthDayBits >> i) & 1) != 0) {
                monthData.isHasGps = true;
                gpsLocation.put(i + 1, true);
            }
            if (((mVideoMonthDayBits >> i) & 1) != 0) {
                monthData.isHasVideo = true;
                monthData.property = 1;
                videoLocation.put(i + 1, true);
            }
            // The MonthData list is only logged; the markers come from the two maps.
            monthDatas.add(monthData);
        }

        mCalendarGridView.setGpsMarkerMap(gpsLocation);
        mCalendarGridView.setVideoNormalRecordMap(videoLocation);
        mCalendarGridView.postInvalidate();
        LogManager.d(TAG, "monthDatas is " + monthDatas.toString());
        dismissLoading();
    }

    @Override
    public void initViews(View rootView) {
        setDeviceName();
        // Week labels run Sunday to Saturday, in the order the calendar view's header expects.
        String weekArray[] = {
                getString(R.string.back_calendar_sunday),
                getString(R.string.back_calendar_monday),
                getString(R.string.back_calendar_tuesday),
                getString(R.string.back_calendar_wednesday),
                getString(R.string.back_calendar_thursday),
                getString(R.string.back_calendar_friday),
                getString(R.string.back_calendar_saturday),
        };
        mCalendarGridView.setWeekArr(weekArray);
    }

    @Override
    public void doBusiness(Context mContext) {
        // First load of the current month, using the device details from the arguments.
        upDateView(mCurrentYear, mCurrentMonth);
    }

    private void afterLoginServer(Object value) {
        // A result of 0 means the login succeeded and the current month is reloaded; any other
        // value is only logged.
        if (Integer.valueOf(value.toString()) == 0) {
            upDateView(mCurrentYear,mCurrentMonth);
        }else{
            LogManager.d(TAG, "Login Failed");
        }
    }

    private void afterSearchFilelistByDay(Object back) {

        // Plain devices return one string of time segments; S17 returns a map with "START" and
        // "END" arrays. Either way the entity then goes to the playback listener.
        if (back instanceof String) {
            mCarInfoEntity.setTimeSegStr(back.toString());
        } else
        if (back instanceof HashMap) {
            HashMap<String, String[]> results = (HashMap<String, String[]>) back;
            mCarInfoEntity.setStartTimes(results.get("START"));
            mCarInfoEntity.setEndTimes(results.get("END"));
            LogManager.d(TAG,back.toString());
        }
        if (onPlayBackListener!=null)
            onPlayBackListener.onBackListener(mCarInfoEntity);
    }

    /**
     * Arguments are year then month; the query key is the last two year digits joined with the
     * zero-padded month, e.g. 2019 and 3 give "19" and "03".
     */
    private void searchMonth(Object... data) {

        int year = Integer.valueOf(data[0].toString());
        int month = Integer.valueOf(data[1].toString());
        setCurrentDate(year,month);
        if (mCarInfoEntity == null || mCarInfoEntity.getVehicleId() == null)
            return;
        String time = StringUtil.mergeMutableArgs("",
                String.valueOf(year).substring(2), String.format("%02d",month));

        mBackViewModel.setQueryByMonthLiveData(time);
    }

    private void afterSearchMonth(Object monthDayBits) {

        mVideoMonthDayBits = 0;
        // A null or empty result leaves the bitmask at 0, so no day shows a video marker.
        if (monthDayBits!=null && StringUtil.isNotEmpty(monthDayBits.toString())) {
            mVideoMonthDayBits = Integer.valueOf(monthDayBits.toString());
        }
        initJumpDate();
        sendSearchMonthMsg();
    }

    private void sendSearchMonthMsg() {
        // Pre-increments the shared counter and posts the redraw event once both month results
        // have arrived.
        if (ALL_TASK <= (++mCompletedTask)) {
            EventBus.getDefault().post(new MessageEvent.MonthEvent());
        }
    }

    private void setCurrentDate(int year, int month) {
        mCurrentYear = year;
        mCurrentMonth = month;
    }

    private void initJumpDate(){
        jumpMonth = 0;
        jumpYear = 0;
    }

    private void setSelectedDate(int year, int month, int day) {
        mCurrentSelectedYear = year;
        mCurrentSelectedMonth = month;
        mCurrentSelectedDay = day;
    }

    @Override
    public void OnItemClick(Date date) {
        LogManager.d(TAG, "OnItemClick date is " + date);
        // The selected date is read back from the calendar view rather than from the clicked Date,
        // and toPlayBack then uses it to build the search times.
        setSelectedDate(mCalendarGridView.getYear(), mCalendarGridView.getMonth(), mCalendarGridView.getDay());
    }

    @Override
    public void OnLongPressClick(Date date) {
        LogManager.d(TAG, "OnLongPressClick date is " + date);
    }

    @Override
    public void onClickData(boolean isHasVideo,boolean isHasGps) {
        mGpsPlayButton.setEnabled(isHasGps);
        mPlayButton.setEnabled(isHasVideo);
        this.isHasVideo = isHasVideo;
        mSelectedChannel=isHasVideo ? mSelectedChannel : 0;
        if (mCarInfoEntity!=null) {
            mCarInfoEntity.setHasGps(isHasGps);
            mCarInfoEntity.setHasVideo(isHasVideo);
        }
    }

}
