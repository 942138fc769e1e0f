/*
 * Hosts a Baidu MapView inside the RMMap frame and tracks the viewport state: zoom, bounds,
 * projection and a pixels-per-degree scale. It exposes that state through public fields and
 * getters. The host must forward the lifecycle calls. onCreate gets the map and, the first time
 * the map is available, installs marker-click, map-click, status-change and load listeners. When a
 * pan or zoom finishes, the status listener recomputes the scale and drives the lazily created
 * base-map helper.
 */
package com.symetia.rmmapdemo.api.impl;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.api.RMMap;
import com.symetia.rmmapdemo.api.TrackInfoMap;
import com.symetia.rmmapdemo.utils.PointUtil;
import com.symetia.rmmapdemo.view.ViewUtil;

public class BDMapView extends RMMap
{
	private final static String TAG = BDMapView.class.getSimpleName();
	
	public Context mContext;
	
	public MapView mMapView;
	
	public TrackMapBDUtil mTrackMapBDUtil;
	
	public BaseMapBDUtil mBaseInfoMapUtil;
	
	public BaiduMap mBaiduMap;
	
	public Projection mProjection;
	
	/** 当前地图缩放级别 */
	public float mZoom;
	
	/** 当前地图内容区域的坐标范围 */
	public LatLngBounds bound;
	
	public BDMapView(Context context)
	{
		super(context);
		mContext = context;
	}
	
