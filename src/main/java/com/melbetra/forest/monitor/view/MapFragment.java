/*
 * Shows vehicle nodes as markers on a Baidu map and keeps one selected vehicle marked with an
 * outer ring overlay and a MarkPopWindow. Pop-window actions (intercom, playback, live video,
 * text) are routed to a permission check, a view-model login or another screen. Marker state lives
 * in the shared id-to-Marker map of mGlobalDataUtils together with mAllNodes. List selections
 * arrive through onChangeGPSSubscribe and status uploads through EventBus, while a one-second
 * timer prunes markers that are no longer needed. mCurrentCheckedDeviceId, "-1" when nothing is
 * selected, ties the ring, pop window and map center together, and address lookups come back
 * through onHttpResult into the pop window.
 */
package com.melbetra.forest.monitor.view;

import android.Manifest;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.base.fragment.BaseFragment;
import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.listener.OnChangeGPSSubscribeListener;
import com.melbetra.forest.listener.OnLoadListener;
import com.melbetra.forest.monitor.model.MapBaseUtils;
import com.melbetra.forest.monitor.viewmodel.MapViewModel;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.utils.GlobalDataUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.PermissionsChecker;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.TreeHelper;
import com.melbetra.forest.video.real.RealVideoActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:地图展示页
 */

