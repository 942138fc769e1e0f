/*
 * Shows a paged, filterable list of active-safety alarms and lets the user open an alarm's
 * evidence playback, handle an alarm, talk to or text a vehicle, and browse locally saved
 * favourites. Every server call goes through ActiveSafeViewModel, and each result comes back to a
 * LiveData observer registered in initViewModel. The query state (keyword, handle status, start
 * and end time, offset) is held in fields and sent by getListInfor. refreshComplete appends each
 * page to mEvidenceDatas, which is the list the adapter shows. Opening evidence chains two
 * requests, detail then GPS track, before the playback screen is pushed.
 */
package com.melbetra.forest.activesafe.view;

import android.Manifest;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbetra.forest.activesafe.entity.HandleType;
import com.melbetra.forest.activesafe.viewmodel.ActiveSafeViewModel;
import com.melbetra.forest.adapter.CloseLoopAdapter;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.base.fragment.BaseFragment;
import com.melbetra.forest.base.view.CustomDatePicker;
import com.melbetra.forest.listener.OnDealListener;
import com.melbetra.forest.listener.OnLoadListener;
import com.melbetra.forest.monitor.view.TalkPopView;
import com.melbetra.forest.monitor.view.TextPopWindow;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.utils.DateUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.MangroveUtils;
import com.melbetra.forest.utils.PathMap;
import com.melbetra.forest.utils.PermissionsChecker;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * @Title: ActiveSafetyFragment
 * @Desc: 主动安全 -- tab页
 */
