/*
 * Demo screen that hosts an RMMap view, passes it the activity lifecycle, and turns each button
 * click into one call on the base-info helper or the track helper taken from that map. onCreate
 * loads vehicle coordinates from a raw JSON resource into points, sets up the map and its geocode
 * listener, and only then binds the buttons, so every click handler can rely on the map, helpers
 * and points being ready. Track playback progress comes back through callback and is passed
 * through mHandler to showTv. The flags isPlay, isShow and vehicleName, and the counter
 * realTimeCount, carry state between clicks.
 */
package com.symetia.rmmapdemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.simple.spiderman.R;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.api.GeoCodeCallBack;
import com.symetia.rmmapdemo.api.RMMap;
import com.symetia.rmmapdemo.api.TrackIndexCallBack;
import com.symetia.rmmapdemo.api.TrackInfoMap;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMMarkData;
import com.symetia.rmmapdemo.entity.RMTrack;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as click listener for every button and as the playback callback, so onClick and
 * callback are the two entry points after setup.
 */
public class BDMapActivity extends Activity implements View.OnClickListener,
		TrackIndexCallBack {

	/**
	 * Bundle key shared by callback, which stores the playback index, and mHandler, which reads it
	 * back; both sides must use the same key.
	 */
	private static final String MSG_VALUE = "KEY";
	private static final String TAG = "BDMapActivity";

	// 地图
	private RMMap rmmap;

	// 基本信息操作
	private BaseInfoMap mBaseInfoMap;

	// 轨迹操作
	private TrackInfoMap mTrackInfoMap;

	// 功能按钮
	private Button center, zoomlevel, addv, updateV, removeV, queryV,
			lockOrUnlockV, mapMode, setVMapToCenter, addM, removeM,
			getMapCenterPoint, getMapBound, getMapZoomLevel,
			addRealTimeTrack, addT, removeT, showOrHideT, playT,
			pauseOrConT, setPlaySpeedT, stopT, setPlatProcess;

	/**
	 * Shared output area for query results and the latest playback index.
	 */
	private TextView showTv;

	// 编辑框
	private EditText input1, input2;

	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the thread that
	 * creates the activity, the main thread, so handleMessage may update showTv even when callback
	 * is called from elsewhere.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Bundle.getInt returns 0 when the key is missing, so a message without data would
			// show "0".
			int data = msg.getData().getInt(MSG_VALUE);
			showTv.setText(String.valueOf(data));
		}
	};

	/**
	 * Replaced in onCreate by getLocations; if the resource cannot be parsed it holds only the
	 * points read before the error, possibly none, and addv/updateV then send shorter or empty
	 * lists.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Empty until the first lock press, which stores the locked name; no code path sets it back to
	 * empty, so every later press takes the unlock branch.
	 */
	private String vehicleName = "";
	// 当前轨迹的播放状态
	private boolean isPlay = false;
	/**
	 * True after the track was hidden, so the next press shows it again.
	 */
	private boolean isShow = false;

	/**
	 * Must run after setContentView, otherwise findViewById finds nothing; onClick identifies the
	 * pressed button by comparing the view with these fields.
	 */
	private void findViews() {
		input1 = findViewById(R.id.input1);
		center = findViewById(R.id.center);
		zoomlevel = findViewById(R.id.zoomlevel);
		addv = findViewById(R.id.addv);
		updateV = findViewById(R.id.updateV);
		removeV = findViewById(R.id.removeV);
		queryV = findViewById(R.id.queryV);
		lockOrUnlockV = findViewById(R.id.lockOrUnlockV);
		mapMode = findViewById(R.id.mapMode);
		setVMapToCenter = findViewById(R.id.setVMapToCenter);
		input2 = findViewById(R.id.input2);
		addM = findViewById(R.id.addM);
		removeM = findViewById(R.id.removeM);
		getMapCenterPoint = findViewById(R.id.getMapCenterPoint);
		getMapBound = findViewById(R.id.getMapBound);
		getMapZoomLevel = findViewById(R.id.getMapZoomLevel);
		addRealTimeTrack = findViewById(R.id.addRealTimeTrack);
		addT = findViewById(R.id.addT);
		removeT = findViewById(R.id.removeT);
		showOrHideT = findViewById(R.id.showOrHideT);
		playT = findViewById(R.id.playT);
		pauseOrConT = findViewById(R.id.pauseOrConT);
		setPlaySpeedT = findViewById(R.id.setPlaySpeedT);
		stopT = findViewById(R.id.stopT);
		setPlatProcess = findViewById(R.id.setPlatProcess);
		showTv = findViewById(R.id.showTv);

		center.setOnClickListener(this);
		zoomlevel.setOnClickListener(this);
		addv.setOnClickListener(this);
		updateV.setOnClickListener(this);
		removeV.setOnClickListener(this);
		queryV.setOnClickListener(this);
		lockOrUnlockV.setOnClickListener(this);
		mapMode.setOnClickListener(this);
		setVMapToCenter.setOnClickListener(this);
		addM.setOnClickListener(this);
		removeM.setOnClickListener(this);
		getMapCenterPoint.setOnClickListener(this);
		getMapBound.setOnClickListener(this);
		getMapZoomLevel.setOnClickListener(this);
		addRealTimeTrack.setOnClickListener(this);
		addT.setOnClickListener(this);
		removeT.setOnClickListener(this);
		showOrHideT.setOnClickListener(this);
		playT.setOnClickListener(this);
		pauseOrConT.setOnClickListener(this);
		setPlaySpeedT.setOnClickListener(this);
		stopT.setOnClickListener(this);
		setPlatProcess.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Points are read before the layout is set because getLocations only needs resources, not
		// views.
		points = getLocations();
		setContentView(R.layout.rmmap_activity_bdmap);
		rmmap = findViewById(R.id.mapView);
		// Saved state goes to the map view, just as onResume, onPause and onDestroy below forward
		// each lifecycle step to it.
		rmmap.onCreate(savedInstanceState);
		// 不使用点击marker后的信息窗口
		rmmap.setInfoWindow(null);
		// 基础信息操作
		mBaseInfoMap = rmmap.getBaseInfoMapUtil();
		// 轨迹操作
		mTrackInfoMap = rmmap.getTrackInfoMapUtil();
		// 设置播放监听
		mTrackInfoMap.setCallback(this);
		// 设置地理位置编码监听
		rmmap.setGeoCodeCallBack(new GeoCodeCallBack() {

			@Override
			public void GetReverseGeoCodeResult(String addr) {
				Toast.makeText(BDMapActivity.this, addr,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void GetGeoCodeResult(RMGPSPoint rmGPSPoint) {

			}
		});
		// Fixed sample point reverse-geocoded at startup; the address arrives in
		// GetReverseGeoCodeResult and is shown as a long toast.
		RMGPSPoint rmPoint = new RMGPSPoint(39.904965, 116.327764);
		rmmap.getBDGeoCodeUtil().reverseGeoCode(rmPoint);
		// Runs last, so no click can reach a helper before the helpers and listener are set.
		findViews();
	}

	@Override
	protected void onResume() {
		rmmap.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		rmmap.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		rmmap.onDestroy();
		super.onDestroy();
	}

	/**
	 * 获取轨迹坐标
	 */
	private List<LatLng> getLocations() {
		// Local list that shadows the field; the caller assigns the result to the field.
		List<LatLng> points = new ArrayList<LatLng>();
		// 打开原始资源输入流
		InputStream is = getResources().openRawResource(
				R.raw.rmmap_vehicles);
		// 创建Scanner对象，并指定数据来源
		Scanner scanner = new Scanner(is);

		// \\A 表示输入的开头，用作分隔符可一次读取全部内容
		String jsonStr = scanner.useDelimiter("\\A").next();

		// Any parse error ends the loop; points already added before the failing element are still
		// returned.
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			// Each element needs numeric lat and lng, e.g. {"lat":39.9,"lng":116.3} becomes
			// LatLng(39.9, 116.3).
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				double lat = jsonObject.getDouble("lat");
				double lng = jsonObject.getDouble("lng");
				LatLng point = new LatLng(lat, lng);
				points.add(point);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return points;
	}

	@Override
	public void onClick(View v) {
		if (v == center) {
			mBaseInfoMap.SetMapCenter(27.320288, 105.295431);
		} else if (v == zoomlevel) {
			mBaseInfoMap.SetMapZoomLevel(19);
		} else if (v == addv) {
			List<RMGPSData> gpsDatas = new ArrayList<RMGPSData>();
			for (int i = 0; i < points.size(); i++) {
				RMGPSData data = new RMGPSData();
				// Name is built from the list index: index 0 gives "粤 BW000", index 111 gives "粤
				// BW00111", the name the remove, query, lock and center buttons use.
				data.setVehicleName("粤 BW00" + i);
				data.setRmGPSPoint(new RMGPSPoint(points.get(i).latitude,
						points.get(i).longitude));
				gpsDatas.add(data);
			}
			mBaseInfoMap.AddVehicleGPSOnMap(gpsDatas);

		} else if (v == updateV) {
			List<RMGPSData> gpsDatas = new ArrayList<RMGPSData>();
			for (int i = 0; i < points.size(); i++) {
				RMGPSData data = new RMGPSData();
				data.setVehicleName("粤 BW00" + i);
				// Same names as addv so each update matches an added vehicle; Math.random adds
				// between 0 and just under 1 degree to each coordinate.
				data.setRmGPSPoint(new RMGPSPoint(points.get(i).latitude
						+ Math.random(), points.get(i).longitude + Math.random()));
				gpsDatas.add(data);
			}
			mBaseInfoMap.UpdateVehicleGPS(gpsDatas);
		} else if (v == removeV) {
			// This name exists only if points had at least 112 entries when vehicles were added.
			mBaseInfoMap.RemoveVehicle("粤 BW00111");
		} else if (v == queryV) {
			RMGPSData data = mBaseInfoMap.QueryGPSDataByVehicleName("粤 BW00111");
			showTv.setText(String.valueOf(data));
		} else if (v == lockOrUnlockV) {
			if (!vehicleName.equals("")) {
				mBaseInfoMap.LockVehicleByName("粤 BW00111", false);
			} else {
				vehicleName = "粤 BW00111";
				mBaseInfoMap.LockVehicleByName("粤 BW00111", true);
			}
		} else if (v == mapMode) {
			// Always switches to satellite; no branch switches back.
			mBaseInfoMap.SetMapDrawType(RMMap.MAP_TYPE_SATELLITE);
		} else if (v == setVMapToCenter) {
			mBaseInfoMap.SetVehicleToMapCenter("粤 BW00111");
		} else if (v == addM) {
			// 准备数据
			List<RMMarkData> markDatas = new ArrayList<RMMarkData>();
			RMMarkData markData = new RMMarkData();
			// Mark ID 1 is the ID removeM later removes.
			markData.setMarkID(1);
			markData.setMarkName("黄花园");
			markData.setRmGPSPoint(new RMGPSPoint(27.320288, 105.295431));
			markDatas.add(markData);
			mBaseInfoMap.AddMarkIconToMap(markDatas);

		} else if (v == removeM) {
			List<Integer> markIDs = new ArrayList<Integer>();
			markIDs.add(1);
			mBaseInfoMap.RemoveMarkIconFromMap(markIDs);
		} else if (v == getMapCenterPoint) {
			RMGPSPoint rmPoint = mBaseInfoMap.GetMapCenter();
			showTv.setText(rmPoint.toString());
		} else if (v == getMapBound) {
			List<RMGPSPoint> rmbounds = mBaseInfoMap.GetMapRange();
			showTv.setText(rmbounds.toString());
		} else if (v == getMapZoomLevel) {
			int zoomlevel = mBaseInfoMap.GetMapZoomLevel();
			showTv.setText(String.valueOf(zoomlevel));
		} else if (v == addRealTimeTrack) {
			// Track ID 1 is the ID that every track button below acts on.
			RMTrack track = new RMTrack();
			track.setTrackID(1);
			track.setTrackColor(RMTrack.COLOR_RED);
			track.setTrackLineType(RMTrack.LINETYPE_DOTTED);
			track.setTrackName("111");
			// 添加空的轨迹
			mTrackInfoMap.AddRealTimeTrack(track);
			// 模拟实时数据，定时任务
			Timer timer = new Timer();
			final ArrayList<LatLng> latlngs = getTrackPoints();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The task runs on the Timer thread and stops itself once realTimeCount
					// reaches the list size (22 points from getTrackPoints()). With a 0 ms delay and a 2000 ms
					// period, the last point is sent at about 42 s. realTimeCount is never reset,
					// so pressing the button again after a finished run cancels on the first tick.
					if (realTimeCount == latlngs.size()) {
						this.cancel();
						return;
					}
					RMGPSData gpsData = new RMGPSData();
					// Alternates by point index: index 0 sends status 1 and angle 88, index 1
					// sends status 2 and angle 108, and so on.
					if (realTimeCount % 2 == 0) {
						gpsData.setGPSStatus(1);
						gpsData.setAngle(88);
					} else {
						gpsData.setGPSStatus(2);
						gpsData.setAngle(108);
					}
					gpsData.setRmGPSPoint(new RMGPSPoint(latlngs.get(
							realTimeCount).latitude, latlngs
							.get(realTimeCount).longitude));
					mTrackInfoMap.AddRealTimeRMGPSData(1, gpsData);

					// Advances the shared counter after the point is sent, so the next tick sends
					// the next point.
					countAdd();
				}
			}, 0, 2000);

		} else if (v == addT) {
			RMTrack track = new RMTrack();
			ArrayList<RMGPSData> mlist = new ArrayList<RMGPSData>();
			ArrayList<LatLng> latlngs = getTrackPoints();
			// Index into the point list; points at index 5 and 9, the sixth and tenth, are marked
			// with alarm type 2.
			int count = 0;
			for (LatLng point : latlngs) {
				RMGPSData gpsData = new RMGPSData();
				gpsData.setRmGPSPoint(new RMGPSPoint(point.latitude,
						point.longitude));
				if (count == 5 || count == 9) {
					gpsData.setAlarmType(2);
				}
				mlist.add(gpsData);
				count++;
			}
			// The full point list is attached before the track is added, unlike the real-time
			// track, which starts empty.
			track.setPointList(mlist);
			track.setTrackID(1);
			track.setTrackColor(RMTrack.COLOR_RED);
			track.setTrackLineType(RMTrack.LINETYPE_DOTTED);
			track.setTrackName("111");
			mTrackInfoMap.AddTrack(track);
		} else if (v == removeT) {
			mTrackInfoMap.RemoveTrack(1);
		} else if (v == showOrHideT) {
			// First press hides track 1 and sets isShow; the next press shows it and clears it.
			if (isShow) {
				isShow = false;
				mTrackInfoMap.ShowOrHidenTrack(1, true);
			} else {
				isShow = true;
				mTrackInfoMap.ShowOrHidenTrack(1, false);
			}
		} else if (v == playT) {
			mTrackInfoMap.Play(1);
			// Records that playback is running so the pause button pauses first.
			isPlay = true;
		} else if (v == pauseOrConT) {
			// Toggle: while playing it sends Pause(1, true) and clears isPlay, otherwise Pause(1,
			// false) and sets isPlay; pressing before playT therefore sends false first.
			if (isPlay) {
				mTrackInfoMap.Pause(1, true);
				isPlay = false;
			} else {
				mTrackInfoMap.Pause(1, false);
				isPlay = true;
			}
		} else if (v == setPlaySpeedT) {
			mTrackInfoMap.SetpSpeed(1, 500);
		} else if (v == stopT) {
			// isPlay is not cleared here, so a pause press after stopping still takes the pause
			// branch.
			mTrackInfoMap.Stop(1);
		} else if (v == setPlatProcess) {
			mTrackInfoMap.SetpTrackProcess(1, 12);
		}
	}

	/**
	 * 在线程里计数用
	 */
	private int realTimeCount = 0;

	/**
	 * Only the timer task calls this, once per point sent.
	 */
	public void countAdd() {
		realTimeCount++;
	}

	/**
	 * 轨迹坐标
	 */
	public ArrayList<LatLng> getTrackPoints() {
		// Builds a new list on each call with 22 fixed points in route order, used by both the
		// real-time track and the full track.
		ArrayList<LatLng> latlngs = new ArrayList<LatLng>();
		latlngs.add(new LatLng(32.545613453971, 117.69859001906));
		latlngs.add(new LatLng(32.549848325639, 117.69234976018));
		latlngs.add(new LatLng(32.549874195195, 117.69212096176));
		latlngs.add(new LatLng(32.559808841508, 117.69292746045));
		latlngs.add(new LatLng(32.573251413043, 117.68806475306));
		latlngs.add(new LatLng(32.573390919637, 117.68803483949));
		latlngs.add(new LatLng(32.575914703664, 117.6876943817));
		latlngs.add(new LatLng(32.580842946067, 117.68705281191));
		latlngs.add(new LatLng(32.581441159125, 117.68695274067));
		latlngs.add(new LatLng(32.581630928351, 117.68694267965));
		latlngs.add(new LatLng(32.58814535724, 117.69247821786));
		latlngs.add(new LatLng(32.588285600979, 117.69412975254));
		latlngs.add(new LatLng(32.588476876653, 117.69635817902));
		latlngs.add(new LatLng(32.589048647763, 117.70247671751));
		latlngs.add(new LatLng(32.589119681586, 117.70310364493));
		latlngs.add(new LatLng(32.589569231584, 117.70483503897));
		latlngs.add(new LatLng(32.589925006469, 117.70579029705));
		latlngs.add(new LatLng(32.591633588267, 117.70893499515));
		latlngs.add(new LatLng(32.591675948753, 117.70909426471));
		latlngs.add(new LatLng(32.592550456313, 117.71320841412));
		latlngs.add(new LatLng(32.593355826122, 117.7165979903));
		latlngs.add(new LatLng(32.595936002301, 117.71784268241));
		return latlngs;
	}

	/**
	 * 播放回调
	 */
	@Override
	public void callback(int index) {
		// Every playback event is logged and then posted to mHandler, which shows the point index
		// in showTv.
		Log.e("rmdemo", index + "-----");
		// Message.obtain takes a message from the system pool instead of allocating one each time.
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt(MSG_VALUE, index);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

}
