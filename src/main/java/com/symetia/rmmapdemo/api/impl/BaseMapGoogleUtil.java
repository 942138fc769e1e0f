/*
 * Shows vehicle GPS positions and fixed marks on a Google Maps view, grouping vehicles that lie
 * close together into cluster markers. AddVehicleGPSOnMap records each new vehicle in allData and
 * keeps only those inside the visible bounds; off-screen ones go to vehicleMapOnPaint.
 * clusterAlgorithm then groups the visible vehicles into items, and each item is drawn as one
 * cluster marker or as one marker per vehicle. UpdateVehicleGPS and RemoveVehicle walk clusterList
 * and move a vehicle between items, switching an item between single markers and a cluster marker
 * when its count crosses three. UpdateVehicleGPS ignores names missing from allData, so
 * AddVehicleGPSOnMap must run first; it also captures the projection that later items reuse.
 */
package com.symetia.rmmapdemo.api.impl;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.simple.spiderman.R;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.api.RMMap;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMGoogleClusterItem;
import com.symetia.rmmapdemo.entity.RMMarkData;
import com.symetia.rmmapdemo.view.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/** google地图实现 */
public class BaseMapGoogleUtil extends BaseInfoMap {
	/**
	 * Zoom from which vehicles stop being merged, and also the zoom SetVehicleToMapCenter animates
	 * to; it is public and not final, so callers can change it at runtime.
	 */
	public static int MAX_CLUSTER_ZOOM = 15;
	public static final int MAX_CLUSTER_NUM = 2;
	/**
	 * Written by LockVehicleByName and read on every UpdateVehicleGPS call.
	 */
	public String lockVehicle = "";// 锁定的车辆
	/**
	 * Refreshed only in AddVehicleGPSOnMap; items created later in UpdateVehicleGPS get whichever
	 * projection was captured last.
	 */
	private Projection mProjection;// google地图投影,用于屏幕像素点与经纬度坐标间的转换

	/**
	 * Keyed by vehicle name and holding on-screen and off-screen vehicles alike; UpdateVehicleGPS,
	 * QueryGPSDataByVehicleName and SetVehicleToMapCenter check membership here.
	 */
	HashMap<String, RMGPSData> allData = new HashMap<String, RMGPSData>();// 所有设备数据
	/**
	 * Each add call appends its items; UpdateVehicleGPS and RemoveVehicle drop items whose data
	 * map has become empty.
	 */
	public List<RMGoogleClusterItem> clusterList = new ArrayList<RMGoogleClusterItem>();// 聚合数据

	/**
	 * Vehicles that were outside the visible bounds when added; their updates only replace the
	 * stored data and draw nothing.
	 */
	public HashMap<String, RMGPSData> vehicleMapOnPaint = new HashMap<String, RMGPSData>();// 绘制过的渐变色设备

	/**
	 * Mark ID to drawn marker; kept in step with markerDataHashMap by AddMarkIconToMap and
	 * RemoveMarkIconFromMap.
	 */
	public SparseArray<Marker> markDataMap = new SparseArray<Marker>();// 标记源数据
	public SparseArray<RMMarkData> markerDataHashMap = new SparseArray<RMMarkData>();// 标记源数据

	private Context mContext;// 上下文
	private ViewUtil mViewUtil;// view工具类

	/**
	 * Overwritten by every getClusterIcon call and returned from it.
	 */
	private BitmapDescriptor mBitmapDescriptor;
	private GoogleMapView mGoogleMapView;

	public BaseMapGoogleUtil(Context context, GoogleMapView mGoogleMapView) {
		mContext = context;
		this.mGoogleMapView = mGoogleMapView;
		mViewUtil = new ViewUtil(mContext);
	}

	public SparseArray<Marker> getMarkDataMap() {
		return markDataMap;
	}

	public SparseArray<RMMarkData> getMarkerDataHashMap() {
		return markerDataHashMap;
	}

	public HashMap<String, RMGPSData> getAllData() {
		return allData;
	}

	public List<RMGoogleClusterItem> getClusterList() {
		return clusterList;
	}