	public BDMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}
	
	public BDMapView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	@Override
	public void initView(Context context)
	{
		// The SDK is initialized before the MapView is built, because this runs from the RMMap
		// constructor. mMapView has no field initializer, so this assignment survives the rest of
		// construction.
		SDKInitializer.initialize(context.getApplicationContext());
		mMapView = new MapView(getContext());
		this.addView(mMapView);
		
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		// onCreate must run before onDestroy. onDestroy nulls mMapView, and this call has no null
		// check.
		mMapView.onCreate(getContext(), savedInstanceState);
		getBaiduMapFunc();
	}
	
	public void onPause()
	{
		if (mMapView != null)
		{
			mMapView.onPause();
		}
		
	}
	
	/**
	 * 
	 * @Description: 获取百度地图对象并在首次获取时初始化监听事件
	 */
	private void getBaiduMapFunc()
	{
		// Each call refreshes mBaiduMap and mProjection. The listeners are installed only on the
		// first call that finds a non-null map, and onResume calls this again in case onCreate did
		// not get one.
		if (null != mMapView)
		{
			mBaiduMap = mMapView.getMap();
			if (null != mBaiduMap)
			{
				mProjection = mBaiduMap.getProjection();
				if (!isLoadListener)
				{
					setBDMapListenerInit();
					isLoadListener = true;
				}
			}
		}
	}
	
	public void onResume()
	{
		if (mMapView != null)
		{
			mMapView.onResume();
		}
		getBaiduMapFunc();
	}
	
	public void onDestroy()
	{
		if (null == mMapView)
		{
			return;
		}
		mMapView.onDestroy();
		// mMapView is cleared so that later onPause or onResume calls skip the view through their
		// null checks.
		mMapView = null;
	}
	
	/**
	 * xScale and yScale hold pixels per degree of longitude and latitude. setScale recomputes them
	 * when the map loads and after each pan or zoom.
	 */
	public double xScale = 0;
	
	public double yScale = 0;
	
	public LatLng mSouthWestLatlng;
	
	public LatLng mNorthEastLatlng;
	
	/**
	 * bound and mProjection must both be set before this runs. Screen y grows downward, so the
	 * south-west pixel y is larger while its latitude is smaller, and the -1 makes yScale
	 * positive. For example, with the south-west corner at pixel (0,800), the north-east at
	 * (480,0), a longitude span of 0.48 and a latitude span of 0.8, xScale = 480/0.48 = 1000 and
	 * yScale = -1*800/(-0.8) = 1000.
	 */
	private void setScale()
	{
		mSouthWestLatlng = bound.southwest;
		mNorthEastLatlng = bound.northeast;
		Point ptSouthWest;
		Point ptNorthEast;
		ptSouthWest = PointUtil.changeBDPoint(mSouthWestLatlng, mProjection);
		ptNorthEast = PointUtil
				.changeBDPoint(mNorthEastLatlng, mProjection);
		xScale = (ptNorthEast.x - ptSouthWest.x)/(mNorthEastLatlng.longitude - mSouthWestLatlng.longitude);
		yScale = -1 * (ptSouthWest.y - ptNorthEast.y)/(mSouthWestLatlng.latitude - mNorthEastLatlng.latitude);
		Log.e("maptrace", xScale+":"+yScale);
	}
	
	private InfoWindow mInfoWindow;
	
	/** 是否加载了百度监听事件的标识 */
	private boolean isLoadListener = false;
	
	private void setBDMapListenerInit()
	{
		// 设置地图监听事件
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		// The starting zoom and bound are captured so that the first finished status change has a
		// zoom to compare against.
		mZoom = mBaiduMap.getMapStatus().zoom;
		bound = mBaiduMap.getMapStatus().bound;
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				// Each marker's title must hold an integer type code; any other title makes
				// parseInt throw a NumberFormatException.
				int nType = Integer.parseInt(marker.getTitle());
				View infoWindowView = getInfoWindowView();
				// Without a custom view, default views are built into mInfoWindow for vehicle and
				// station markers only. Cluster and other markers return early.
				if (null == infoWindowView)
				{
					Log.e(TAG, nType+"");
					if (nType == RMMap.MARKER_VEHICLE)
					{
						mInfoWindow = new InfoWindow(
								new ViewUtil(mContext)
										.getDefaultInfoWindowView(
												nType, "xxx", null),
								marker.getPosition(), -70);
						
					}
					else if (nType == RMMap.MARKER_CLUSTER)
					{
						/** 聚合单点 */

						return false;
					}
					else if (nType == RMMap.MARKER_STATION)
					{
						mInfoWindow = new InfoWindow(
								new ViewUtil(mContext)
										.getDefaultInfoWindowView(
												nType, "xxx", null),
								marker.getPosition(), -70);
						// 报警图标
					}
					else if (nType == RMMap.MARKER_OTHER)
					{
						// 大头针图标
						
						return false;
					}
				}
				else
				{
					// A custom view is shared by every marker type. Cluster and other markers
					// return before it is shown, while vehicle, station and unmatched codes reach
					// showInfoWindow.
					mInfoWindow = new InfoWindow(
							infoWindowView,
							marker.getPosition(), -70);
					
					if (nType == RMMap.MARKER_VEHICLE)
					{
						
					}
					else if (nType == RMMap.MARKER_CLUSTER)
					{
						
						return false;
						/** 聚合单点 */
						
					}
					else if (nType == RMMap.MARKER_STATION)
					{
						// 报警图标
					}
					else if (nType == RMMap.MARKER_OTHER)
					{
						// 大头针图标
						
						return false;
					}
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return false;
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
		{
			
			@Override
			public void onMapClick(LatLng latLng)
			{
				// Tapping empty map hides any open info window.
				mBaiduMap.hideInfoWindow();
				
			}
			
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi)
			{
				return false;
			}
		});
		
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
		{
			
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus)
			{
				
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus)
			{
				// bound is updated before setScale so that the scale and the south-west and
				// north-east corners used by the pan branch describe the new viewport.
				bound = mapStatus.bound;
				setScale();
				// Zoom changes rebuild all clusters; pure pans only reproject the existing cluster
				// items. Both use mBaseInfoMapUtil, made here if no caller has asked for it yet.
				getBaseInfoMapUtil();
				if (mapStatus.zoom != mZoom)
				{
					Log.e("maptrace", "onMapStatusChangeFinish---changeZoomStart");
					mBaiduMap.hideInfoWindow();
					// mZoom is updated here so that the next finished change compares against this
					// zoom. The comparison is exact on floats.
					mZoom = mapStatus.zoom;
					mBaseInfoMapUtil.resetClusterAll();
					Log.e("maptrace", "onMapStatusChangeFinish---changeZoomEnd");
					
				}
				else
				{
					Log.e("maptrace", "onMapStatusChangeFinish---moveZoomStart");
					mBaseInfoMapUtil.updateClusterItemPointData(mSouthWestLatlng, mNorthEastLatlng,
							xScale, yScale);
					mBaseInfoMapUtil.mapMoveNoPaint();
					Log.e("maptrace", "onMapStatusChangeFinish---moveZoomEnd");
				}
				
				
			}
			
			@Override
			public void onMapStatusChange(MapStatus mapStatus)
			{
				
			}
			
		});
		
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback()
		{
			
			@Override
			public void onMapLoaded()
			{
				// On load, the bound and projection are refreshed because the values captured when
				// the listeners were set may come before the map was laid out.
				bound = mBaiduMap.getMapStatus().bound;
				mProjection = mBaiduMap.getProjection();
				setScale();
				
			}
			
		});
		
	}
	
	/**
	 * This lazily creates the same instance that the status-change listener reuses, so callers and
	 * the listener share one helper.
	 */
	@Override
	public BaseInfoMap getBaseInfoMapUtil()
	{
		if (null == mBaseInfoMapUtil)
		{
			mBaseInfoMapUtil = new BaseMapBDUtil(mContext, this);
		}
		return mBaseInfoMapUtil;
	}
	
	@Override
	public TrackInfoMap getTrackInfoMapUtil()
	{
		if (mTrackMapBDUtil == null)
		{
			mTrackMapBDUtil = new TrackMapBDUtil(mContext, this);
		}
		return mTrackMapBDUtil;
	}

	public MapView getMapView()
	{
		return mMapView;
	}

	public BaiduMap getBaiduMap()
	{
		
		return mBaiduMap;
	}

	/**
	 * This returns null until the listeners are installed by onCreate or onResume on a ready map.
	 */
	public LatLngBounds getBound()
	{
		return bound;
	}
	
	public Projection getProjection()
	{
		return mProjection;
	}
	
	public float getZoom()
	{
		return mZoom;
	}
	
	
}
