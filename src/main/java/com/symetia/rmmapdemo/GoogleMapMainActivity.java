/*
 * Demo screen that drives an RMMap view through button clicks, each button making one fixed call
 * on the base-info helper (vehicles, marks, map state) or on the track helper (one track with id 1
 * and its playback). onCreate first loads vehicle positions from a raw JSON resource into the
 * points field, then inflates the layout, takes both helpers from the map view and registers this
 * activity as the track index callback. Only after that does findViews attach the click listeners,
 * so no click can reach a helper that is still null. Playback progress comes back through callback
 * and is shown in showTv, and the lifecycle methods pass each state change on to the map view.
 */
package com.symetia.rmmapdemo;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleMapMainActivity extends FragmentActivity implements
		View.OnClickListener, TrackIndexCallBack {
	private EditText input1, input2;
	private Button center, zoomlevel, addv, updateV, removeV, queryV,
			lockOrUnlockV, mapMode, setVMapToCenter, addM, removeM,
			getMapCenterPoint, getMapBound, getMapZoomLevel, addT, removeT,
			showOrHideT, playT, pauseOrConT, setPlaySpeedT, stopT,
			setPlatProcess;
	private TextView showTv;
	private BaseInfoMap mBaseInfoMap;
	private TrackInfoMap mTrackInfoMap;

	/**
	 * Empty until the first lock click sets it, and nothing in this class clears it again, so that
	 * first click locks the vehicle and every later click takes the unlock branch.
	 */
	private String vehicleName = "";

	/**
	 * True while playback is taken to be running; play sets it, and the pause button flips it so
	 * clicks alternate between pausing and continuing.
	 */
	private boolean isPlay = false;
	/**
	 * The first show/hide click finds this false, so it hides the track (passes false) and sets
	 * the flag; the next click shows the track and clears it.
	 */
	private boolean isShow = false;

	private RMMap rmMap;

	/**
	 * Looks up every view in the layout inflated by onCreate and routes all button clicks to
	 * onClick. It must run after setContentView, or each lookup returns null.
	 */
	private void findViews() {
		input1 = findViewById(R.id.input1);
		center = findViewById(R.id.center);
		zoomlevel = findViewById(R.id.zoomlevel);
		addv = findViewById(R.id.addV);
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
		getMapBound = findViewById(R.id.getMapRange);
		getMapZoomLevel = findViewById(R.id.getMapZoomLevel);

		addT = findViewById(R.id.addT);
		removeT = findViewById(R.id.removeT);
		showOrHideT = findViewById(R.id.showOrhide);
		playT = findViewById(R.id.playT);
		pauseOrConT = findViewById(R.id.pauseOrCont);
		setPlaySpeedT = findViewById(R.id.setPlaySpeed);
		stopT = findViewById(R.id.stopT);
		setPlatProcess = findViewById(R.id.setPlatProcess);

		showTv = findViewById(R.id.showTV);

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
	public void onClick(View v) {

		// Buttons are told apart by reference against the fields set in findViews, and at most one
		// branch runs per click.
		if (v == center) {
			mBaseInfoMap.SetMapCenter(24.306521, 116.895579);
		} else if (v == zoomlevel) {
			mBaseInfoMap.SetMapZoomLevel(12);
		} else if (v == addv) {
			// Builds one vehicle per position loaded by getLocations, naming it by appending the
			// index; for example i = 2 gives the name ending in "002". If the resource produced no
			// points, an empty list is passed on.
			List<RMGPSData> list = new ArrayList<RMGPSData>();
			for (int i = 0; i < points.size(); i++) {
				RMGPSData data = new RMGPSData();
				data.setVehicleName("粤 BW00" + i);
				data.setGPSStatus(1);
				data.setAngle(48);
				data.setRmGPSPoint(new RMGPSPoint(points.get(i).latitude, points
						.get(i).longitude));
				list.add(data);
			}
			mBaseInfoMap.AddVehicleGPSOnMap(list);
		} else if (v == updateV) {
			// Each click moves the vehicle by 0.05 degrees more on both axes; the first click
			// gives (40.013175, 116.450244) and the second gives (40.063175, 116.500244).
			count++;
			RMGPSData data = new RMGPSData();
			data.setVehicleName("粤 BW00111");
			data.setRmGPSPoint(new RMGPSPoint(39.963175+0.05*count,116.400244+0.05*count));
			mBaseInfoMap.UpdateVehicleGPS("粤 BW00111", data);
		} else if (v == removeV) {
			mBaseInfoMap.RemoveVehicle("粤 BW00111");
		} else if (v == queryV) {

			RMGPSData resultData = mBaseInfoMap
					.QueryGPSDataByVehicleName("粤 BW00111");

			// Shows "null" before the vehicle has been added.
			showTv.setText(String.valueOf(resultData));
		} else if (v == lockOrUnlockV) {

			if (!vehicleName.equals("")) {
				mBaseInfoMap.LockVehicleByName("粤 BW00111", false);
			} else {
				vehicleName = "粤 BW00111";
				mBaseInfoMap.LockVehicleByName("粤 BW00111", true);
			}
		} else if (v == mapMode) {
			mBaseInfoMap.SetMapDrawType(RMMap.MAP_TYPE_SATELLITE);
		} else if (v == setVMapToCenter) {
			mBaseInfoMap.SetVehicleToMapCenter("粤 BW00111");
		}

		else if (v == addM) {
			List<RMMarkData> list = new ArrayList<RMMarkData>();
			RMMarkData markData = new RMMarkData();
			markData.setMarkID(1);
			markData.setMarkName("黄花园");
			markData.setRmGPSPoint(new RMGPSPoint(27.320288, 105.295431));
			list.add(markData);
			mBaseInfoMap.AddMarkIconToMap(list);
		} else if (v == removeM) {
			List<Integer> list = new ArrayList<Integer>();
			list.add(1);
			mBaseInfoMap.RemoveMarkIconFromMap(list);
		} else if (v == getMapCenterPoint) {
			RMGPSPoint resultPoint = mBaseInfoMap.GetMapCenter();
			showTv.setText(resultPoint.toString());
		} else if (v == getMapBound) {
			List<RMGPSPoint> resultList = mBaseInfoMap.GetMapRange();
			showTv.setText(resultList.toString());
		} else if (v == getMapZoomLevel) {
			int zoomLevel = mBaseInfoMap.GetMapZoomLevel();
			showTv.setText(String.valueOf(zoomLevel));
		} else if (v == addT) {
			RMTrack track = new RMTrack();
			ArrayList<RMGPSData> dataList = new ArrayList<RMGPSData>();
			// Local list, separate from the points field. The track is built from the fixed
			// coordinates in getTrackPoints().
			List<LatLng> points = getTrackPoints();
			// Position counter for the loop, used to give an alarm type to the points at indices 5
			// and 9.
			int i = 0;
			for (LatLng p : points) {
				RMGPSData data = new RMGPSData();
				data.setRmGPSPoint(new RMGPSPoint(p.latitude, p.longitude));
				// the 6th and 10th points carry an alarm
				if (i == 5 || i == 9) {
					data.setAlarmType(2);
				}
				dataList.add(data);
				i++;
			}
			track.setPointList(dataList);
			// Every other track button in this method refers to the track by this id.
			track.setTrackID(1);
			track.setTrackColor(RMTrack.COLOR_RED);
			track.setTrackLineType(RMTrack.LINETYPE_DOTTED);
			track.setTrackName("111");
			mTrackInfoMap.AddTrack(track);
		} else if (v == removeT) {
			mTrackInfoMap.RemoveTrack(1);
		} else if (v == showOrHideT) {

			if (isShow) {
				isShow = false;
				mTrackInfoMap.ShowOrHidenTrack(1, true);
			} else {
				isShow = true;
				mTrackInfoMap.ShowOrHidenTrack(1, false);
			}
		} else if (v == playT) {
			mTrackInfoMap.Play(1);
			isPlay = true;
		} else if (v == pauseOrConT) {

			// Pause receives true to pause and false to continue, according to whether playback is
			// currently taken to be running.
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
			mTrackInfoMap.Stop(1);
		} else if (v == setPlatProcess) {
			mTrackInfoMap.SetpTrackProcess(1, 12);
		}
	}

	/**
	 * Builds a new list of 22 fixed points on every call, so the track always contains indices 5
	 * and 9 for the alarm marks.
	 */
	public ArrayList<LatLng> getTrackPoints() {
		ArrayList<LatLng> latlngs = new ArrayList<LatLng>();
		latlngs.add(new LatLng(32.545613453971, 117.69859001906));
		latlngs.add(new LatLng(32.549848325639, 117.69234976018));
		latlngs.add(new LatLng(32.549874195195, 117.69212096176));
		latlngs.add(new LatLng(32.559808841508, 117.69292746045));
		latlngs.add(new LatLng(32.573251413043, 117.68806475306));
		latlngs.add(new LatLng(32.573390919637, 117.68803483949));
		latlngs.add(new LatLng(32.575914703664, 117.68769438170));
		latlngs.add(new LatLng(32.580842946067, 117.68705281191));
		latlngs.add(new LatLng(32.581441159125, 117.68695274067));
		latlngs.add(new LatLng(32.581630928351, 117.68694267965));
		latlngs.add(new LatLng(32.588145357240, 117.69247821786));
		latlngs.add(new LatLng(32.588285600979, 117.69412975254));
		latlngs.add(new LatLng(32.588476876653, 117.69635817902));
		latlngs.add(new LatLng(32.589048647763, 117.70247671751));
		latlngs.add(new LatLng(32.589119681586, 117.70310364493));
		latlngs.add(new LatLng(32.589569231584, 117.70483503897));
		latlngs.add(new LatLng(32.589925006469, 117.70579029705));
		latlngs.add(new LatLng(32.591633588267, 117.70893499515));
		latlngs.add(new LatLng(32.591675948753, 117.70909426471));
		latlngs.add(new LatLng(32.592550456313, 117.71320841412));
		latlngs.add(new LatLng(32.593355826122, 117.71659798030));
		latlngs.add(new LatLng(32.595936002301, 117.71784268241));
		return latlngs;
	}

	/**
	 * Replaced in onCreate with the positions read from the raw resource, and read by the
	 * add-vehicles branch of onClick.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		points = getLocations();

		setContentView(R.layout.rmmap_activity_googlemap);

		rmMap = this.findViewById(R.id.googlemap);

		// Passes the saved state to the map view, matching the onResume, onPause and onDestroy
		// forwarding further down.
		rmMap.onCreate(savedInstanceState);

		mBaseInfoMap = rmMap.getBaseInfoMapUtil();
		mTrackInfoMap = rmMap.getTrackInfoMapUtil();
		// Playback on the track helper reports its progress to callback in this activity.
		mTrackInfoMap.setCallback(this);

		// Both handlers are empty, so the result of the reverse geocode request below is received
		// but not used.
		rmMap.setGeoCodeCallBack(new GeoCodeCallBack() {

			@Override
			public void GetReverseGeoCodeResult(String address) {
			}

			@Override
			public void GetGeoCodeResult(RMGPSPoint rmGPSPoint) {
			}
		});

		rmMap.getGoogleGeoCodeUtil().reverseGeoCode(new RMGPSPoint(39.904965,116.327764));

		// Runs last so that both helpers and rmMap are already set before any button can be
		// clicked.
		findViews();
	};

	private List<LatLng> getLocations() {
		List<LatLng> list = new ArrayList<LatLng>();

		InputStream inputStream = getResources().openRawResource(R.raw.rmmap_vehicles);
		Scanner scanner = new Scanner(inputStream);
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// stream as one string.
		String data = scanner.useDelimiter("\\A").next();

		try {
			// Expects an array of objects, each with numeric "lat" and "lng". On the first parse
			// error the exception is caught, the loop stops, and the points read up to then are
			// returned.
			JSONArray jsonArray = new JSONArray(data);
			double lat;
			double lng;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				lat = jsonObject.getDouble("lat");
				lng = jsonObject.getDouble("lng");
				list.add(new LatLng(lat, lng));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		rmMap.onResume();
	}

	@Override
	protected void onPause() {
		// The map view is paused before the activity's own onPause, and in onDestroy it is
		// destroyed before super.
		rmMap.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		rmMap.onDestroy();
		super.onDestroy();
	}

	/**
	 * Number of update clicks so far; it sets how far the updated vehicle is shifted.
	 */
	public int count = 0;

	@Override
	public void callback(int index) {
		showTv.setText(String.valueOf(index));
	}
}