public class ActiveSafetyFragment extends BaseFragment implements CloseLoopAdapter.OnCloseLoopListener,
        PullToRefreshBase.OnRefreshListener2, OnLoadListener, OnDealListener, PermissionsChecker.PermissionCheckListener,
        FastDealWindow.OnFastDealListener{
    private static final String TAG = "ActiveSafetyFragment";
    /**
     * Format used to parse and format the query and GPS times; the pickers use minute precision
     * and get ":00" appended to match it.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Handle-status value meaning all alarms; 0 means unprocessed, and status 1 is never set here.
     */
    private static final int ALL = 2;
    /**
     * 未处理
     */
    private static final int UN_PROCESSED = 0;
    /**
     * 默认页面大小
     */
    private static final int PAGE_SIZE = 30;
    /**
     * 偏移值叠加数量
     */
    private static final int OFFSET_ADDNUM = 30;
    /**
     * 一天的毫秒数
     */
    private static final int DAY_TIME = 24 * 3600 * 1000;
    /**
     * 下拉刷新组件
     */
    @BindView(R.id.active_safety_listview)
    public PullToRefreshListView mRefreshListView;

    /**
     * 日期选择框
     */
    @BindView(R.id.radioGroup_time)
    public RadioGroup mTimeRadioGroup;

    /**
     *  查询框组件
     */
   @BindView(R.id.lay_search)
   public View mSearchLayout;

  /**
    * 搜索框
    */
   @BindView(R.id.et_search)
   public EditText mSearchEdit;

  /**
   * 过滤已处理事件多选框
   */
  @BindView(R.id.checkbox_filter_handled)
  public CheckBox mFilterHandledBox;

    /** 
     * 获取到的安全告警数据 
     */
     private List<PathMap> mEvidenceDatas = new ArrayList<>();

    /**
     * 安全告警数据缓存
     */
    private List<PathMap> mSaveEvidenceDatas = new ArrayList<>();

    /**
     * 当前操作的安全告警数据
     */
    private PathMap mPathMapInfor;

    /**
     * 安全告警详情
     */
    private PathMap mPathMapDetail;

    /** 
     * 安全告警数据适配器 
     */
    private CloseLoopAdapter mCloseLoopAdapter;

    /**
     * 当前登录用户名
     */
    private String mCurrentLoginUser;

    /**
     * 安全告警基础信息更新视图对象
     */
    private ActiveSafeViewModel mActiveSafeViewModel;

    /**
     * 关键字
     */
    private String mKeyWord = "";

    /**
     * 获取现场列表的访问参数-加页
     */
    private int mPageNum = 1;

    /**
     * 获取现场列表的访问参数-(处理状态 0 未处理, 1 已处理, 2 全部)
     */
    private int mHandleStatus = ALL;

    /**
     * 获取现场列表的访问参数-偏移值
     */
    private int offset = 0;

    /**
     * 安全告警查询开始时间
     */
    private String mStartTime = "";

    /**
     * 安全告警查询结束时间
     */
    private String mEndTime = "";

    /**
     *  记录当前操作的item对象
     */
    private int mCurrentPosition;

    /**
     * 一天的毫秒数
     */
    private long durationTimeToday = 1 * DAY_TIME;
    /**
     * 7天的毫秒数
     */
    private long durationTime7Days = 7 * DAY_TIME;
    /**
     * 15天的毫秒数
     */
    private long durationTimeMonth = 15 * DAY_TIME;

    /**
     *  当前查询的时间跨度单位
     */
    private long mCurrentDurationTime = durationTimeToday;

    /**
     * 如果是按天查询则不进行时间范围限制
     */
    private boolean isSearchByToday = true;

    /**
     * popupWindow 显示的view对象
     */
    private View mTriggerView;

    /**
     * 当前用户权限对象
     */
    private PermissionsChecker mPermissionsChecker;

    /**
     * 当前点击按钮对应的车辆对象
     */
    private ConnectedCarInfoEntity mCarInfoEntity;

    /**
     *  起始时间选择器
     */
    private CustomDatePicker startTimePicker;

    /**
     * 起始时间 yyyy-MM-dd HH:mm
     */
    private String mTempStartTime = "";

    /**
     * 结束时间 yyyy-MM-dd HH:mm
     */
    private String mTempEndTime = "";

    /** 
     * 所有的车辆节点对象 
     */
    private List<Node> mAllNodes = new ArrayList<>();

    /**
     * GPS query window around an alarm's start time, written by searchGpsTime and read when the
     * GPS request is sent; if an alarm has no start time, the previous values (initially empty)
     * are sent instead.
     */
    private String mSearchMapStartTime = "";
    private String mSearchMapEndTime = "";


    /**
     * 车管系统获取的页面跳转传递对象
     */
    private MainTabActivity mMainTabActivity;

    @Override
    public int bindLayout() {
        return R.layout.fragment_active_safety;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Observers are attached with this fragment as lifecycle owner before the base class
        // onCreate runs.
        initViewModel();
        super.onCreate(savedInstanceState);
        mMangroveUtils = MangroveUtils.getInstance();
        mCurrentLoginUser = mGlobalDataUtils.getUserName();
        // Requires the host to be a MainTabActivity; onAttach, which runs before onCreate, is the
        // only place that sets mMainTabActivity.
        mPermissionsChecker = mMainTabActivity.getPermissionsChecker();
        mAllNodes = mMainTabActivity.getTreeNodes();
        LogManager.d(TAG, "onCreate");
    }

    private void notifyDataSetChanged(boolean collect) {
        LogManager.d(TAG, "notifyDataSetChanged");
        // Only the adapter's collect flag is set here; the adapter was built around
        // mEvidenceDatas, so rows already added to that list are what it shows.
        mCloseLoopAdapter.setCollect(collect);
    }

    /**
     * 初始化 ViewModel 数据
     */
    private void initViewModel() {
        // The four observers split the work: list results go to refreshComplete, handle results to
        // afterHandleAlarm, and evidence opening uses detail and then GPS in sequence.
        mActiveSafeViewModel = ViewModelProviders.of(this).get(ActiveSafeViewModel.class);

        // 监听安全告警搜索结果
        mActiveSafeViewModel.getSearchSafetyAlarmLiveData().observe(this, httpMsg -> {
              refreshComplete(httpMsg);
        });
        // 监听安全告警处理事件
        mActiveSafeViewModel.getHandleAlarmLiveData().observe(this, this::afterHandleAlarm);

        // 监听查询详情数据
        mActiveSafeViewModel.getDetailLiveData().observe(this, this::afterSearchActiveSafetyDetail);

        // 监听查询gps详情数据
        mActiveSafeViewModel.getGpsDetailLiveData().observe(this, this::afterSearchGpsDetail);
    }

    /**
     *  处理安全告警之后刷新界面
     * @param msg httpMsg
     */
    final void afterHandleAlarm(HttpMsg msg){
        if (msg == null) {
            return;
        }
        // A what of -1 marks a failed handle request; the server message is shown and the list is
        // not reloaded.
        if (msg.getWhat() == -1) {
            showToast(msg.getMsg().toString());
            return;
        }
        LogManager.d(TAG, msg.toString());
        // 重新发起请求，刷新列表
        if (isSearchByToday){
            searchAlarmByToday();
        } else {
            searchByTime();
        }
    }

    /**
     * jiexi
     * @param msg httpMsg
     */
    final void afterSearchActiveSafetyDetail(HttpMsg msg){
        if (msg == null){
            return;
        }
        // Success path: the detail must carry a uuid under "result", otherwise the evidence is
        // treated as missing and the loading dialog opened in safetyCenterListener is closed here.
        if (msg.getWhat() == 0){
            PathMap pathMap = new PathMap(msg.getMsg().toString());
            if (null == pathMap.getPathMap("result").get("uuid")){
                dismissLoadDialog();
                showToast(getString(R.string.tip_evidence_notexist));
                return;
            }
            // mCurrentPosition was stored by safetyCenterListener when the row was tapped; the
            // loading dialog stays open until afterSearchGpsDetail closes it.
            mPathMapInfor = mEvidenceDatas.get(mCurrentPosition);
            mPathMapDetail = pathMap.getPathMap("result");
            // 发起gps详情查询
            searchGpsTime(mPathMapDetail);
            mActiveSafeViewModel.searchActiveSafetyGpsDetail(mPathMapInfor.getString("vehicleId"), mSearchMapStartTime, mSearchMapEndTime);
        } else {
            dismissLoadDialog();
            showToast(msg.getMsg().toString());
        }
    }

    /**
     *
     * @param msg httpMsg
     */
    final void afterSearchGpsDetail(HttpMsg msg){
        // Ends the loading that started in safetyCenterListener, whatever the result.
        dismissLoadDialog();
        if (msg == null){
            return;
        }
        if (msg.getWhat() == 0){
            PathMap pathMap = new PathMap(msg.getMsg().toString());
            // The track points, the alarm detail and the list row are all passed to the playback
            // screen in one bundle.
            List<PathMap> listPosition  = pathMap.getList("result", PathMap.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pathMapDetail", mPathMapDetail);
            bundle.putSerializable("pathMap", mPathMapInfor);
            bundle.putSerializable("mapListLocation", (Serializable) listPosition);
            // 跳转查看远程回放
            push(EvidenceCenterActivity.class, bundle);
        } else {
            showToast(msg.getMsg().toString());
        }
    }

    private void searchGpsTime(PathMap pathMap) {
        String startTime = pathMap.getString("startTime");
        if (startTime == null){
            return;
        }
        // 将起始时间增加1小时，用于查询终止时间作为请求参数，减去1小时，用于查询起始时间作为请求参数
        long endTime = DateUtils.addTime(startTime, DATE_FORMAT, 60 * 60 * 1000);
        // Builds a two-hour window centred on the alarm; for a start time of 10:15:00 the GPS
        // query covers 09:15:00 to 11:15:00.
        long searchStartTime = DateUtils.subTime(startTime, DATE_FORMAT, 60 * 60 * 1000);
        mSearchMapEndTime =  DateUtils.longToString(endTime, DATE_FORMAT);
        mSearchMapStartTime =  DateUtils.longToString(searchStartTime, DATE_FORMAT);
    }

    /**
     * 页面刷新之后
     * @param httpMsg httpMsg
     */
    final void refreshComplete(HttpMsg httpMsg){
        // what 0 is success. On page 1 the list is rebuilt; on later pages the rows are appended.
        if (httpMsg.getWhat() == 0){
            LogManager.d(TAG, httpMsg.getMsg().toString());
            PathMap pathMap = new PathMap(httpMsg.getMsg().toString());
            if (mPageNum == 1){
                mEvidenceDatas.clear();
            }
            List<PathMap> evidences = pathMap.getList("result", PathMap.class);
            if (evidences != null && !evidences.isEmpty()) {
                dealData(evidences);
                hideView(R.id.linear_empty);
                showView(R.id.active_safety_listview);
                // Creates the adapter on the first non-empty result; after that it only updates
                // the collect flag.
                setLoopAdapter(false);
            }
            // Every row loaded so far, all pages, is cached for the evidence tab to restore.
            mSaveEvidenceDatas = new ArrayList<>(mEvidenceDatas);
            // 查询到的数据为空时显示空页面
            if (mEvidenceDatas.size() == 0){
                showView(R.id.linear_empty);
                hideView(R.id.active_safety_listview);
            } else {
                offset += OFFSET_ADDNUM;
            }
        } else {
            LogManager.d(TAG, httpMsg.getMsg().toString());
            showView(R.id.linear_empty);
            showToast(httpMsg.getMsg().toString());
        }
        dismissLoadDialog();
        // Stops the pull-to-refresh spinner for both the pull-down and pull-up paths.
        mRefreshListView.onRefreshComplete();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainTabActivity) {
            mMainTabActivity = (MainTabActivity) context;
        }
    }

    @Override
    public void initViews(View view) {
        // A programmatic check only marks the button; it does not fire the @OnClick handler, so
        // the first load comes from doBusiness.
        mTimeRadioGroup.check(R.id.rbtn_today);
    }

    /**
     * 设置安全告警列表
     * @param collect 是否收藏状态
     */
    private void setLoopAdapter(boolean collect) {
        if (mCloseLoopAdapter == null) {
            mCloseLoopAdapter = new CloseLoopAdapter(getActivity(), mEvidenceDatas);
            mCloseLoopAdapter.setOnCloseLoopListener(this);
            mRefreshListView.setAdapter(mCloseLoopAdapter);
            // BOTH enables pull-down (reload from the start) and pull-up (next page).
            mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            notifyDataSetChanged(collect);
        }
    }

    private void setDefaultData(long durationTime) {
        // Ends the window now and starts it durationTime earlier; with the 7-day button that is
        // exactly 604,800,000 ms back.
        mEndTime = DateUtils.getCurrentTime();
        // 获取开始时间
        mStartTime = getStartTime(mEndTime, durationTime);
    }

    private void clearRequestData(){
        // Resets to the first page; mPageNum 1 makes refreshComplete clear the list before adding
        // the new results.
        mPageNum = 1;
        offset = 0;
    }

    private String getStartTime(String nowDate, long durationTime) {
        // Parses nowDate with DATE_FORMAT, subtracts the duration in milliseconds and formats the
        // result back.
        return DateUtils.longToString(DateUtils.subTime(nowDate, DATE_FORMAT, durationTime), DATE_FORMAT);
    }

    private void addListeners(){
        mSearchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action starts a new query from the first page; returning
            // false leaves the event unconsumed.
            if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
                mKeyWord = v.getText().toString();
                // 重新发起搜索前初始化页码参数
                clearRequestData();
                getListInfor();
            }
            return false;
        });
        mRefreshListView.setOnRefreshListener(this);
        mFilterHandledBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 是否已处理（0.未处理，1.已处理，2.全部）
            mHandleStatus =  isChecked ? UN_PROCESSED : ALL;
            // 重新发起搜索前初始化页码参数
            clearRequestData();
            getListInfor();
        });
    }

    @OnClick(R.id.radioGroup_evidence)
    public void evidenceCenter(View view){
        // Restores the filters and pull modes that favorite hid or disabled.
        setViewVisibity(View.VISIBLE);
        mRefreshListView.setOnRefreshListener(this);
        // Resets the window to the current duration counted back from now; for the today button
        // this is the last 24 hours, not since midnight.
        setDefaultData(mCurrentDurationTime);
        clearRequestData();
        mEvidenceDatas.clear();
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // When cached rows exist, the list is rebuilt from them without a request, and the next
        // pull-up continues after the last cached row.
        if (mSaveEvidenceDatas.size() == 0){
            getListInfor();
        }else {
            dealData(mSaveEvidenceDatas);
            // Continuing pull-up after the cached rows: with 60 cached rows the next request uses
            // offset 60.
            offset = mEvidenceDatas.size();
            hideView(R.id.linear_empty);
            showView(R.id.active_safety_listview);
            setLoopAdapter(false);
        }
    }

    @OnClick(R.id.radioGroup_favorite)
    public void favorite(View view){
        // Favourites come only from local storage; mSaveEvidenceDatas is left untouched so the
        // evidence tab can rebuild from it.
        mEvidenceDatas.clear();
        setViewVisibity(View.GONE);
        mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        Map<String, String> map = SharedPreferencesUtil.getInstance().getEvidenceMap();
        // Stored favourites are filtered for the current login user before display.
        List<PathMap> pathMapList = mMangroveUtils.map2List(map, mCurrentLoginUser);
        if (pathMapList != null && !pathMapList.isEmpty()){
            dealData(pathMapList);
            hideView(R.id.linear_empty);
            showView(R.id.active_safety_listview);
            // true puts the adapter in favourite mode, which makes fastDealListener remove
            // favourites instead of opening the handle window.
            setLoopAdapter(true);
        } else {
            showView(R.id.linear_empty);
            hideView(R.id.active_safety_listview);
        }
    }

    @OnClick(R.id.linear_empty)
    public void linearEmpty(View view){
         // Retries with the unchanged query fields, including the current offset.
         getListInfor();
    }

    /**
     * 查询当天安全告警列表
     * @param view view
     */
    @OnClick(R.id.rbtn_today)
    public void todaySearch(View view) {
        // 查询1天的安全告警
        mCurrentDurationTime = durationTimeToday;
        // Today runs from 00:00:00 of the current date up to now, unlike the other presets, which
        // count back from now.
        searchAlarmByToday();
    }

    /**
     *  查询7天的安全告警
     * @param view view
     */
    @OnClick(R.id.rbtn_7day)
    public void sevenDaySearch(View view) {
        // 查询7天的安全告警
        mCurrentDurationTime = durationTime7Days;
        searchByTime();
    }

    /**
     * 查询1个月安全告警
     * @param view view
     */
    @OnClick(R.id.rbtn_month)
    public void monthSearch(View view) {
        // 查询1月的安全告警
        mCurrentDurationTime = durationTimeMonth * 2;
        // Twice the 15-day constant gives 30 days, 2,592,000,000 ms; the product is computed as a
        // long.
        searchByTime();
    }

    /**
     * 查询当天的安全告警
     */
    private void searchAlarmByToday() {
        isSearchByToday = true;
        // 1. 通过系统的时间获取开始时间和结束时间
        mEndTime = DateUtils.getCurrentTime();
        // 2. 获取开始时间
        mStartTime = mEndTime.substring(0, 10) + " 00:00:00";

        // 3. 设置查询起点
        clearRequestData();
        // 4. 进行查询
        getListInfor();
    }

    /**
     * 查询一定时间内安全告警
     */
    private void searchByTime() {
        isSearchByToday = false;
        // 1. 通过系统的时间获取开始时间和结束时间
        setDefaultData(mCurrentDurationTime);
        // 2. 设置查询起点
        clearRequestData();
        // 3. 进行查询
        getListInfor();
    }

    @OnClick(R.id.rbtn_self)
    public void selfSearch(View view){
        // 显示日期选择器
        showStartTimePicker();
    }

    /**
     * 点击搜索按钮时
     * @param view view
     */
    @OnClick(R.id.tv_search)
    public void searchEvidence(View view){
        // Resets the window from the last preset duration counted back from now, and then searches
        // with the typed keyword from the first page.
        setDefaultData(mCurrentDurationTime);
        // 1.重置请求参数
        clearRequestData();

        // 2. 进行查询
        mKeyWord = mSearchEdit.getText().toString();
        getListInfor();
    }

    /**
     * 显示开始日期选择器
     */
    private void showStartTimePicker() {
        // 1. 获取默认年月日
        String endDefaultTimeString = getSelectTime(true);

        // 2, 实例化日期选择器
        startTimePicker = new CustomDatePicker(getActivity(), "2018-01-01 00:00", endDefaultTimeString);

        // 3. 配置相关属性
        startTimePicker.setHandler(date -> {
            // Rejects a start earlier than 30 days (2 × 15) before today's midnight. With midnight
            // at T, T minus 30 days is accepted (sum equals T), and T minus 31 days is rejected.
            long todayZeroTime = DateUtils.stringToLong(endDefaultTimeString, "yyyy-MM-dd HH:mm");
            long selfMills = DateUtils.stringToLong(date, "yyyy-MM-dd HH:mm");
            // 开始时间不能早于今天零点之前的一个月
            if ((selfMills + 2 *  durationTimeMonth) < todayZeroTime ){
                showToast(R.string.datetime_tip_error);
                return;
            }
            // The start picker stays open; the end picker's handler dismisses it through the
            // startTimePicker field once a valid end is chosen.
            mTempStartTime = date;
            showEndTimePicker();
        });
        startTimePicker.showSpecificTime(true);
        startTimePicker.setIsLoop(true);
        startTimePicker.setRigthText(getResources().getString(R.string.datetime_nextstep));
        // Reopens at the last chosen start when one exists, otherwise at today's midnight.
        if (!mTempStartTime.isEmpty()){
            startTimePicker.show(mTempStartTime, false);
        } else {
            startTimePicker.show(endDefaultTimeString, false);
        }
    }

    /**
     * 显示结束时间选择器
     */
    private void showEndTimePicker() {
        // 1. 获取默认年月日
        String endDefaultTimeString = getSelectTime(false);

        // 2, 实例化日期选择器
        CustomDatePicker timePicker = new CustomDatePicker(getActivity(), "2018-01-01 00:00", endDefaultTimeString);

        // 3. 配置相关属性
        timePicker.setHandler(date -> {
            long nowTime = DateUtils.stringToLong(date, "yyyy-MM-dd HH:mm");
            long selfPreTime = DateUtils.stringToLong(mTempStartTime, "yyyy-MM-dd HH:mm");
            // An end before the start is rejected; an end equal to the start is accepted.
            if (nowTime < selfPreTime){
                showToast(R.string.datetime_tip_error);
                return;
            }
            mTempEndTime = date;
            startTimePicker.dismiss();
            timePicker.dismiss();
            // Picker values lack seconds, so ":00" is appended to fit DATE_FORMAT before the query
            // uses them.
            mStartTime = StringUtil.mergeMutableArgs("", mTempStartTime,  ":00");
            mEndTime = StringUtil.mergeMutableArgs("", mTempEndTime,  ":00");
            // 设置查询起点
            clearRequestData();
            // 进行查询
            getListInfor();
        });
        timePicker.showSpecificTime(true);
        timePicker.setIsLoop(true);
        timePicker.setLeftText(getString(R.string.datetime_prestep));
        if (!mTempEndTime.isEmpty()){
            timePicker.show(mTempEndTime, false);
        } else {
            timePicker.show(endDefaultTimeString, false);
        }
    }

    /**
     * 获取当前默认的日期格式 YYYY-MM-DD 00:00
     * @param isStarTime 是否是开始时间, 如果不是开始时间，那么日期+1
     * @return String
     */
    private String getSelectTime(boolean isStarTime) {
        StringBuilder selectDate = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        // 设置年份
        int year = calendar.get(Calendar.YEAR);
        selectDate.append(year + "-");
        // 设置月份和日期
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        selectDate.append(String.format("%02d", month + 1) +"-");
        if (isStarTime) {
            selectDate.append(String.format("%02d", day) + " 00:00");
        } else {
            selectDate.append(String.format("%02d", day + 1) + " 00:00");
        }
        return selectDate.toString();
    }

    @Override
    public void doBusiness(Context mContext) {
        // Listeners are attached before the first query so that pull and filter events are handled
        // from the start.
        addListeners();
        // 通过系统的时间获取开始时间和结束时间, 获取今天的安全告警列表
        searchAlarmByToday();
    }

    /**
     * 通过关键字获取事件详情列表信息
     */
    private void getListInfor() {
        // The matching dismiss happens in refreshComplete when the list LiveData delivers.
        showLoadDialog();
        mActiveSafeViewModel.searchSafetyAlarmList(mKeyWord, mHandleStatus, mStartTime, mEndTime, offset, PAGE_SIZE);
    }

    /**
     * 处理数据
     * @param evidences 安全告警数据列表
     */
    private void dealData(List<PathMap> evidences){
        for (int i =0; i < evidences.size(); i++){
            PathMap pathMap = evidences.get(i);
            // Rows without an image get a fixed placeholder image address. The PathMap itself is
            // changed and then appended, so callers passing cached rows get those same objects
            // back in the list.
            if (StringUtil.isEmpty(pathMap.getString("img"))){
                pathMap.put("img", "http://www.ynszxc.gov.cn/Templates/Default/XZ/images/pic.jpg");
            }
            mEvidenceDatas.add(pathMap);
        }
    }

    @Override
    public void safetyCenterListener(int position) {
        // Only rows whose hasEvidence is 1 start the detail → GPS → playback chain; other rows
        // just show a toast.
        boolean hasEvidence = mEvidenceDatas.get(position).getInt("hasEvidence") == 1;
        if (!hasEvidence) {
            showToast(R.string.evidence_none);
            return;
        }
        // 记录点击的item的下标
        mCurrentPosition = position;
        showLoadDialog();
        // 查询报警详细信息
        mActiveSafeViewModel.searchActiveSafetyDetail(mEvidenceDatas.get(position).getString("uuid"));
    }

    /**
     * 点击最近处理按钮时
     * @param holderPosition item对应的位置
     * @param view 点击对象
     * @param tag 标志位
     */
    @Override
    public void fastDealListener(int holderPosition, View view, boolean tag) {

        // 1. 收藏页面点击时，执行取消收藏
        PathMap pathMap = mEvidenceDatas.get(holderPosition);
        // tag true comes from favourite mode: the entry is removed from the stored map under the
        // key uuid_user, then from the shown list, and the adapter stays in favourite mode.
        if (tag) {
            Map<String, String> map = SharedPreferencesUtil.getInstance().getEvidenceMap();
            String key = pathMap.getString("uuid")+"_"+mCurrentLoginUser;
            map.remove(key);
            SharedPreferencesUtil.getInstance().putEvidenceMap(map);
            mEvidenceDatas.remove(holderPosition);
            setLoopAdapter(true);
        }
        // 2. 主动安全页面，否则执行最近处理
        else {
            // 2.1. 根据车辆id获取车辆的Node对象
            Node newNode = getNodeInfoById(pathMap.getString("vehicleId"), mAllNodes);
            // A vehicle id that matches no node in the tree fetched in onCreate opens no window.
            if (newNode == null) {
                return;
            }
            // 2.2 将车辆对象转换为FastDealWindow 数据实体对象
            ConnectedCarInfoEntity connectedCarInfo = mMainTabActivity.nodeConverConnectedCarInfoEntity(newNode);
            // The alarm uuid is carried on the entity so onStartDeal can send it with the handle
            // request.
            connectedCarInfo.setUuid(pathMap.getString("uuid"));

            // 2.3 实例化最近处理弹窗,显示位置
            FastDealWindow fastDealWindow = new FastDealWindow(mMainTabActivity, connectedCarInfo);
            fastDealWindow.showPopupWindow(view);

            // 2.4 监听开始处理按钮事件以及重新处理按钮事件
            fastDealWindow.setOnFastDealListener(this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 重新发起搜索前初始化页码参数
        clearRequestData();
        // Restarts from offset 0; refreshComplete then replaces the list rather than appending.
        getListInfor();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // mPageNum only stops refreshComplete from clearing the list; the offset field, advanced
        // by refreshComplete, picks the rows returned.
        mPageNum++;
        getListInfor();
    }

    /**
     * 设置显示界面
     * @param mode 模式 0 为显示，8为隐藏
     */
    private void setViewVisibity(int mode){
        mTimeRadioGroup.setVisibility(mode);
        mSearchLayout.setVisibility(mode);
    }

    @Override
    public void showLoadDialog() {
        showLoading();
    }

    @Override
    public void dismissLoadDialog() {
        dismissLoading();
    }

    /**
     * 开始处理的时候调用处理接口
     * @param treeItem 当前的车辆对象
     * @param type 处理类型
     */
    @Override
    public void onStartDeal(ConnectedCarInfoEntity treeItem, HandleType type) {
        String uuid = treeItem.getUuid();
        String vid = treeItem.getVehicleId();
        // Sends alarm uuid, vehicle id, the handle type's value and the current user id; the
        // result returns through afterHandleAlarm, which reloads the list.
        mActiveSafeViewModel.handAlarmMsg(uuid, vid, type.get(), mGlobalDataUtils.getUserId());
    }

    @Override
    public void permissionAccess(String permissionName) {
        // 1. 创建对讲弹出框对象
        TalkPopView talkPopView = new TalkPopView(mMainTabActivity, mCarInfoEntity);

        // 2. 增加对讲的监听方法
        talkPopView.setOnLoadListener(this);

        // 3. 增加处理按钮的回调方法
        talkPopView.setOnDealListener(this);

        // 4. 在指定的父控件的位置显示对话框（例如：按钮）
        talkPopView.showPopupWindow(mTriggerView);
    }

    @Override
    public void permissionDenied() {
        if (mTriggerView!= null){
            // The trigger view is enabled again when the record-audio permission is refused.
            mTriggerView.setEnabled(true);
        }
    }

    @Override
    public void onInterCom(View triggerView, ConnectedCarInfoEntity carInfoEntity) {
        // 1. 判断车辆是在上线状态
        if (!carInfoEntity.isOnLine()) {
            showToast(getString(R.string.map_tip_offline));
            return;
        }
        // Stored for permissionAccess, which runs later as the permission callback.
        mCarInfoEntity = carInfoEntity;
        mTriggerView = triggerView;

        // 2. 调用监听录音权限
        mPermissionsChecker.doCheck(mMainTabActivity, Manifest.permission.RECORD_AUDIO, this);
    }

    @Override
    public void onSendText(ConnectedCarInfoEntity carInfoEntity) {
        // 1. 判断车辆是在上线状态
        if (!carInfoEntity.isOnLine()) {
            showToast(getString(R.string.map_tip_offline));
            return;
        }
        // 2. 实例化发送文字对象
        TextPopWindow pop = new TextPopWindow(mMainTabActivity, carInfoEntity);

        // 3. 增加发送文字成功的监听方法
        pop.setOnLoadListener(this);

        // 4. 增加处理按钮的回调方法
        pop.setOnDealListener(this);

        // 5.显示弹出框
        pop.showPopupWindow();
    }
}
