/*
 * Provides the base FrameLayout for a map view. Each constructor converts the static distance from
 * dp to pixels on the first construction only, then calls the subclass's initView to build the
 * child views. The class also holds the marker-type and map-type codes and clamps zoom levels. It
 * keeps one lazily created geocoder, an optional geocode callback and an optional custom
 * info-window view for subclasses to read.
 */
package com.symetia.rmmapdemo.api;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.symetia.rmmapdemo.api.impl.GeoCodeBDUtil;
import com.symetia.rmmapdemo.api.impl.GeoCodeGoogleUtil;
import com.symetia.rmmapdemo.utils.DensityUtil;

public abstract class RMMap extends FrameLayout
{

	/**
	 * Starts as a dp value, and the first constructor call overwrites it with pixels. It is
	 * static, so all instances share it and it is scaled with the first context's density only.
	 */
	public static int distance = 37;
	
	public GeoCodeCallBack mGeoCodeCallBack;
	
	private GeoCodeMap mGeoCodeMap;
	
	/** distance 只需从 dp 换算成 px 一次 */
	private static boolean isCalc = false;
	
	private View infoWindowView;
	
	public RMMap(Context context)
	{
		super(context);
		if (!isCalc)
		{
			distance = (int) DensityUtil.dip2px(context, distance);
			isCalc = true;
		}
		// initView runs inside this constructor, before the subclass constructor body and before
		// any subclass field initializers. A subclass field with an explicit initializer is reset
		// after initView returns, so initView should store only into fields declared without one.
		initView(context);
	}
	
	public abstract void initView(Context context);
	
	public RMMap(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (!isCalc)
		{
			distance = (int) DensityUtil.dip2px(context, distance);
			isCalc = true;
		}
		initView(context);
	}
	
	public RMMap(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (!isCalc)
		{
			distance = (int) DensityUtil.dip2px(context, distance);
			isCalc = true;
		}
		initView(context);
	}
	
	public static int[] level =
		{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,16,17,18,19,20 };
	
	/**
	 * Values from 1 to 20 map to themselves, so 7 gives 7. Anything outside that range falls back
	 * to level[11], which is 12, so 25 or 0 gives 12.
	 */
	public static int getLevel(int nZoomLevel)
	{
		if (nZoomLevel > 20 || nZoomLevel < 1)
		{
			return level[11];
		}
		else
		{
			return level[nZoomLevel - 1];
		}
	}
	
	public static final int MAP_TYPE_NORMAL = 1;
	
	public static final int MAP_TYPE_SATELLITE = 2;
	
	public static final int MAP_TYPE_NONE = 3;
	
	/**
	 * These are the marker type codes. BDMapView parses each clicked marker's title as one of
	 * these codes to choose the info-window behavior.
	 */
	public static final int MARKER_OTHER = 0;
	
	/** 车辆图标 */
	public static final int MARKER_VEHICLE = 1;
	
	/** 聚合图标 */
	public static final int MARKER_CLUSTER = 2;
	
	/** 报警图标 */
	public static final int MARKER_STATION = 3;
	
	/**
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public abstract void onCreate(Bundle savedInstanceState);
	
	/**
	 * @see android.app.Activity#onPause()
	 */
	public abstract void onPause();
	
	/**
	 * @see android.app.Activity#onResume()
	 */
	public abstract void onResume();
	
	/**
	 * @see android.app.Activity#onDestroy()
	 */
	public abstract void onDestroy();
	
	public abstract TrackInfoMap getTrackInfoMapUtil();
	
	public abstract BaseInfoMap getBaseInfoMapUtil();
	
	public void setGeoCodeCallBack(GeoCodeCallBack geoCBack)
	{
		this.mGeoCodeCallBack = geoCBack;
	}
	
	public GeoCodeCallBack getGeoCodeCallBack()
	{
		return mGeoCodeCallBack;
	}
	
	/**
	 * Both geocode getters fill the same mGeoCodeMap field, so whichever is called first decides
	 * the implementation. Later calls to either getter return that same object. The geocoder gets
	 * mGeoCodeCallBack as it stands at creation, so set the callback first.
	 */
	public GeoCodeMap getBDGeoCodeUtil()
	{
		if (mGeoCodeMap == null)
		{
			mGeoCodeMap = new GeoCodeBDUtil(getContext(), mGeoCodeCallBack);
		}
		return mGeoCodeMap;
	}
	
	public GeoCodeMap getGoogleGeoCodeUtil()
	{
		if (mGeoCodeMap == null)
		{
			mGeoCodeMap = new GeoCodeGoogleUtil(getContext(), mGeoCodeCallBack);
		}
		return mGeoCodeMap;
	}
	
	/**
	 * When this view is non-null, BDMapView's marker-click handler uses it instead of its default
	 * info-window views.
	 */
	public void setInfoWindow(View view)
	{
		infoWindowView = view;
	}
	
	public View getInfoWindowView()
	{
		return infoWindowView;
	}

}