public class MapFragment extends BaseFragment implements  MarkPopWindow.OnRefreshListener,
     OnChangeGPSSubscribeListener, ServerUtils.OnHttpListener, OnLoadListener, PermissionsChecker.PermissionCheckListener {

    private static final String TAG = "MapFragment";
    private ServerUtils mServerUtils = ServerUtils.getInstance();
    @BindView(R.id.bmapView)
    public MapView mMapView;
    private MapBaseUtils mMapBaseUtils = MapBaseUtils.getInstance();
    private BaiduMap mBaiduMap;
    private static final String DEFAULT_ID = "-1";
    /**
     * Static, so the selected id belongs to the class rather than to one fragment instance;
     * DEFAULT_ID means no device is selected.
     */
    private static String mCurrentCheckedDeviceId = DEFAULT_ID;
    /**
     * Tree of all nodes, replaced by setAllNodes, by each VehicleStatus event and by sorting in
     * updateNodesView.
     */
    private CopyOnWriteArrayList<Node> mAllNodes;
    private MarkPopWindow  mMarkPopWindow;
    /**
     * Entity behind the current pop window and the pending video login; mCarInfoEntity below holds
     * the one awaiting audio permission for intercom.
     */
    private ConnectedCarInfoEntity mInfoEntity;
    private ConnectedCarInfoEntity mCarInfoEntity;
    private String mCurCarId;
    /**
     * Ensures registerLoginViewModel attaches its observer only once.
     */
    private boolean isRegiserLoginModel = false;
    private MapViewModel mMapViewModel;
    private boolean isS17Device;
    private MainTabActivity mainTabActivity;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Anchor of the last intercom request, re-enabled when permission is denied and reused when a
     * MarkEvent reopens intercom.
     */
    private View mTriggerView;
    /**
     * Last handled click time per car id, used for the DELAY_TIME debounce in the marker click
     * handler.
     */
    private Map<String, Long> mClickTimeMap = new ConcurrentHashMap<>();
    private Disposable mUpdateDisposable;
    private long mRecordCurRefreshMapTime = System.currentTimeMillis();
    private static final int DELAY_TIME = 1000; //ms
    /**
     * Node whose pop window is open; refreshPopMsg refreshes the window from it.
     */
    private Node mCurrentNode;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer can start this early because each tick returns at once while mAllNodes is null
        // or empty.
        startTimerTask();
        // Relies on onAttach having stored the host as a MainTabActivity.
        mainTabActivity.setSubscribeListener(this);
        mPermissionsChecker = mainTabActivity.getPermissionsChecker();
        registerEventBus();
        initViewModel();
    }

    /**
     * Called at each video request but runs once; it picks which login result to observe and reads
     * the S17 flag that onPlayVideo uses.
     */
    private void registerLoginViewModel() {

        if (isRegiserLoginModel) {
            return;
        }
        isRegiserLoginModel = true;
        isS17Device = mServerUtils.isS17();

        LiveData<Integer> loginResultLiveData;
        loginResultLiveData = mMapViewModel.getLoginResultLiveData();

        // S17 devices use a separate login result, and only one of the two LiveData objects is
        // observed.
        if (isS17Device) {
            loginResultLiveData = mMapViewModel.getS17LoginResultLiveData();
        }

        // Bound to this fragment's lifecycle; each emitted result, which is only logged, opens
        // RealVideoActivity with the mInfoEntity that onPlayVideo stored before starting the
        // login.
        loginResultLiveData.observe(this, (Integer result)-> {

                // Results arriving while the fragment is not visible do not open the video screen.
                if (!isVisible()) {
                    return;
                }
                LogManager.d(TAG, "strMap is " + result);
            Intent realIntent = new Intent(mainTabActivity, RealVideoActivity.class);
            realIntent.putExtra("ConnectedCarInfoEntity",mInfoEntity);
                startActivity(realIntent);

                dismissLoadDialog();
        });

    }


    private void initViewModel() {
        mMapViewModel = ViewModelProviders.of(this).get(MapViewModel.class);
    }


    /**
     * Turns the node's marker bitmap into a descriptor and either updates the marker already
     * stored under the node id or adds a new one at zIndex 5. Returns -1 when the bitmap is
     * missing or recycled, or when the node has no point, and 0 otherwise.
     */
    private Integer getBitmapDescriptor(Node node, boolean isSetTop) {
        Map<String, Marker> hashMap = mGlobalDataUtils.getMarkerHashMap();

        Bitmap bitmapMarker = node.getMarkerView();
        if (bitmapMarker == null || bitmapMarker.isRecycled()) {
            return  -1;
        }
        //构建Marker图标
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(bitmapMarker);
        // The source bitmap is recycled as soon as the descriptor exists, so updateMapMarker must
        // give the node a fresh bitmap before every call.
        bitmapMarker.recycle();

        String carId = node.getId();
        LatLng latLng = node.getPoint();
        if (latLng == null) {
            return  -1;
        }

        Marker  marker ;
        if (hashMap.containsKey(carId)) {
            marker = hashMap.get(carId);
            marker.setIcon(bitmapDescriptor);

            marker.setPosition(latLng);
            // updateOnMapStatus receives this and refreshes the open pop window for the moved
            // marker.
            EventBus.getDefault().post(new MessageEvent.VehicleEvent());

        } else {
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(latLng)
                    .icon(bitmapDescriptor).zIndex(5);

            //在地图上添加Marker，并显示
            marker = (Marker) mBaiduMap.addOverlay(option);
        }


        // Stored under the car id so that clicks, pruning and recycle can all find the marker by
        // id.
        hashMap.put(carId, marker);

        if (isSetTop) { //置顶
            marker.setToTop();
        }
        node.setMarker(marker);
        // Each descriptor is kept so recycleDescriptor can release them all when the fragment
        // is destroyed.
        mGlobalDataUtils.descriptors.add(bitmapDescriptor);
        mGlobalDataUtils.setMarkerHashMap(hashMap);
        return 0;
    }

    /**
     * isSetTop true 刷新置顶的Mark
     */
    private void createMapMarker(final Node node ,final boolean isSetTop) {
        // The descriptor is built on a new thread and only the completion is logged on the main
        // thread; the -1 or 0 result is not used.
        Observable.fromCallable(()-> getBitmapDescriptor(node ,isSetTop))
                .subscribeOn(Schedulers.newThread())
                //在主线程接收结果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Integer setTopInteger)->
                        LogManager.d(TAG, "create completed,isSetTop is " + isSetTop));

    }

    /**
     * Shares this fragment's monitor with removeVhicleMarkerFromMap, so the node list is not
     * swapped while a synchronized prune holds the lock.
     */
    public synchronized void setAllNodes(CopyOnWriteArrayList<Node> allNodes) {
        this.mAllNodes = allNodes;
    }

    /**
     * Starts a main-thread interval that fires first after 1000 ms and then every 1000 ms and
     * prunes markers. Freeing first means repeated calls from onHiddenChanged leave only one
     * interval running.
     */
    private void startTimerTask() {
        //先释放定时器
        freeTimerTask();

        //1秒钟刷新一次
        mUpdateDisposable = Observable.interval(DELAY_TIME, DELAY_TIME, TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread())
                .subscribe((Long aLong)->{
                    if (mAllNodes == null || mAllNodes.size() == 0) {
                        return;
                    }
                  removeVhicleMarkerFromMap();
                });

    }

    /**
     * Disposing stops the interval; the reference is kept, and disposing it again has no further
     * effect.
     */
    private void freeTimerTask() {
        if (mUpdateDisposable == null) {
            return;
        }
        mUpdateDisposable.dispose();
    }

    @Override
    public void initViews(View view) {
        mBaiduMap = mMapView.getMap();
        //修改为普通地图模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Restores the zoom that saveLastLocation stored on the last pause.
        float currentZoomLevel = SharedPreferencesUtil.getInstance().getZoomLevel();
        //地图缩放等级
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom
                (currentZoomLevel).build()));


        // MapBaseUtils is handed the map here because its overlay, marker and centering calls act
        // on it.
        mMapBaseUtils.setMapView(mBaiduMap);
        showUpLocation();
    }

    /**
     * 默认视角
     */
    private void showUpLocation() {

        // Values come back as saved in saveLastLocation, at float precision.
        double lastLatitude = SharedPreferencesUtil.getInstance().getLatitude();
        double lastLogitude = SharedPreferencesUtil.getInstance().getLogitude();
        mMapBaseUtils.setMapLocation(new LatLng(lastLatitude,lastLogitude));
    }

    /**
     * Finds the key whose marker has the same string form as the clicked one, ignoring case. When
     * nothing matches, mCurCarId keeps the value the caller set, DEFAULT_ID.
     */
    private void getCurrentCarId(Map<String,Marker> hashMap ,Marker clickMarker) {
        for (String key :  hashMap.keySet()) {
            Marker eachMarker = hashMap.get(key);
            //获取点击的marker的key ，依此刷新界面
            if (eachMarker.toString().equalsIgnoreCase(clickMarker.toString())) {
                mCurCarId = key;
                break;
            }
        }
    }

    @Override
    public void doBusiness(Context mContext) {

        // Returning false leaves the click to the map SDK; true consumes it once the pop window,
        // ring and centering are done.
        mBaiduMap.setOnMarkerClickListener((Marker clickMarker)->{

            Map<String, Marker> hashMap = mGlobalDataUtils.getMarkerHashMap();

            // Reset first so that a marker missing from the map yields "-1".
            mCurCarId = DEFAULT_ID;
            getCurrentCarId(hashMap, clickMarker);
            //点击了其他设备时，清除之前选中设备的外圈
            if (!DEFAULT_ID.equals(mCurrentCheckedDeviceId) && !mCurCarId.equals(mCurrentCheckedDeviceId)) {
                mMapBaseUtils.removeOverlay(mCurrentCheckedDeviceId);
            }


            String curCarId = mCurCarId;
            // The selection is updated before the debounce, so a debounced click still leaves this
            // device selected.
            mCurrentCheckedDeviceId = mCurCarId;

            long currentTimeStamp = System.currentTimeMillis();
            //忽略同一设备的快速重复点击
            if (mClickTimeMap.get(mCurCarId) != null) {

                if (currentTimeStamp - mClickTimeMap.get(mCurCarId) <= DELAY_TIME) {
                    return false;
                }
            }

                mClickTimeMap.put(mCurCarId, currentTimeStamp);

                Node foundClickNode = getNodeInfoById(mCurCarId, mAllNodes);

                if (foundClickNode == null) {
                    return false;
                }
                // The stored marker is raised only while its icon bitmap still exists.
                Marker marker_old = hashMap.get(curCarId);
                if (marker_old.getIcon() == null || marker_old.getIcon().getBitmap() == null
                        || marker_old.getIcon().getBitmap().isRecycled()) {

                    LogManager.d(TAG, "clickMarker is null or Recycled");
                } else {
                    marker_old.setToTop();
                }

                LatLng latLng = clickMarker.getPosition();
                // Falls back to the node's own point when the clicked marker reports no position.
                if (clickMarker.getPosition() == null) {
                    latLng = foundClickNode.getPoint();
                }

                // Each handled click builds a new pop window and requests the address before the
                // node point, ring and map center are updated.
                refreshWindowInfo(foundClickNode ,latLng);

                foundClickNode.setPoint(latLng);
                addOverlay(curCarId,foundClickNode);
                mMapBaseUtils.setMapCenter(latLng.latitude, latLng.longitude);
                return true;
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Handled by removeMarkerOuter, which clears the selection and dismisses the pop
                // window; POI clicks below are consumed and do nothing.
                EventBus.getDefault().post(new MessageEvent.HideMarkerOuter());
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return true;
            }
        });

    }


    /**
     * Clearing the stored click time lets the same device be selected again at once after it is
     * deselected.
     */
    private void removeOuterOverlay() {
        if (!DEFAULT_ID.equals(mCurrentCheckedDeviceId)) {
            mMapBaseUtils.removeOverlay(mCurrentCheckedDeviceId);
            mClickTimeMap.remove(mCurrentCheckedDeviceId);
        }
        mCurrentCheckedDeviceId = DEFAULT_ID;
        //隐藏弹窗
        EventBus.getDefault().post(new MessageEvent.DismissPopWindow());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissPopWindow(MessageEvent.DismissPopWindow event) {

        if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
            mMarkPopWindow.dismiss();
        }
    }

    /**
     * 请求录音权限，打开对讲弹窗
     */
    @Override
    public void onInterCom(View anchorView, ConnectedCarInfoEntity infoEntity) {

        // Offline devices get a toast and no permission request.
        if (!infoEntity.isOnLine()) { //对讲判断是否在线
            showToast(getString(R.string.map_tip_offline));
            return ;
        }
        mCarInfoEntity = infoEntity;
        mTriggerView = anchorView;
        //提示用户授权
        mPermissionsChecker.setRequestCode(1);
        //涉及到运行时权限,需要APP申请
        mPermissionsChecker.doCheck(mainTabActivity, Manifest.permission.RECORD_AUDIO, this);

    }

    @Override
    public void onPlayBack(MarkPopWindow popwindow, Node infoEntity) {

        popwindow.dismiss();
        // The offline toast does not end the call; the node is passed on whenever
        // onPlayBackListener is set.
        if (infoEntity.getOnline() == Node.OFFLINE) { //回放判断是否在线
            showToast(getString(R.string.map_tip_offline));
        }

        if (onPlayBackListener != null) {
            onPlayBackListener.onPlayBack(infoEntity);
        }
    }

    @Override
    public void onPlayVideo(MarkPopWindow popwindow, ConnectedCarInfoEntity infoEntity) {


        // Runs before the channel check, so the login observer exists before any login is
        // requested.
        registerLoginViewModel();

        if (infoEntity.getChannelCount() == 0) {
            //频道总数为空的时候没视频，不进入视频
            showToast(getString(R.string.map_tip_no_channel));
            return;
        }

        EventBus.getDefault().post(new MessageEvent.HideMarkerOuter());

        showLoadDialog();
         // Stored before the login request because the login observer puts this entity into the
         // video intent.
         mInfoEntity = infoEntity;
        // isS17Device was read by registerLoginViewModel at the first video request.
        if (isS17Device) {
            mMapViewModel.setLoginS17LiveData(infoEntity);
            return;
        }
        mMapViewModel.setLoginLiveData(infoEntity);
    }

    @Override
    public void onCapture(ConnectedCarInfoEntity infoEntity) {

    }

    /**
     * 弹出文字输入框
     */
    @Override
    public void onSendText(ConnectedCarInfoEntity infoEntity) {

        if (!infoEntity.isOnLine()) { //判断是否在线
            showToast(getString(R.string.map_tip_offline));
            return;
        }

        TextPopWindow textPopWindow = new TextPopWindow(mainTabActivity,infoEntity);
        // The text window reports its loading state back through this fragment's OnLoadListener
        // methods.
        textPopWindow.setOnLoadListener(this);
        textPopWindow.showPopupWindow();
    }

    /**
     * Refreshes a node's marker and, when it becomes or stays selected, its ring, map center and
     * address. isUpload is true for status uploads and false for list selection; only a list
     * selection raises the marker to the top.
     */
    private void updateMapMarker(Node newNode ,boolean isUpload) {
            Bitmap markerBitmap = mMapBaseUtils.getMarkerBitmap(mainTabActivity
                    , newNode.getName(), newNode.getCource(), newNode.getOnline());
            newNode.setMarkerView(markerBitmap);
            createMapMarker(newNode, !isUpload);

            LatLng nodePoint = newNode.getPoint();
            String nodeId = newNode.getId();
            mCurCarId = nodeId;
            // Example: with "7" selected, an upload for "9" stops after the marker refresh, while
            // an upload for "7" redraws the ring, recenters the map and requests the address.
            if (isUpload) {
                if (!nodeId.equals(mCurrentCheckedDeviceId)) {
                    return;
                }
            }

            if (!DEFAULT_ID.equals(mCurrentCheckedDeviceId) && !mCurCarId.equals(mCurrentCheckedDeviceId)) {
                //清除之前选中设备的图标
                    mMapBaseUtils.removeOverlay(mCurrentCheckedDeviceId);

            }

            if (nodePoint != null) {
                mCurrentCheckedDeviceId = nodeId;
                addOverlay(mCurrentCheckedDeviceId ,newNode);
                mMapBaseUtils.setMapCenter(nodePoint.latitude,nodePoint.longitude);
                mServerUtils.getAddressByLatLng(nodePoint.latitude, nodePoint.longitude, this);
                LogManager.d(TAG, "latLng is " + nodePoint.longitude + ", " + nodePoint.latitude);
            } else {
                //位置/经纬度为空，不能展示地图信息
                mMapBaseUtils.removeOverlay(mCurrentCheckedDeviceId);
            }

            updateMarkWindowView(newNode);

    }

    private void updateMarkWindowView(Node newNode) {
        if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
            //刷新对应PopWindow
            mInfoEntity = mainTabActivity.nodeConverConnectedCarInfoEntity(newNode);
            mMarkPopWindow.updateView(mInfoEntity);

        }
    }


    /**
     * 订阅点击list刷新事件
     *
     * @param node
     */
    @Override
    public void onChangeGPSSubscribe(Node node) {
        // Unchecked nodes do not change the map.
        if (!node.isChecked()) {
            return;
        }

        //重置选中设备
        removeOuterOverlay();
        mCurrentNode = node;
        updateMapMarker(mCurrentNode, false);

        //popwindow提示信息
        mInfoEntity = mainTabActivity.nodeConverConnectedCarInfoEntity(node);
        mMarkPopWindow = new MarkPopWindow(mainTabActivity, mInfoEntity, node);
        mMarkPopWindow.setOnRefreshListener(this);
        mMarkPopWindow.showPopupWindow(mMapView);
    }


    @Override
    public void onHttpResult(HttpMsg msg) {
        // A what of 0 carries a JSON reply whose result.formatted_address is shown; any other
        // value clears the location. A parse error is only logged and leaves the pop window
        // unchanged.
        if (msg.getWhat() == 0) {
            JSONObject result;

            try {
                String string = msg.getMsg().toString();
                result = new JSONObject(string);
                JSONObject resultObject = result.getJSONObject("result");
                String formatted_address = resultObject.getString("formatted_address");
                updateLocation(formatted_address);
            } catch (JSONException e) {
                LogManager.e(TAG, e.getMessage());
            }
        } else {
            updateLocation("");
        }

    }

    /**
     * 刷新位置信息
     *
     * @param location
     */
    private void updateLocation(String location) {

        if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
            //刷新对应pop的位置信息
            mMarkPopWindow.updateLocation(location);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_map;
    }

    @Override
    public void onDestroyView() {

        // The MapView is destroyed with the fragment view and the field cleared, so later calls on
        // it need a new view.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroyView();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Event handlers are removed first so none run during teardown; markers are removed before
        // the map is cleared and the descriptors behind them are released last.
        unRegisterEventBus();
        recycle();
        freeTimerTask();
        mBaiduMap.clear();
        recycleDescriptor();
    }

    /**
     * Removes each stored marker from the map and its entry from the shared map, then lets
     * mGlobalDataUtils release its own data.
     */
    private void recycle() {
        if (mGlobalDataUtils == null || mGlobalDataUtils.getMarkerHashMap() == null) {
            return;
        }
            for (String key : mGlobalDataUtils.getMarkerHashMap().keySet()) {

                Marker eachMarker = mGlobalDataUtils.getMarkerHashMap().get(key);
                eachMarker.remove();//将界面上的覆盖物去除
                mGlobalDataUtils.getMarkerHashMap().remove(key); //释放节约资源
            }


            mGlobalDataUtils.recycle();



            //隐藏选中外圈
            EventBus.getDefault().post(new MessageEvent.HideMarkerOuter());
    }



    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        saveLastLocation();
        //重置选中设备
        mCurrentCheckedDeviceId = DEFAULT_ID;
    }

    /**
     * Stores the map center as floats and the zoom, which initViews and showUpLocation restore.
     */
    private void saveLastLocation() {
        //记录最后的显示的视角
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        LatLng locationLatLng = mapStatus.target;
        SharedPreferencesUtil.getInstance().setLatitude((float) locationLatLng.latitude);
        SharedPreferencesUtil.getInstance().setLogitude((float) locationLatLng.longitude);

        //记录最后的缩放等级
        float zoomLevel = mapStatus.zoom;
        SharedPreferencesUtil.getInstance().setZoomLevel(zoomLevel);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a MainTabActivity host is kept; with any other host mainTabActivity stays null.
        if (context instanceof MainTabActivity) {
            mainTabActivity = (MainTabActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Releases every descriptor gathered for the markers, once the map that shows them is gone.
     */
    private void recycleDescriptor() {
        if (mGlobalDataUtils.descriptors.size() == 0) {
            return;
        }
        for (BitmapDescriptor descriptor : mGlobalDataUtils.descriptors) {
            descriptor.recycle();
        }
        mGlobalDataUtils.descriptors.clear();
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
     * Replaces mMarkPopWindow with a new window for the node and requests the address for the
     * given point; mCurrentNode is set so refreshPopMsg can refresh the window later.
     */
    private void refreshWindowInfo(Node node ,LatLng latLng) {
        mInfoEntity = mainTabActivity.nodeConverConnectedCarInfoEntity(node);
        mMarkPopWindow = new MarkPopWindow(mainTabActivity, mInfoEntity, node);
        mMarkPopWindow.setOnRefreshListener(this);
        mMarkPopWindow.showPopupWindow(mMapView);

        mServerUtils.getAddressByLatLng(latLng.latitude, latLng.longitude, this);
        mCurrentNode = node;
    }

    private void updateNodesView() {
        //排序
        mAllNodes = TreeHelper.sortTree(mAllNodes);
        EventBus.getDefault().post(new MessageEvent.TreeNodesEvnt(mAllNodes));

    }

    /**
     * 地图不停的刷新可见的mark,分离出来，与onChangeSubscribe独立
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upLoadVehicleStatus(MessageEvent.UpLoadVehicle event) {
        // Nodes are handled only after a node list has been set.
        if (mAllNodes == null) {
            return;
        }
        ConcurrentHashMap<String, Node> currentReportNodeStatus = event.getVehicleMap();

        // Only alarmed or checked nodes that have a point get their marker refreshed, and each
        // refresh uses the upload path.
        List<Node> lastNodeStatus = mMapBaseUtils.getCurrentReportLastNode(currentReportNodeStatus, mAllNodes);
        //有报警或被选中时才加载mark
        for (Node changedNode : lastNodeStatus) {

            if (changedNode.isHasAlarm() || changedNode.isChecked()) {
                LatLng latLng = changedNode.getPoint();
                if (latLng == null) {
                    continue;
                }

                updateMapMarker(changedNode, true);
            }
        }

        // Posts the visible nodes, then the sorted full tree, then VehicleStatus, which this
        // fragment also receives in refreshVhicleOnLineStatus.
        List<Node> checkedNodes = TreeHelper.filterVisibleNode(mAllNodes);
        EventBus.getDefault().post(new MessageEvent.TreeNodesEvnt(checkedNodes));//更新列表UI
        updateNodesView();
        EventBus.getDefault().post(new MessageEvent.VehicleStatus(mAllNodes));//更新地图ui
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOnMapStatus(MessageEvent.VehicleEvent event) {
        // Triggered by getBitmapDescriptor when an existing marker is updated.
        if (mAllNodes == null) {
            return;
        }
        //刷新地图Popwindow弹窗
        refreshPopMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMarkerStatus(MessageEvent.MarkEvent event) {
        // Replays intercom or capture with the trigger view and entity stored from the last
        // pop-window action.
        int markEventType = event.getWhat();

        if (MessageEvent.MarkEvent.OPEN_TALK_TYPE == markEventType) {
            onInterCom(mTriggerView, mInfoEntity);
        } else if (MessageEvent.MarkEvent.OPEN_STORAGE_TYPE == markEventType) {
            onCapture(mInfoEntity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVhicleOnLineStatus(MessageEvent.VehicleStatus event) {
        // Adopts the posted list, prunes markers, then recenters on the selected node if it is
        // checked and has a point.
        mAllNodes = event.getNodes();
        removeVhicleMarkerFromMap();
        for (Node node : mAllNodes) {
            LatLng latLng = node.getPoint();
            if (!node.isChecked() || latLng == null) {
                continue;
            }
            if (mCurrentCheckedDeviceId.equals(node.getId())) {
                mMapBaseUtils.setMapCenter(latLng.latitude, latLng.longitude);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeMarkerOuter(MessageEvent.HideMarkerOuter event) {
        removeOuterOverlay();
    }


    /**
     * For each node that has a marker, removeNotNeedMarker decides whether to drop it; a dropped
     * entry that was the selection also clears the ring and pop window through HideMarkerOuter.
     */
    private synchronized void removeVhicleMarkerFromMap() {
        Map<String, Marker> hashMaps = mGlobalDataUtils.getMarkerHashMap();
        if (hashMaps == null || hashMaps.size() == 0) {
            return;
        }

            for (Node node : mAllNodes) {


                String id = node.getId();
                Marker foundMarker = hashMaps.get(id);
                if (foundMarker != null) {
                    //将不需要的mark从队列中删除
                    if (removeNotNeedMarker(node)) {
                        hashMaps.remove(id);
                        if (mCurrentCheckedDeviceId.equals(id)) { //删除的是当前被弹出的节点

                            EventBus.getDefault().post(new MessageEvent.HideMarkerOuter());
                        }
                    }

                }
            }

    }

    //是否移除对应节点的mark
    private boolean removeNotNeedMarker(Node node) {
        boolean isHasAlarm = node.isHasAlarm();
        boolean isOnline = (Node.ONLINE == node.getOnline());
        boolean isTimeOut = (System.currentTimeMillis() - node.getAlarmTime() > GlobalDataUtils.ALARAM_DELAY_TIME);
        boolean isChecked = node.isChecked();

        if (node.getType() == Node.CARGROUP) {//如果是部门、公司 下都不会展示mark
            return false;
        }

        if ((!isHasAlarm && !isOnline) || isTimeOut) {//没有报警且不在线，或报警超过30s
            if (!isHasAlarm && isChecked) { //没有报警但被选中的保留mark
                return false;
            }

            //移除
            mMapBaseUtils.removeMarker(node);
            return true;
        }

        // Every node kept here, whether alarmed or simply online within the time window, is set to
        // ONALARM.
        node.setOnline(Node.ONALARM);
        return false;
    }

    private void refreshPopMsg() {
        // Nothing to refresh without a current node and an open pop window.
        if (mCurrentNode == null || mMarkPopWindow == null || !mMarkPopWindow.isShowing()) {//没有选中节点或弹窗已经关闭
            return;
        }

            //刷新对应PopWindow
            mInfoEntity = mainTabActivity.nodeConverConnectedCarInfoEntity(mCurrentNode);
            mMarkPopWindow.updateView(mInfoEntity);

            // The ring and the address are refreshed only while the popped-up node is still the
            // selected device.
            if (mCurrentCheckedDeviceId.equals(mCurrentNode.getId())) { //修改对应选中的gps
                addOverlay(mCurrentCheckedDeviceId, mCurrentNode);
            }

            LatLng latLng = mCurrentNode.getPoint();
            if (latLng != null && mCurrentCheckedDeviceId.equals(mCurrentNode.getId())) {
                mServerUtils.getAddressByLatLng(latLng.latitude, latLng.longitude, MapFragment.this);
        }
    }

    /**
     * The ring style comes from the node's online state, and no ring is drawn for a node without a
     * point.
     */
    private void addOverlay(String nodeId,Node node) {
        if (node.getPoint() == null) {
            return;
        }
        int onlineId = mMapBaseUtils.getMarkOuterId(node.getOnline());
        mMapBaseUtils.addOverlay(getContext(), nodeId,onlineId,node.getPoint());
    }

    @Override
    public void permissionAccess(String requestPermission) {
        //允许权限申请
        TalkPopView talkPopView = new TalkPopView(mainTabActivity,mCarInfoEntity);
        talkPopView.setOnLoadListener(this);
        talkPopView.showPopupWindow(mMapView);
    }

    @Override
    public void permissionDenied() {
        // Re-enables the view that started the intercom request.
        if (null != mTriggerView) {
            mTriggerView.setEnabled(true);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {

        // The refresh timer runs only while the fragment is shown.
        if (hidden){//隐藏时释放定时器
            freeTimerTask();
        }else {//重新显示时开启定时器
            startTimerTask();
        }
        super.onHiddenChanged(hidden);
    }
}
