/*
 * Turns coordinates into an address through the Baidu map SDK's GeoCoder, which the constructor
 * creates and registers this object with as listener. reverseGeoCode only starts the search; the
 * answer arrives later in onGetReverseGeoCodeResult, which passes the address to the callback or
 * shows a toast on failure. Forward geocoding does nothing.
 */
package com.symetia.rmmapdemo.api.impl;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.symetia.rmmapdemo.api.GeoCodeCallBack;
import com.symetia.rmmapdemo.api.GeoCodeMap;
import com.symetia.rmmapdemo.entity.RMGPSPoint;

/** 逆编码百度实现 */
public class GeoCodeBDUtil extends GeoCodeMap implements
		OnGetGeoCoderResultListener {
	private Context mContext;
	private GeoCoder mSearch;// GEO 搜索服务
	private GeoCodeCallBack mGeoCodeCallBack;

	public GeoCodeBDUtil(Context context, GeoCodeCallBack callBack) {
		mSearch = null;
		mContext = context;
		mGeoCodeCallBack = callBack;

		// 初始化GEO搜索服务
		mSearch = GeoCoder.newInstance();
		// 设置地理编码检索监听者
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void geocode() {

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void reverseGeoCode(RMGPSPoint rmGPS) {
		// The point's coordinates are passed to the search as given.
		LatLng ptCenter = new LatLng(rmGPS.getLatitude(), rmGPS.getLongitude());
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// With no callback every result is dropped, failures included, and no toast is shown.
		if (mGeoCodeCallBack == null) {
			return;
		}
		// A missing result and any error code other than NO_ERROR count as a failure.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			mGeoCodeCallBack.GetReverseGeoCodeResult(result.getAddress());
		}
	}
}
