/*
 * Turns coordinates into an address with the platform Geocoder in the device's default locale,
 * running on the calling thread, and hands the first address line to the callback. Forward
 * geocoding does nothing.
 */
package com.symetia.rmmapdemo.api.impl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.Toast;

import com.symetia.rmmapdemo.api.GeoCodeCallBack;
import com.symetia.rmmapdemo.api.GeoCodeMap;
import com.symetia.rmmapdemo.entity.RMGPSPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** 逆编码google实现 */
public class GeoCodeGoogleUtil extends GeoCodeMap {
	private Context mContext;
	private Geocoder mGeocoder;
	private GeoCodeCallBack mGeoCodeCallBack;
	
	public GeoCodeGoogleUtil(Context context, GeoCodeCallBack callBack) {
		mContext = context;
		mGeoCodeCallBack = callBack;
        mGeocoder = new Geocoder(mContext,Locale.getDefault());
	}

	@Override
	public void geocode() {
	}

	@Override
	public void reverseGeoCode(RMGPSPoint rmGPS) {
		try {
			// 根据经纬度获得地址
			List<Address> results = mGeocoder.getFromLocation(rmGPS.getLatitude(), rmGPS.getLongitude(), 1);
			if (results != null) {
				for (Address result : results) {
					String address = result.getAddressLine(0);// 地址信息
					Toast.makeText(mContext, "result:" + address,
							Toast.LENGTH_SHORT).show();
					if (mGeoCodeCallBack != null) {
						mGeoCodeCallBack.GetReverseGeoCodeResult(address);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
