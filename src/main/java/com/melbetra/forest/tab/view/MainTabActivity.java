/*
 * Runs the main screen: a fragment for each bottom tab, made on first selection and then hidden
 * and shown, plus a drawer holding the group and car tree. doBusiness registers for platform
 * pushes and loads the tree off the main thread. It then subscribes every vehicle's online state
 * and GPS. Pushes update the shared node list, which is reposted on EventBus. Ticking a car in the
 * tree or the search list tells the GPS subscriber and makes it the video car; on the video tab
 * this starts a recorder login, and the login result plays that car's video.
 */
package com.melbetra.forest.tab.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ceiba.apis.IRegisterIOTCListener;
import com.ceiba.common.GpsInfo;
import com.ceiba.common.VehicleStatusInfo;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbetra.forest.activesafe.view.ActiveSafetyFragment;
import com.melbetra.forest.adapter.CarListTreeAdapter;
import com.melbetra.forest.base.activity.BaseActivity;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.base.fragment.BaseFragment;
import com.melbetra.forest.biz.NetImpl;
import com.melbetra.forest.listener.OnChangeGPSSubscribeListener;
import com.melbetra.forest.listener.OnPlayBackListener;
import com.melbetra.forest.login.model.LoginUtils;
import com.melbetra.forest.login.view.LoginActivity;
import com.melbetra.forest.monitor.entity.CarListBean;
import com.melbetra.forest.monitor.entity.CargroupBean;
import com.melbetra.forest.monitor.view.MapFragment;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.setting.view.SettingsFragment;
import com.melbetra.forest.singleCenter.SingleCenterServerFragment;
import com.melbetra.forest.utils.DateUtils;
import com.melbetra.forest.utils.JPushUtils;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.TreeHelper;
import com.melbetra.forest.video.back.view.PlaybackFragment_back;
import com.melbetra.forest.video.back.view.RealPlaybackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Main screen after a login: bottom tabs over the monitor, playback, safety, video and settings
 * screens, and the car tree in a side drawer, kept up to date with the vehicles' online state
 * and GPS pushed by the platform.
 */