	public HashMap<String, RMGPSData> getVehicleMapOnPaint() {
		return vehicleMapOnPaint;
	}

	/**
	 * 设置地图的中心位置
	 * 
	 * @param lat
	 * @param lng
	 */
	@Override
	public void SetMapCenter(double lat, double lng) {
		GoogleMap mGoogleMap = mGoogleMapView.getGoogleMap();
		// The camera move is skipped while the map is not available; the zoom is fixed at 14.
		if (mGoogleMap != null) {
			// 设置缩放
			mGoogleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition.Builder()
							.target(new LatLng(lat, lng)).zoom(14).build()));
		}
	}

	/**
	 * 设置地图的缩放级别
	 * 
	 * @param zoomLevel
	 * 
	 */
	@Override
	public void SetMapZoomLevel(int zoomLevel) {
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(zoomLevel);
		mGoogleMapView.getGoogleMap().animateCamera(zoom);
	}
	
	
	/**
	 * <p>
	 * 添加多个车辆的GPS数据显示在地图上
	 * </p>
	 * 
	 * @param vehicleGPSList
	 *            车辆的GPS数据列表
	 */
	@Override
	public void AddVehicleGPSOnMap(List<RMGPSData> vehicleGPSList) {
		// A null or empty list leaves the projection and all stored state untouched.
		if (vehicleGPSList == null || vehicleGPSList.isEmpty()) {
			return;
		}
		// Captured before clustering because clusterAlgorithm hands this projection to every item
		// it creates.
		mProjection = mGoogleMapView.getGoogleMap().getProjection();
		addVehicleMap(vehicleGPSList);
	};

	private void addVehicleMap(List<RMGPSData> vehicleGPSList) {
		if (vehicleGPSList == null) {
			return;
		}
		// Besides filtering, this records every name not seen before in allData, and names already
		// known are dropped, so a repeated add neither refreshes nor redraws them.
		List<RMGPSData> list = filterMap(vehicleGPSList);// 过滤掉屏幕以外的车辆
		List<RMGoogleClusterItem> itemList = clusterAlgorithm(list);// 聚合算法处理
		// New items are appended as they are and are not merged into items already in clusterList.
		clusterList.addAll(itemList);// 不用判断添加到聚合集合中
		for (RMGoogleClusterItem item : itemList) {
			HashMap<String, RMGPSData> dataMap = item.getDataMap();
			// A cluster marker is drawn only for items holding three or more vehicles, and only
			// while the map zoom is below MAX_CLUSTER_ZOOM.
			if (item.getDataMap().size() >= 3) {
				if (mGoogleMapView.getZoom() >= MAX_CLUSTER_ZOOM) {
					for (RMGPSData data : dataMap.values()) {
						LatLng point = new LatLng(
								data.getRmGPSPoint().getLatitude(), data
										.getRmGPSPoint().getLongitude());
						// Single markers are kept by vehicle name so later updates and removals
						// can move or delete them.
						item.getNoClusterMap().put(data.getVehicleName(), addVehicleMarker(data, point));
					}
					continue;
				}
				MarkerOptions options = new MarkerOptions();
				// The icon reflects the member count and the position is the mean of the members'
				// coordinates.
				options.icon(getClusterIcon(dataMap)).position(getPosition(dataMap));
				item.setMarker(mGoogleMapView.getGoogleMap().addMarker(options));// 聚合显示
			} else {
				// 聚合集合小于3 ,直接显示未聚合标记
				for (RMGPSData data : dataMap.values()) {
					LatLng point = new LatLng(
							data.getRmGPSPoint().getLatitude(), data
									.getRmGPSPoint().getLongitude());
					item.getNoClusterMap().put(data.getVehicleName(), addVehicleMarker(data, point));
				}
			}
		}
	};

	/** Draws one vehicle as its own marker, its icon by GPS status and heading. */
	private Marker addVehicleMarker(RMGPSData data, LatLng point) {
		MarkerOptions options = new MarkerOptions();
		// The vehicle view is rendered to a bitmap and used as the marker icon.
		options.icon(BitmapDescriptorFactory.fromBitmap(mViewUtil.createClusterDrawableFromView(
				ViewUtil.getVehicleView(mContext, data, null)))).position(point);
		return mGoogleMapView.getGoogleMap().addMarker(options);
	}

	/**
	 * Chooses the background by the number of digits in the count: 7 gives 7/10 = 0 and takes
	 * digits1, 42 takes digits2, 250 takes digits3, and 1200 or more takes digits4.
	 */
	public BitmapDescriptor getClusterIcon(HashMap<String, RMGPSData> dataMap) {
		int size = dataMap.size();
		if (size / 10 < 1) {
			// 表示size个位数
			mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mViewUtil.createClusterDrawableFromView(
					mViewUtil.getClusterView(size, R.drawable.rmmap_cluster_digits1)));
		} else if (size / 100 < 1) {
			// 表示size两位数
			mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mViewUtil.createClusterDrawableFromView(
					mViewUtil.getClusterView(size, R.drawable.rmmap_cluster_digits2)));
		} else if (size / 1000 < 1) {
			// 表示size三位数
			mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mViewUtil.createClusterDrawableFromView(
					mViewUtil.getClusterView(size, R.drawable.rmmap_cluster_digits3)));
		} else {
			// 表示size四位及以上
			mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mViewUtil.createClusterDrawableFromView(
					mViewUtil.getClusterView(size, R.drawable.rmmap_cluster_digits4)));
		}
		return mBitmapDescriptor;
	}

	/**
	 * Plain arithmetic mean of latitudes and longitudes, so (30, 120) and (32, 122) give (31,
	 * 121); every caller passes a map with at least three entries, so the divisor is never zero.
	 */
	public LatLng getPosition(HashMap<String, RMGPSData> itemMap) {
		double lat = 0;// 纬度坐标
		double lng = 0;// 经度坐标
		int centerSize = itemMap.size();// 车辆数量
		for (RMGPSData data : itemMap.values()) {
			lat += data.getRmGPSPoint().getLatitude();
			lng += data.getRmGPSPoint().getLongitude();
		}
		return new LatLng(lat / centerSize, lng / centerSize);
	}

	/** 判断坐标是否在屏幕内 */
	private boolean isVisibleMap(LatLng point) {
		// Reads the view's current bounds, so the answer depends on where the camera is at call
		// time.
		LatLngBounds bound = mGoogleMapView.getBound();
		if (bound.contains(point)) {
			return true;
		}
		return false;
	}

	/** 过滤屏幕以外数据 */
	private List<RMGPSData> filterMap(List<RMGPSData> vehicleGPSList) {
		List<RMGPSData> list = new ArrayList<RMGPSData>();
		LatLng point;
		for (RMGPSData data : vehicleGPSList) {
			String vehicleName = data.getVehicleName();// 通道号
			if (allData.containsKey(vehicleName)) {
				// 如果车辆集合中包含此数据
				continue;
			} else {
				// Recorded even when off-screen, so later updates and queries still find the
				// vehicle.
				allData.put(vehicleName, data);
				point = new LatLng(data.getRmGPSPoint().getLatitude(), data
						.getRmGPSPoint().getLongitude());
				if (isVisibleMap(point)) {
					list.add(data);
					if (vehicleMapOnPaint.containsKey(vehicleName)) {
						vehicleMapOnPaint.remove(vehicleName);
					}
				} else {
					vehicleMapOnPaint.put(data.getVehicleName(), data);
				}
			}

		}
		return list;
	}

	/**
	 * 聚合算法
	 * 
	 * @param list
	 *            车辆的GPS信息列表
	 * @return 聚合集合元素 RMGoogleClusterItem
	 */
	private List<RMGoogleClusterItem> clusterAlgorithm(List<RMGPSData> list) {
		// Greedy grouping: each vehicle joins the first item, in creation order, whose bounds
		// contain it, and otherwise seeds a new item, so the input order decides which vehicles
		// end up together.
		List<RMGoogleClusterItem> itemList = new ArrayList<RMGoogleClusterItem>();
		for (RMGPSData data : list) {
			LatLng point = new LatLng(data.getRmGPSPoint().getLatitude(), data
					.getRmGPSPoint().getLongitude());
			String vehicleName = data.getVehicleName();// 通道号
			// 默认通道的车辆没有被聚合处理
			boolean flag = true;
			for (RMGoogleClusterItem item : itemList) {
				// 遍历所有聚合元素对象
				// From MAX_CLUSTER_ZOOM on every vehicle keeps an item of its own, so no item holds
				// three or more vehicles without a cluster marker.
				if (mGoogleMapView.getZoom() < MAX_CLUSTER_ZOOM && item.getBound().contains(point)) {
					// 如果聚合对象包含坐标对象,此分支表示聚合个数>1
					item.getDataMap().put(vehicleName, data);
					// Clearing the flag stops a new item being created for this vehicle.
					flag = false;
					break;
				}
			}
			if (flag) {
				// RMMap.distance is already in pixels (converted from dp once by RMMap).
				int dis = RMMap.distance + 1;// dis为图标显示距离
				RMGoogleClusterItem clusterItem = new RMGoogleClusterItem(mContext, mProjection, data, dis);
				itemList.add(clusterItem);// 保存到总的集合中
			}
		}
		return itemList;
	}
	
	// ******************************实时模块*****************************************

	/**
	 * <p>
	 * 批量更新车辆的GPS数据,暂无处理
	 * </p>
	 * 
	 * @param vehicleGPSList
	 *            车辆的GPS数据列表
	 */
	@Override
	public void UpdateVehicleGPS(List<RMGPSData> vehicleGPSList) {
	}

	@Override
	/**
	 * <p>
	 * 更新车辆的GPS数据显示在地图上
	 * </p>
	 * 
	 * @param vehicleName
	 *            车辆的唯一标识,可以是通道号 [这里使用车牌号],可以为null
	 * @param rmGPS
	 *            车辆的GPS数据
	 */
	public void UpdateVehicleGPS(String vehicleName, RMGPSData rmGPS) {
		// Updates without a position are ignored before any state changes.
		if (rmGPS == null || rmGPS.getRmGPSPoint() == null) {
			return;
		}
		// Names never added are ignored, so UpdateVehicleGPS cannot introduce new vehicles.
		if (!allData.containsKey(vehicleName)) {
			return;
		}
		// Stored before centring, because SetVehicleToMapCenter reads allData and must see the new
		// position.
		allData.put(vehicleName, rmGPS);
		LatLng point;
		// Off-screen vehicles only get their data replaced and stay without a marker, even if the
		// new position is now visible.
		if (vehicleMapOnPaint.containsKey(vehicleName)) {
			vehicleMapOnPaint.put(vehicleName, rmGPS);
			return;
		}
		// An empty lockVehicle means no vehicle is locked. While a lock is set, the camera
		// follows the locked vehicle.
		if (!"".equals(lockVehicle)) {
			this.SetVehicleToMapCenter(lockVehicle);
		}
		point = new LatLng(rmGPS.getRmGPSPoint().getLatitude(), rmGPS
				.getRmGPSPoint().getLongitude());
		// A ListIterator is used because items are removed and a new item appended during the same
		// walk.
		ListIterator<RMGoogleClusterItem> iterator = clusterList.listIterator();
		LatLngBounds bound;
		HashMap<String, RMGPSData> itemMap;
		// flag turns false at the first item whose bounds take the new position; later items only
		// give the vehicle up, and emptied items (dropped from the list) take nothing.
		boolean flag = true;   // 是否需加入
		while (iterator.hasNext()) {
			// 遍历所有聚合元素对象
			RMGoogleClusterItem item = iterator.next();
			bound = item.getBound();
			itemMap = item.getDataMap();
			if (itemMap.size() == 0) {
				// 当聚合对象中车辆数量为0,直接移除这个聚合对象
				iterator.remove();
			}
			HashMap<String, Marker> noClusterMap = item.getNoClusterMap();
			// The vehicle is placed in the first non-empty item whose bounds contain its new
			// position.
			if (flag && !itemMap.isEmpty() && bound.contains(point)) {		
				if (itemMap.containsKey(vehicleName)) {
					// 已经被聚合在聚合管理器里面
					if (itemMap.size() < 3) {
						itemMap.put(vehicleName, rmGPS);
						noClusterMap.get(vehicleName).setPosition(point);
					} else {
						itemMap.put(vehicleName, rmGPS);
						item.getMarker().setPosition(getPosition(itemMap));
					}
				} else {
					// 没有被包含必须加入到聚合管理器里面
					if (itemMap.size() + 1 < 3) {
						itemMap.put(vehicleName, rmGPS);
						point = new LatLng(rmGPS.getRmGPSPoint().getLatitude(),rmGPS.getRmGPSPoint().getLongitude());
						noClusterMap.put(vehicleName, addVehicleMarker(rmGPS, point));
					} else if (itemMap.size() + 1 == 3) {
						// 新车展示后等于3,移除未集合的标记
						for (Marker marker : noClusterMap.values()) {
							marker.remove();// 删除标记
						}
						noClusterMap.clear();// 从集合中删除
						itemMap.put(vehicleName, rmGPS);
						// 等于3个车时,去除绘制的,其他聚合处理
						MarkerOptions options = new MarkerOptions();
						options.icon(getClusterIcon(itemMap)).position(getPosition(itemMap));
						item.setMarker(mGoogleMapView.getGoogleMap().addMarker(options));
					} else {
						// 添加到聚合管理器中
						itemMap.put(vehicleName, rmGPS);
						// 更新聚合绘制
						item.getMarker().remove();// 删除聚合标记
						MarkerOptions options = new MarkerOptions();
						options.icon(getClusterIcon(itemMap)).position(getPosition(itemMap));
						item.setMarker(mGoogleMapView.getGoogleMap().addMarker(options));
					}
				}
				flag = false;// 聚合管理器里面处理过,不用再新建一个聚合管理器
			} else {
				// 如果已经被聚合,且在不在可视区域,从聚合管理器移除,必须在直接画出来,可以显示更新效果
				if (itemMap.containsKey(vehicleName)) {
					// From 1 or 2 members its single marker is deleted; from exactly 3 the cluster
					// marker goes and the two remaining vehicles get single markers; from 4 or
					// more the cluster marker is redrawn with the smaller count.
					if (itemMap.size() < 3) {
						// 已经被聚合在聚合管理器里面
						noClusterMap.get(vehicleName).remove();
						noClusterMap.remove(vehicleName);
						itemMap.remove(vehicleName);
					} else if (itemMap.size() == 3) {
						// 聚合管理器里面有3个元素
						item.getMarker().remove();// 删除聚合标记
						itemMap.remove(vehicleName);
						for (RMGPSData data : itemMap.values()) {
							LatLng memberPoint = new LatLng(data.getRmGPSPoint()
									.getLatitude(), data.getRmGPSPoint()
									.getLongitude());
							noClusterMap.put(data.getVehicleName(), addVehicleMarker(data, memberPoint));
						}
					} else {
						itemMap.remove(vehicleName);
						// 更新聚合绘制
						item.getMarker().remove();// 删除聚合标记
						MarkerOptions options = new MarkerOptions();
						options.icon(getClusterIcon(itemMap)).position(getPosition(itemMap));
						item.setMarker(mGoogleMapView.getGoogleMap().addMarker(options));
					}
				}
			}
			// At the last item, if no item took the vehicle, a new item with its own marker is
			// added behind the cursor, and hasNext then stays false, so the loop ends.
			if (!iterator.hasNext()) {
				// 当集合遍历到底
				if (flag) {
					RMGoogleClusterItem newItem = new RMGoogleClusterItem(mContext, mProjection, rmGPS, RMMap.distance + 1);
					point = new LatLng(rmGPS.getRmGPSPoint().getLatitude(), rmGPS.getRmGPSPoint().getLongitude());
					newItem.getNoClusterMap().put(vehicleName, addVehicleMarker(rmGPS, point));
					iterator.add(newItem);
				}
			}
		}
	};

	/**
	 * <p>
	 * 移除车辆数据,指定的车辆数据
	 * </p>
	 * 
	 * @param vehicleName
	 *            车辆的唯一标识用来移除此通道-[这里使用车牌号]
	 */
	@Override
	public void RemoveVehicle(String vehicleName) {
		// A null or empty name is ignored.
		if (vehicleName == null || "".equals(vehicleName)) {
			return;
		}
		// Dropped from allData before any marker work, so queries and updates stop finding the
		// vehicle at once.
		allData.remove(vehicleName);
		// Off-screen vehicles have no marker, so only the set entry needs removing.
		if (vehicleMapOnPaint.containsKey(vehicleName)) {
			vehicleMapOnPaint.remove(vehicleName);
			return;
		}
		Marker noClusterMarker;
		ListIterator<RMGoogleClusterItem> iterator = clusterList.listIterator();
		// The count transitions match the give-up branch of UpdateVehicleGPS, and every item is
		// visited.
		while (iterator.hasNext()) {
			RMGoogleClusterItem item = iterator.next();
			HashMap<String, RMGPSData> itemMap = item.getDataMap();
			if (itemMap.size() == 0) {
				iterator.remove();
			}
			HashMap<String, Marker> noClusterMap = item.getNoClusterMap();
			if (itemMap.containsKey(vehicleName)) {
				if (itemMap.size() < 3) {
					// 已经被聚合在聚合管理器里面
					noClusterMarker = noClusterMap.get(vehicleName);
					// 删除标记
					noClusterMarker.remove();
					noClusterMap.remove(vehicleName);
					itemMap.remove(vehicleName);
				} else if (itemMap.size() == 3) {
					item.getMarker().remove();// 删除聚合标记
					itemMap.remove(vehicleName);
					for (RMGPSData data : itemMap.values()) {
						LatLng point = new LatLng(data.getRmGPSPoint()
								.getLatitude(), data.getRmGPSPoint()
								.getLongitude());
						noClusterMap.put(data.getVehicleName(), addVehicleMarker(data, point));
					}
				} else {
					itemMap.remove(vehicleName);
					// 更新聚合绘制
					item.getMarker().remove();// 删除聚合标记
					MarkerOptions options = new MarkerOptions();
					options.icon(getClusterIcon(itemMap)).position(getPosition(itemMap));
					item.setMarker(mGoogleMapView.getGoogleMap().addMarker(options));
				}
			}
		}
	};

	/**
	 * <p>
	 * 查询GPS 数据
	 * </p>
	 * 
	 * @param vehicleName
	 *            车辆的唯一标识用来指定查询通道[这里使用车牌号]
	 * @return RMGPSData 车辆的GPS 数据
	 */
	@Override
	public RMGPSData QueryGPSDataByVehicleName(String vehicleName) {
		// Returns null for a blank name and for a name not in allData.
		if (vehicleName == null || "".equals(vehicleName)) {
			return null;
		}
		if (allData.containsKey(vehicleName)) {
			return allData.get(vehicleName);
		}
		return null;
	};

	/**
	 * <p>
	 * 设定锁定车辆
	 * </p>
	 * 
	 * @param channelName
	 *            车辆的唯一标识用来指定锁定通道[这里使用车牌号]
	 * @param isConfirm
	 *            是否锁定
	 */
	@Override
	public void LockVehicleByName(String channelName, boolean isConfirm) {
		// A blank name is ignored for both lock and unlock; unlocking clears the lock whichever
		// vehicle held it.
		if (channelName == null || "".equals(channelName)) {
			return;
		}
		if (isConfirm)// 锁定
		{
			// The camera is centred now, and each later UpdateVehicleGPS call centres it again
			// while the lock holds.
			this.lockVehicle = channelName;
			SetVehicleToMapCenter(channelName);
		} else {
			this.lockVehicle = "";
		}
	};

	/**
	 * <p>
	 * 把指定车辆移到地图中心
	 * </p>
	 * 
	 * @param vehicleName
	 *            车辆的唯一标识用来指定设置通道[这里使用车牌号]
	 */
	@Override
	public void SetVehicleToMapCenter(final String vehicleName) {
		if (vehicleName == null || "".equals(vehicleName)) {
			return;
		}
		// Unknown names leave the camera where it is.
		if (allData.containsKey(vehicleName)) {
			RMGPSData data = allData.get(vehicleName);
			LatLng point = new LatLng(data.getRmGPSPoint().getLatitude(), data.getRmGPSPoint().getLongitude());
			CameraPosition cp = new CameraPosition.Builder().target(point).zoom(BaseMapGoogleUtil.MAX_CLUSTER_ZOOM).build();
			CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
			mGoogleMapView.getGoogleMap().animateCamera(cu);
		}
	}

	@Override
	public boolean SetMapDrawType(int drawType) {
		// Unknown codes return false and leave the map type unchanged.
		boolean flag = true;
		switch (drawType) {
		case RMMap.MAP_TYPE_NORMAL:
			// 普通图
			mGoogleMapView.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case RMMap.MAP_TYPE_SATELLITE:
			// 卫星图
			mGoogleMapView.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
		case RMMap.MAP_TYPE_NONE:
			// 无底图
			mGoogleMapView.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NONE);
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}

	@Override
	public void AddMarkIconToMap(List<RMMarkData> markList) {
		if (markList == null) {
			return;
		}
		for (RMMarkData data : markList) {
			// IDs already on the map are skipped, so their stored data is not replaced.
			if (markDataMap.get(data.getMarkID(), null) != null) {
				// 已经存在
				continue;
			}
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(com.melbetra.forest.redforest.R.drawable.rmmap_mark_icon);
			int markID = data.getMarkID();// 标记ID
			LatLng point = new LatLng(data.getRmGPSPoint().getLatitude(), data.getRmGPSPoint().getLongitude());
			MarkerOptions options = new MarkerOptions().position(point).icon(bitmapDescriptor);
			// 在地图上添加Marker，并显示
			Marker marker = mGoogleMapView.getGoogleMap().addMarker(options);
			markDataMap.put(markID, marker);
			markerDataHashMap.put(markID, data);
		}
	};

	@Override
	public void RemoveMarkIconFromMap(List<Integer> markList) {
		if (markList == null) {
			return;
		}
		for (int markID : markList) {
			// Unknown IDs are ignored; the marker leaves the map before both arrays drop the ID.
			if (markDataMap.get(markID, null) != null) {
				// 存在
				markDataMap.get(markID).remove();
				markDataMap.remove(markID);
				markerDataHashMap.remove(markID);
			}
		}
	}

	@Override
	public RMGPSPoint GetMapCenter() {
		// The camera target is the centre of the view.
		LatLng centerPoint = mGoogleMapView.getGoogleMap().getCameraPosition().target;
		if (centerPoint != null) {
			return new RMGPSPoint(centerPoint.latitude, centerPoint.longitude);
		}
		return null;
	}

	@Override
	public List<RMGPSPoint> GetMapRange() {
		List<RMGPSPoint> list = new ArrayList<RMGPSPoint>();
		// Returns two points, southwest corner first and northeast corner second.
		LatLngBounds boundsL = mGoogleMapView.getGoogleMap()
				.getProjection().getVisibleRegion().latLngBounds;
		list.add(new RMGPSPoint(boundsL.southwest.latitude,
				boundsL.southwest.longitude));
		list.add(new RMGPSPoint(boundsL.northeast.latitude,
				boundsL.northeast.longitude));
		return list;
	}

	@Override
	public int GetMapZoomLevel() {
		float zoom = mGoogleMapView.getGoogleMap().getCameraPosition().zoom;
		// The cast truncates, so a zoom of 14.7 is reported as 14.
		return (int) zoom;
	}
}
