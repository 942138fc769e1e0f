/*
 * Hosts a Google Maps MapView inside the RMMap container, forwards lifecycle calls to it, and
 * fetches the GoogleMap asynchronously before installing camera, marker and map click listeners.
 * On each camera change it records the visible bounds. If the zoom changed, it re-clusters every
 * vehicle; otherwise it redraws only the painted ones through the base-info helper. A single
 * info-window view floats over the map: a marker click places it above the marker, and a
 * main-thread runnable re-posts itself to keep it following that marker. initView must run before
 * onCreate and the other lifecycle calls, since they all use mMapView.
 */
package com.symetia.rmmapdemo.api.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.api.RMMap;
import com.symetia.rmmapdemo.api.TrackInfoMap;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGoogleClusterItem;
import com.symetia.rmmapdemo.view.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoogleMapView extends RMMap implements OnMapReadyCallback {
	private BaseMapGoogleUtil mBaseMapGoogleUtil;
	private TrackMapGoogleUtil mTrackMapGoogleUtil;
	private GoogleMap mGoogleMap;
	private MapView mMapView;
	private UiSettings mUiSettings;
	private View mInfoWindowContainer;
	private ViewTreeObserver.OnGlobalLayoutListener mInfoWindowLayoutListener;
	// 用于存储当前文字窗口位置
	private FrameLayout.LayoutParams mOverlayLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private LatLngBounds bound;
	/**
	 * Half the popup's measured width and its full height, filled in by InfoWindowLayoutListener;
	 * both stay 0 until the popup's first layout pass.
	 */
	private int popupXOffset;
	private int popupYOffset;
	/**
	 * Pixel gap reserved for the marker icon; the popup's top sits this far plus another 30 above
	 * the marker's screen point.
	 */
	private int markerHeight = 60;
	private LatLng sourcePosition;
	private Handler mMapHandler;
	private Runnable positionUpdaterRunnable;
	/**
	 * Delay in milliseconds passed to postDelayed between popup position checks.
	 */
	private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
	public Context mContext;
	/**
	 * Starts at 0, so the first camera change at any other zoom takes the re-clustering branch.
	 */
	public float mZoom;

	public GoogleMapView(Context context) {
		super(context);
		mContext=context;
	}

	public GoogleMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	public GoogleMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}

	@Override
	public void initView(Context context) {
		MapsInitializer.initialize(context.getApplicationContext());
		mMapView = new MapView(getContext());
		this.addView(mMapView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mMapView.onCreate(savedInstanceState);
		setUpMapIfNeeded();
	}

	/**
	 * getMapAsync ends in onMapReady, which sets mGoogleMap, so later calls do not request the map
	 * again.
	 */
	public void setUpMapIfNeeded() {
		if (mGoogleMap == null) {
			// 异步加载地图
			mMapView.getMapAsync(this);
		}
	}

	public void setGoogleMapListener() {
		mUiSettings.setZoomControlsEnabled(true);
		// 地图视野改变后的回调，记录可见范围和mZoom的值
		mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				// Stays null until the first camera callback, so getBound returns null before
				// then.
				bound = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
				float currZoom = position.zoom;
				// Both branches use mBaseMapGoogleUtil, made here if no caller has asked for it yet.
				getBaseInfoMapUtil();
				List<RMGPSData> list = new ArrayList<>(mBaseMapGoogleUtil.getAllData().size());
				// Exact float comparison: any zoom difference, however small, forces a full
				// re-cluster.
				if (currZoom != mZoom) {
					mZoom = position.zoom;
					// 需要重新聚合了，先把所有的车移除地图
					for (RMGoogleClusterItem item : mBaseMapGoogleUtil.getClusterList()) {
						if (item.getMarker() != null) {
							item.getMarker().remove();
						}
						for (String key : item.getNoClusterMap().keySet()) {
							if (item.getNoClusterMap().get(key) != null) {
								item.getNoClusterMap().get(key).remove();
							}
						}
						item.getNoClusterMap().clear();
					}
					mBaseMapGoogleUtil.getClusterList().clear();

					// test
					System.out.println("tester---start" + new Date().getTime());

					// The values are copied before the map is cleared, because clearing would
					// otherwise empty the list too.
					list.addAll(mBaseMapGoogleUtil.getAllData().values());
					// Every vehicle is added afresh, so none may count as known.
					mBaseMapGoogleUtil.getAllData().clear();
					mBaseMapGoogleUtil.AddVehicleGPSOnMap(list);

					// test
					System.out.println("tester---end" + new Date().getTime());

				} else {
					mZoom = position.zoom;
					// 需要重新重绘
					list.addAll(mBaseMapGoogleUtil.getVehicleMapOnPaint().values());
					// Only the painted vehicles are dropped from the known set, so
					// AddVehicleGPSOnMap redraws them while off-screen data is kept.
					mBaseMapGoogleUtil.getAllData().keySet().removeAll(mBaseMapGoogleUtil.getVehicleMapOnPaint().keySet());
					mBaseMapGoogleUtil.AddVehicleGPSOnMap(list);
				}
			}
		});

		mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker != null) {
					LatLng markerPosition = marker.getPosition();
					sourcePosition = marker.getPosition();
					if (markerPosition != null) {
						Point point = mGoogleMap.getProjection().toScreenLocation(markerPosition);
						// Centres the popup horizontally over the marker and lifts it by its own
						// height, the marker height and 30 more. For example, a point at (400,
						// 500) with a popup 200×120 gives left = 400 − 100 = 300 and top = 500 −
						// 120 − 60 − 30 = 290.
						int left = point.x - popupXOffset;
						int top = point.y - popupYOffset - markerHeight - 30;
						mOverlayLayoutParams.leftMargin = left;
						mOverlayLayoutParams.topMargin = top;
						mInfoWindowContainer.setLayoutParams(mOverlayLayoutParams);
						if (mInfoWindowContainer != null) {
							mInfoWindowContainer.setVisibility(View.VISIBLE);
						}
					}
				}
				// Returning true consumes the click, so the map's default behaviour of moving the
				// camera and showing its own info window does not occur.
				return true;
			}
		});

		// 设置地图的点击事件
		mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				if (mInfoWindowContainer != null && mInfoWindowContainer.getVisibility() == View.VISIBLE) {
					mInfoWindowContainer.setVisibility(View.INVISIBLE);
				}

			}
		});

		// The caller's info-window view is used if set; otherwise a default vehicle view is built.
		mInfoWindowLayoutListener = new InfoWindowLayoutListener();
		if (getInfoWindowView() != null) {
			mInfoWindowContainer = getInfoWindowView();
		} else {
			mInfoWindowContainer = new ViewUtil(mContext).getDefaultInfoWindowView(RMMap.MARKER_VEHICLE, "xxx", null);
		}
		mInfoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(mInfoWindowLayoutListener);
		// Removing before adding keeps the popup from being added twice if this setup runs again.
		// The shared mOverlayLayoutParams object is attached with it.
		mMapView.removeView(mInfoWindowContainer);
		mMapView.addView(mInfoWindowContainer, mOverlayLayoutParams);
	}

	@Override
	public void onPause() {
		mMapView.onPause();

	}

	@Override
	public void onResume() {
		mMapView.onResume();

	}

	@Override
	public void onDestroy() {
		// Stopping the repeating runnable here ends the otherwise endless postDelayed loop.
		mMapView.onDestroy();
		// The popup position loop ends with the screen.
		if (mMapHandler != null) {
			mMapHandler.removeCallbacks(positionUpdaterRunnable);
		}
	}

	@Override
	public BaseInfoMap getBaseInfoMapUtil() {
		// Created lazily; the camera listener also calls this so the helper exists before any
		// caller asks for it.
		if (mBaseMapGoogleUtil == null) {
			mBaseMapGoogleUtil = new BaseMapGoogleUtil(mContext, this);
		}
		return mBaseMapGoogleUtil;
	}

	@Override
	public TrackInfoMap getTrackInfoMapUtil() {
		if (mTrackMapGoogleUtil == null) {
			mTrackMapGoogleUtil = new TrackMapGoogleUtil(mContext, this);
		}
		return mTrackMapGoogleUtil;
	}

	public MapView getGoogleMapView() {
		return mMapView;
	}

	public GoogleMap getGoogleMap() {
		// If onMapReady has not run yet, this falls back to the MapView's synchronous getMap.
		if (mGoogleMap == null) {
			mGoogleMap = mMapView.getMap();
		}
		return mGoogleMap;
	}

	private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		@SuppressLint("NewApi")
		public void onGlobalLayout() {
			// The listener unregisters itself, so the offsets come from the first layout only and
			// are not recomputed if the popup's content later changes size.
			mInfoWindowContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			popupXOffset = mInfoWindowContainer.getMeasuredWidth()/2;
			popupYOffset = mInfoWindowContainer.getMeasuredHeight();
			Log.e("tester", "onGlobalLayout()"+popupXOffset+"--"+popupYOffset);
		}

	}

	private class PositionUpdaterRunnable implements Runnable {
		/**
		 * The MIN_VALUE sentinels make the first visible tick always apply the position.
		 */
		private int lastXPosition = Integer.MIN_VALUE;
		private int lastYPosition = Integer.MIN_VALUE;

		@Override
		public void run() {
			// Rescheduling comes first, so the loop continues on every tick whether or not the
			// popup is shown.
			mMapHandler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);
			if (sourcePosition != null && mInfoWindowContainer.getVisibility() == View.VISIBLE) {
				Point point = mGoogleMap.getProjection().toScreenLocation(sourcePosition);
				// Layout params are reassigned only when the projected point moves, which avoids
				// relayout on idle ticks.
				if (lastXPosition != point.x || lastYPosition != point.y) {
					mOverlayLayoutParams.leftMargin = point.x - popupXOffset;
					mOverlayLayoutParams.topMargin = point.y - popupYOffset - markerHeight - 30;
					mInfoWindowContainer.setLayoutParams(mOverlayLayoutParams);
					lastXPosition = point.x;
					lastYPosition = point.y;
				}
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		Log.e("tester", "onMapReady");
		mGoogleMap = map;
		mUiSettings = mGoogleMap.getUiSettings();
		setGoogleMapListener();
		// 在主线程定时刷新InfoWindow的位置，使其跟随Marker
		mMapHandler = new Handler(Looper.getMainLooper());
		positionUpdaterRunnable = new PositionUpdaterRunnable();
		mMapHandler.post(positionUpdaterRunnable);
	}

	/**
	 * Holds the zoom recorded by the last camera change, or 0 before any.
	 */
	public float getZoom() {
		return mZoom;
	}

	public LatLngBounds getBound() {
		return bound;
	}

}