public class MainTabActivity extends BaseActivity implements OnPlayBackListener,
        BaseFragment.OnToggleMenuListener, IRegisterIOTCListener {
    private static final String TAG = "MainTabActivity";
    private static final int EXPAND_LEVEL = 1;

    public RadioGroup mTabRadioGroup;
    public RadioButton mRealTimeButton;
    public RadioButton mRealBackButton;
    public RadioButton mSofetyButton;
    public RadioButton mRealVideoButton;
    public RadioButton mSettingButton;
    public DrawerLayout mDrawerLayout;
    public PullToRefreshListView mTreeListView;
    public ListView mSearchListView;
    public View mProgressView;
    public EditText mSearchEditText;
    public ImageView mSearchImageView;
    public Button mRefreshButton;

    /**
     * Tab fragments by radio button id; each is made once and kept, so a tab keeps its state while
     * another tab is shown.
     */
    private final Map<Integer, Fragment> mTabFragments = new HashMap<>();
    /**
     * Latest status per device id, written in the push callback and read inside runOnUiThread, so
     * it has to be a concurrent map.
     */
    private final ConcurrentHashMap<String, VehicleStatusInfo> mStatusMap = new ConcurrentHashMap<>();
    /**
     * Every node of the tree, replaced whole after each load; copy-on-write lets the push handlers
     * iterate it without a concurrent-modification error.
     */
    private CopyOnWriteArrayList<Node> mAllNodes = new CopyOnWriteArrayList<>();
    /**
     * Matches of the last search, in the same order as the search list rows, so a row's position
     * indexes straight into it.
     */
    private final List<Node> mSearchNodes = new ArrayList<>();
    private CarListTreeAdapter<Node> mTreeAdapter;
    private OnChangeGPSSubscribeListener mSubscribeListener;
    private Fragment mCurrentFragment;
    private final LoginUtils mDeviceLogin = new LoginUtils();
    /**
     * Car ticked last; unticking a car or switching tabs leaves it set, and it is what the video
     * tab logs in to.
     */
    private ConnectedCarInfoEntity mVideoCar;

    @Override
    public int bindLayout() {
        return R.layout.activity_main_tab;
    }

    @Override
    public void findViews() {
        // The adapter starts empty; loadCarTree fills it once the platform answers.
        mTreeAdapter = new CarListTreeAdapter<>(mTreeListView, this, new ArrayList<>(), EXPAND_LEVEL);
        mTreeListView.setAdapter(mTreeAdapter);
        mTreeAdapter.setOnTreeNodeClickListener((node, position, flag) -> onNodeChecked(node));
        // A picked match is ticked in the tree as well and the list is hidden, then it takes the
        // same path as a tap in the tree.
        mSearchListView.setOnItemClickListener((parent, view, position, id) -> {
            Node node = mSearchNodes.get(position);
            mTreeAdapter.checkNode(node, true);
            mTreeAdapter.notifyDataSetChanged();
            mSearchListView.setVisibility(View.GONE);
            onNodeChecked(node);
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Registered before loadCarTree, so the TreeNodesEvnt that loadCarTree posts reaches
        // onTreeNodes here.
        registerEventBus();
        // Each login result for the video car plays its video, but only if the video tab is
        // current and resumed.
        mDeviceLogin.getLoginServerLiveData().observe(this, result -> playVideo());
        mRealTimeButton.setChecked(true);
        // Registered before the tree loads, so online and GPS pushes that follow the subscription
        // have a receiver.
        NetImpl.getInstance().registerIOListener(this);
        loadCarTree();
        JPushUtils.getInstance(this).initJpush();
    }

    public void OnCheckedChangeListener(CompoundButton button, boolean checked) {
        // Unchecking the previous button also fires this; only the newly checked button switches
        // the tab.
        if (checked) {
            showTab(button.getId());
        }
    }

    /** The tab's screen; the remaining tab is the real-time video. */
    private Fragment createTabFragment(int tabId) {
        if (tabId == R.id.rb_realtime) {
            return new MapFragment();
        }
        if (tabId == R.id.rb_sofety) {
            return new ActiveSafetyFragment();
        }
        if (tabId == R.id.rb_setting) {
            return new SettingsFragment();
        }
        if (tabId == R.id.rb_realback) {
            return new PlaybackFragment_back();
        }
        return new SingleCenterServerFragment();
    }

    /**
     * Finds or makes the tab's fragment, adds it only when new, hides the old tab and shows this
     * one in a single transaction.
     */
    private void showTab(int tabId) {
        Fragment fragment = mTabFragments.get(tabId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = createTabFragment(tabId);
            // The fragment can open the drawer and start playback through this activity.
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).setOnToggleMenuListener(this);
                ((BaseFragment) fragment).setOnPlayBackListener(this);
            }
            mTabFragments.put(tabId, fragment);
            transaction.add(R.id.tab_content, fragment);
        }
        if (mCurrentFragment != null && mCurrentFragment != fragment) {
            transaction.hide(mCurrentFragment);
            // Leaving the video tab closes all its video, so streams don't run while the tab is
            // hidden.
            if (mCurrentFragment instanceof SingleCenterServerFragment) {
                ((SingleCenterServerFragment) mCurrentFragment).closeAllVideo();
            }
        }
        transaction.show(fragment).commitAllowingStateLoss();
        mCurrentFragment = fragment;
        // Runs after mCurrentFragment is set, so opening the video tab with a car already ticked
        // logs in to that car.
        loginVideoCar();
    }

    /** On the video tab, logs in to the recorder of the car ticked last; its video plays then. */
    private void loginVideoCar() {
        // Both conditions are needed: a car must be ticked and the video tab must be shown;
        // otherwise nothing is logged in.
        if (mVideoCar != null && mCurrentFragment instanceof SingleCenterServerFragment) {
            mDeviceLogin.loginServer(mVideoCar);
        }
    }

    private void playVideo() {
        // The login result can arrive after the user has left the tab; then it is dropped.
        if (mCurrentFragment instanceof SingleCenterServerFragment && mCurrentFragment.isResumed()) {
            ((SingleCenterServerFragment) mCurrentFragment).initVideoData(mVideoCar);
            ((SingleCenterServerFragment) mCurrentFragment).addVideoFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // The video tab exists only if it was opened at least once; otherwise there is nothing to
        // recycle.
        Fragment video = mTabFragments.get(R.id.rb_realvideo);
        if (video != null) {
            ((SingleCenterServerFragment) video).recycle();
        }
        super.onDestroy();
    }

    /** Puts a selector on a radio button: above its text, or behind it. */
    public void setRadioButton(RadioButton button, int selectorRes, boolean above) {
        if (above) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, selectorRes, 0, 0);
        } else {
            button.setBackgroundResource(selectorRes);
        }
    }

    public void searchEdit(View view) {
        mSearchEditText.setCursorVisible(true);
    }

    /** Lists the vehicles whose plate contains the typed text; picking one ticks it. */
    public void searchByKey(View view) {
        // Leading and trailing spaces are dropped; an empty key clears the matches and hides the
        // list.
        String key = mSearchEditText.getText().toString().trim();
        mSearchNodes.clear();
        if (!key.isEmpty()) {
            for (Node node : TreeHelper.filterNodeByKey(mTreeAdapter.getAllNodes(), key)) {
                // Only vehicles count, and only when the plate contains the key ignoring case,
                // e.g. key "ab1" matches plate "AB123".
                if (node.getType() == Node.VHICLE && node.getName().toLowerCase().contains(key.toLowerCase())) {
                    mSearchNodes.add(node);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (Node node : mSearchNodes) {
            names.add(node.getName());
        }
        mSearchListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        mSearchListView.setVisibility(key.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void refresh(View view) {
        loadCarTree();
    }

    /** Loads the groups and cars from the platform and subscribes their state and GPS. */
    private void loadCarTree() {
        // Stays visible until the platform answers; the subscriber below hides it.
        mProgressView.setVisibility(View.VISIBLE);
        // Both platform calls and the node building run on an io thread; only the result comes
        // back to the main thread.
        Observable.fromCallable(() -> buildNodes(mServerUtils.getCarGroups(), mServerUtils.getCarList()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nodes -> {
                    mProgressView.setVisibility(View.GONE);
                    mTreeAdapter.setDatas(nodes);
                    // A snapshot of the adapter's nodes, taken after setDatas; the GPS and status
                    // handlers work on this list.
                    mAllNodes = new CopyOnWriteArrayList<>(mTreeAdapter.getAllNodes());
                    // Read from the new snapshot, so it must come after mAllNodes is replaced.
                    Object[] vehicleIds = vehicleIds();
                    // The two subscriptions may block, so they run on an io thread and their
                    // result is not used.
                    Observable.fromCallable(() -> {
                        NetImpl.getInstance().startRecvDevOnline(vehicleIds);
                        NetImpl.getInstance().dynamicGpsSub(vehicleIds);
                        return vehicleIds;
                    }).subscribeOn(Schedulers.io()).subscribe();
                    EventBus.getDefault().post(new MessageEvent.TreeNodesEvnt(mAllNodes));
                });
    }

    /**
     * Groups first, then cars; groups hang under their parent id and cars under their group id. A
     * missing part at any level gives no nodes of that kind, so both missing gives an empty tree.
     */
    private static List<Node> buildNodes(CargroupBean groups, CarListBean cars) {
        List<Node> nodes = new ArrayList<>();
        if (groups != null && groups.getParam() != null && groups.getParam().getGroupList() != null) {
            for (CargroupBean.Group group : groups.getParam().getGroupList()) {
                nodes.add(new Node(group.getGroupId(), group.getParentId(), group.getGroupName(), Node.CARGROUP));
            }
        }
        if (cars != null && cars.getParam() != null && cars.getParam().getCarInfos() != null) {
            for (CarListBean.Param.CarInfos car : cars.getParam().getCarInfos()) {
                nodes.add(new Node(car.getVehicleId(), car.getGroupId(), car.getVehicleLicense(),
                        car.getDeviceId(), Node.VHICLE, car.getPlateColorId(), car.getChannelNum(),
                        car.getVideoPort(), car.getUapIp(), car.getUapPort(), car.getMrsIp(), car.getMrsPort(),
                        0, car.getSimCardNo(), car.getMrsSearchIp(), car.getMrsSearchPort(), car.getProtocol()));
            }
        }
        return nodes;
    }

    /**
     * Ids of vehicle nodes only; groups are left out. An empty tree gives an empty array.
     */
    private Object[] vehicleIds() {
        List<Object> ids = new ArrayList<>();
        for (Node node : mAllNodes) {
            if (node.getType() == Node.VHICLE) {
                ids.add(node.getId());
            }
        }
        return ids.toArray();
    }

    private void onNodeChecked(Node node) {
        // The GPS subscriber hears every vehicle tap, ticked or unticked; groups are ignored.
        if (node.getType() == Node.VHICLE && mSubscribeListener != null) {
            mSubscribeListener.onChangeGPSSubscribe(node);
        }
        // Only a tick sets the video car, so unticking keeps the car ticked last.
        if (node.getType() == Node.VHICLE && node.isChecked()) {
            mVideoCar = nodeConverConnectedCarInfoEntity(node);
            loginVideoCar();
        }
    }

    @Override
    public void onVehicleStatus(VehicleStatusInfo status) {
        // The newest status per device replaces the older one; the whole map is applied to all
        // nodes each time.
        mStatusMap.put(status.deviceId, status);
        // The adapter and views are touched only on the main thread.
        runOnUiThread(() -> {
            TreeHelper.setOlStatues(mStatusMap, mAllNodes);
            mTreeAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new MessageEvent.VehicleStatus(mAllNodes));
        });
    }

    @Override
    public void onGpsInfo(GpsInfo gps) {
        // Runs on the main thread so node fields are never written while the tree is being drawn.
        runOnUiThread(() -> {
            ConcurrentHashMap<String, Node> changed = new ConcurrentHashMap<>();
            for (Node node : mAllNodes) {
                if (node.getId().equals(gps.getDeviceId())) {
                    // The pushed coordinates are divided by a million, e.g. 30123456 becomes
                    // 30.123456 degrees.
                    LatLng point = new LatLng(gps.getGpsLat() / 1e6, gps.getGpsLong() / 1e6);
                    node.setOriginalpoint(point);
                    node.setPoint(point);
                    node.setSpeed(gps.getSpeed());
                    node.setCource(gps.getAngle());
                    node.setMiles(gps.getMiles());
                    node.setTime(gps.getGpsTime());
                    changed.put(node.getId(), node);
                }
            }
            // Nothing is posted when no node has the pushed device id.
            if (!changed.isEmpty()) {
                EventBus.getDefault().post(new MessageEvent.UpLoadVehicle(changed));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTreeNodes(MessageEvent.TreeNodesEvnt event) {
        // Also receives the activity's own post from loadCarTree, which redraws the tree.
        mTreeAdapter.notifyDataSetChanged();
    }

    /** Logged out in the settings: the next start must not log in by itself. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(MessageEvent.Logout event) {
        SharedPreferencesUtil.getInstance().setLogout(true);
        startActivity(new Intent(this, LoginActivity.class));
        // Finished, so Back from the login screen doesn't return here.
        finish();
    }

    @Override
    public void onToggleMenu(View view) {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onPlayBack(Node node) {
        // Checking the button switches to the playback tab.
        mRealBackButton.setChecked(true);
        // Runs the tab switch's add and show now, so the playback fragment is attached before it
        // gets the car.
        getSupportFragmentManager().executePendingTransactions();
        ((PlaybackFragment_back) mTabFragments.get(R.id.rb_realback)).updateGridView(nodeConverConnectedCarInfoEntity(node));
    }

    /** Plays the day the playback tab picked. */
    @Override
    public void onBackListener(ConnectedCarInfoEntity entity) {
        startActivity(new Intent(this, RealPlaybackActivity.class).putExtra("ConnectedCarInfoEntity", entity));
    }

    @Override
    public void onCallback(int currentSeconds) {
    }

    /**
     * One listener at a time; a later call replaces it, and null stops the notices.
     */
    public void setSubscribeListener(OnChangeGPSSubscribeListener listener) {
        mSubscribeListener = listener;
    }

    /**
     * The current snapshot; after a reload this returns the new list, not the one handed out
     * before.
     */
    public List<Node> getTreeNodes() {
        return mAllNodes;
    }

    /** What the video, talk and playback screens need to know of a vehicle. */
    public ConnectedCarInfoEntity nodeConverConnectedCarInfoEntity(Node node) {
        ConnectedCarInfoEntity entity = new ConnectedCarInfoEntity();
        entity.setVehicleId(node.getId());
        entity.setDeviceId(node.getDeviceId());
        entity.setCarName(node.getName());
        entity.setChannelCount(node.getChannelCount());
        // All channels of the car are marked selected and visible.
        entity.setChannelBits(mMangroveUtils.int2Bits(node.getChannelCount()));
        entity.setSelectedChannel(entity.getChannelBits());
        entity.setVisibleChannels(entity.getChannelBits());
        entity.setOnLine(node.getOnline() != Node.OFFLINE);
        entity.setSpeed(node.getSpeed());
        // Node time is in seconds, so it is multiplied by 1000 before formatting; 0 stays "0".
        entity.setTime(node.getTime() == 0 ? "0"
                : DateUtils.longToString(node.getTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // "latitude,longitude", or empty when no GPS has arrived yet.
        entity.setPosition(node.getPoint() == null ? ""
                : node.getPoint().latitude + "," + node.getPoint().longitude);
        entity.setAlarmType(node.getAlarmType());
        entity.setRegisterIp(node.getUapIp());
        entity.setRegisterPort(parsePort(node.getUapPort()));
        entity.setTransmitIp(node.getMrsIp());
        entity.setTransmitPort(node.getVideoPort());
        entity.setLinkType(node.getProtocol());
        entity.setPlateColorID(node.getColor());
        entity.setS17LoginIp(node.getMrsIp());
        entity.setS17SearchPort(node.getMrsSearchPort());
        entity.setSimCarNum(node.getSimCardNo());
        entity.setVideoTime(node.getVideotime());
        return entity;
    }

    /**
     * Text port as a number: "7001" gives 7001; null or text that isn't a number gives 0.
     */
    private static int parsePort(String port) {
        try {
            return port == null ? 0 : Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
