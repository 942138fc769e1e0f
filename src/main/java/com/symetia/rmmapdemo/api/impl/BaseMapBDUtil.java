/*
 * Keeps live vehicle GPS positions on a Baidu map and groups vehicles that lie close on screen
 * into clusters, along with station mark icons and map view controls. allData holds every known
 * vehicle by name, vehicleMapOnPaint holds the known vehicles outside the visible bound, and
 * clusterList holds the drawn clusters. Each cluster keeps its vehicles in a data map and shows
 * either one count marker, at MAX_CLUSTER_NUM (3) or more vehicles, or one marker per vehicle. New
 * vehicles pass through filterMap, then clusterAlgorithm, then addClusterItemToMapVehicle.
 * Position updates either redraw at once (single vehicle) or fill each cluster's add, update and
 * remove lists for updateUI to apply (list form).
 */
package com.symetia.rmmapdemo.api.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.simple.spiderman.R;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.api.RMMap;
import com.symetia.rmmapdemo.entity.RMBDClusterItem;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMMarkData;
import com.symetia.rmmapdemo.utils.PointUtil;
import com.symetia.rmmapdemo.view.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 基础地图操作
 */
public class BaseMapBDUtil extends BaseInfoMap {
    
    /**
     * Used to inflate the cluster icon view, to build vehicle marker views and to construct new
     * cluster items.
     */
    private Context mContext;
    
    /**
     * Read only by GetMapRange, for the pixel width and height of the map view.
     */
    private MapView mMapView;
    
    /**
     * Every overlay add, status change and map type change in this class goes through this object.
     */
    private BaiduMap mBaiduMap;
    
    /**
     * Holds the projection captured by the latest AddVehicleGPSOnMap call; the single-vehicle
     * UpdateVehicleGPS converts positions with this stored value rather than taking a fresh one.
     */
    private Projection mProjection;
    
    /*
     * 锁定车辆
     */
    public String lockVehicle = "";
    
    /*
     * 所有车辆数据
     */
    HashMap<String, RMGPSData> allData = new HashMap<String, RMGPSData>();
    
    /*
     * 聚合点集合
     */
    public List<RMBDClusterItem> clusterList = new ArrayList<RMBDClusterItem>();
    
    /*
     * 不在当前页面车辆数据
     */
    public HashMap<String, RMGPSData> vehicleMapOnPaint = new HashMap<String, RMGPSData>();
    
    /*
     * 锚点marker
     */
    public SparseArray<Marker> markDataMap = new SparseArray<Marker>();
    
    /**
     * Keyed by mark ID like markDataMap, holding the data behind each station marker;
     * AddMarkIconToMap and RemoveMarkIconFromMap change both arrays together, so they keep the
     * same keys.
     */
    public SparseArray<RMMarkData> markerDataHashMap = new SparseArray<RMMarkData>();
    
    /**
     * One inflated view reused for every cluster icon; getView rewrites its background and text on
     * each call, so each icon is turned into a bitmap by BitmapDescriptorFactory.fromView before
     * the next call changes it.
     */
    private View clusterItemView;
    
    /**
     * Passed as the third argument to every ViewUtil.getVehicleView call in this class.
     */
    private View vehicleView;
    
    // 锁定车辆时的缩放级别，默认15，构造时设为地图最大层级减7
    public static int MAX_CLUSTER_ZOOM = 15;
    
    // 最大聚类数量3
    public static final int MAX_CLUSTER_NUM = 3;
    
    // 是否为超出一页车辆回调时
    private boolean isZoomChangeAdd = false;
    
    /**
     * Source of the map objects, the current zoom, the visible bound, and the corner LatLngs and
     * scales used to turn positions into screen points.
     */
    private BDMapView mBDMapView;
    
    /**
     * Because MAX_CLUSTER_ZOOM is static, each construction overwrites it for every instance, and
     * SetVehicleToMapCenter then zooms to the value set by the latest one.
     */
    public BaseMapBDUtil(Context context, BDMapView mBDMapView) {
        mContext = context;
        this.mBDMapView = mBDMapView;
        
        mMapView = mBDMapView.getMapView();
        mBaiduMap = mBDMapView.getBaiduMap();
        
        float maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        // The cast truncates toward zero: a maximum of 21 gives 14, and 20.5 gives 13 (13.5
        // truncated).
        MAX_CLUSTER_ZOOM = (int)(maxZoomLevel - 7);
    }
    
    /**
     * Returns the live array, not a copy, so callers see and share the changes made by the add and
     * remove mark methods.
     */
    public SparseArray<Marker> getMarkDataMap() {
        return markDataMap;
    }
    
    public SparseArray<RMMarkData> getMarkerDataHashMap() {
        return markerDataHashMap;
    }
    
    /**
     * Returns the live map keyed by vehicle name; changes made through it affect the duplicate
     * checks in filterMap and the updates that require a known name.
     */
    public HashMap<String, RMGPSData> getAllData() {
        return allData;
    }
    
    /**
     * Returns the live cluster list that clusterAlgorithm and the update methods walk and change.
     */
    public List<RMBDClusterItem> getClusterList() {
        return clusterList;
    }
    
    public HashMap<String, RMGPSData> getVehicleMapOnPaint() {
        return vehicleMapOnPaint;
    }
    
    /**
     * 重置地图中心
     */
    @Override
    public void SetMapCenter(double Lat, double Lon) {
        // Keeps the zoom reported by mBDMapView and only moves the target, with an animated
        // transition.
        LatLng ll = new LatLng(Lat, Lon);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(mBDMapView.getZoom());
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
    
    /**
     * 重置级别
     */
    @Override
    public void SetMapZoomLevel(int nLevel) {
        // Levels outside the map's inclusive range are ignored without any change or signal; for
        // example, with a range of 4 to 21, a request for 22 does nothing. A valid level is
        // applied at once, without the animation used by SetMapCenter.
        float level = nLevel;
        float minLevel = mBaiduMap.getMinZoomLevel();
        float maxLevel = mBaiduMap.getMaxZoomLevel();
        if (level >= minLevel && level <= maxLevel) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(level);
            mBaiduMap.setMapStatus(u);
            
        }
    }
    
    /**
     * 添加车辆GPS图标到地图 listgps：实时车辆数据包含设备id
     */
    @Override
    public synchronized void AddVehicleGPSOnMap(List<RMGPSData> listgps) {
        // Taken before the empty-input return, so even an empty call refreshes the projection used
        // by the single-vehicle UpdateVehicleGPS.
        mProjection = mBaiduMap.getProjection();
        if(listgps == null || listgps.isEmpty()) {
            return;
        }
        
        // filterMap has side effects even when this method returns early here: in normal calls it
        // records new names in allData, and in every call it records off-screen vehicles in
        // vehicleMapOnPaint.
        List<RMGPSData> visibleMapData = filterMap(listgps);
        if(visibleMapData.isEmpty())
            return;
        
        // Vehicles that fall inside existing clusters are added to those clusters and redrawn
        // inside clusterAlgorithm itself; only the newly created clusters come back in this list.
        List<RMBDClusterItem> cList = clusterAlgorithm(visibleMapData);
        if(cList.isEmpty())
            return;
        
        // New clusters are drawn before they are appended, so later calls can match incoming
        // vehicles against them.
        addClusterItemToMapVehicle(cList);
        clusterList.addAll(cList);
    }
    
    /**
     * 重置所有聚合点
     */
    protected void resetClusterAll() {
        
        // A cluster shows either its count marker or its vehicle markers, so only one of the two
        // kinds is removed for each item.
        for(RMBDClusterItem item : clusterList){
            if(item.getMarker() != null){
                item.getMarker().remove();
            }else{
                HashMap<String, Marker> noClusterMap = item.getNoClusterMap();
                Collection<Marker> values = noClusterMap.values();
                for(Marker marker:values){
                    if(marker != null)
                        marker.remove();
                }
                noClusterMap.clear();
            }
        }
        
        clusterList.clear();
        vehicleMapOnPaint.clear();
        // The flag makes filterMap skip the allData duplicate check. Without it, every vehicle
        // would already be known and nothing would be redrawn. The flag is reset to false right
        // after the call.
        isZoomChangeAdd = true;// 为外面所有点回调
        // A snapshot of every known vehicle; all of them are tested again against the current
        // visible area and clustered again from an empty cluster list.
        ArrayList<RMGPSData> data = new ArrayList<RMGPSData>(allData.values());
        AddVehicleGPSOnMap(data);
        isZoomChangeAdd = false;
    }
    
    /**
     * 地图移动,不需要绘制（但需要删除的）
     */
    protected void mapMoveNoPaint() {
        // Only the vehicles known to be off screen are fed back in; the map is cleared first so
        // that filterMap puts back the ones still outside, while the ones now visible are
        // clustered against the existing clusters.
        ArrayList<RMGPSData> data = new ArrayList<RMGPSData>(vehicleMapOnPaint.values());
        vehicleMapOnPaint.clear();
        isZoomChangeAdd = true;// 为外面所有点回调
        AddVehicleGPSOnMap(data);
        isZoomChangeAdd = false;
    }
    
    /**
     * 更新所有聚合点屏幕坐标
     */
    protected void updateClusterItemPointData(com.baidu.mapapi.model.LatLng southwest, com.baidu.mapapi.model.LatLng northeast, double xScale, double yScale) {
        // Recomputes each cluster's screen point from its fixed mLatLng using the given corners
        // and scales; when the conversion gives null, the old point is kept. Membership tests in
        // clusterAlgorithm then use these new points.
        if (clusterList == null || clusterList.isEmpty()) {
            return;
        }
        for (RMBDClusterItem clusterItem : clusterList) {
            Point point = PointUtil.changeBDPoint(southwest, northeast, clusterItem.mLatLng, xScale, yScale);
            if (point != null)
                clusterItem.mPoint = point;
        }
    }
    
    /*
     * 车辆数据上图
     */
    protected void addClusterItemToMapVehicle(List<RMBDClusterItem> cList) {
        // Draws clusters that have no markers yet. Three or more vehicles give one count marker at
        // the cluster's LatLng, and fewer give one marker per vehicle at its own position, keyed
        // by name in noClusterMap; for example, 2 vehicles give two vehicle markers and 5 give one
        // marker showing 5.
        if(cList != null && !cList.isEmpty()){
            for(RMBDClusterItem mClusterItem:cList){
                HashMap<String, RMGPSData> map = mClusterItem.getDataMap();
                if(mClusterItem.getDataMap().size() >= MAX_CLUSTER_NUM){
                    // 车辆不少于三则为聚合marker
                    MarkerOptions option = new MarkerOptions();
                    option.icon(getClusterIcon(map.size())).position(mClusterItem.mLatLng).zIndex(9);
                    Marker marker = (Marker)mBaiduMap.addOverlay(option);
                    // The title carries the marker kind as text, RMMap.MARKER_CLUSTER here;
                    // vehicle and station markers get their own constants.
                    marker.setTitle(String.valueOf(RMMap.MARKER_CLUSTER));
                    mClusterItem.setMarker(marker);
                }else{
                    // 车辆小于三则为单独的marker
                    Collection<RMGPSData> values = map.values();
                    for(RMGPSData gpsData:values){
                        LatLng latLng = new LatLng(gpsData.getRmGPSPoint().getLatitude(), gpsData.getRmGPSPoint().getLongitude());
                        View vehicleView = ViewUtil.getVehicleView(mContext, gpsData, this.vehicleView);
                        // A vehicle whose view can't be built gets no marker and no noClusterMap
                        // entry, yet it stays in the cluster's data map.
                        if(vehicleView == null)
                            continue;
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(vehicleView);
                        OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).zIndex(9);
                        Marker marker = (Marker)mBaiduMap.addOverlay(markerOptions);
                        marker.setTitle(String.valueOf(RMMap.MARKER_VEHICLE));
                        mClusterItem.getNoClusterMap().put(gpsData.getVehicleName(), marker);
                    }
                }
            }
        }
    }
    
    /*
     * 判断经纬度是否在当前地图可视范围内
     */
    private boolean isVisibleMap(LatLng latLng) {
        // Uses the bound kept by mBDMapView, not the bound of the current map status.
        LatLngBounds bound = mBDMapView.getBound();
        if(bound.contains(latLng)){
            return true;
        }else{
            return false;
        }
    }
    
    /*
     * 过滤掉不在可视区域的车辆
     */
    private List<RMGPSData> filterMap(List<RMGPSData> listgps) {
        // Splits the input into visible vehicles, which are returned, and off-screen ones, which
        // go to vehicleMapOnPaint; in normal calls it also keeps each name from being handled
        // twice.
        List<RMGPSData> result = new ArrayList<RMGPSData>();
        
        for(int i = 0; i < listgps.size(); i++){
            RMGPSData gpsData = listgps.get(i);
            String vehicleName = gpsData.getVehicleName();
            
            // With the flag off, a name already in allData is skipped entirely and a new name is
            // stored first. For the list [A, B, A] with A and B unknown, the first A and B are
            // stored and tested, and the second A is skipped. With the flag on, every entry passes
            // and allData is left as it is.
            if(!isZoomChangeAdd){// 如果这里屏蔽存在突然越界而引起的两次add的问题，增加需要判断是否存在
                if(allData.containsKey(vehicleName)){
                    continue;
                }else{
                    allData.put(vehicleName, gpsData);
                }
                
            }
            
            // Every vehicle that passes lands in exactly one place, the result list or
            // vehicleMapOnPaint, so a visible vehicle is never also kept as off-screen by this
            // call.
            LatLng latLng = new LatLng(gpsData.getRmGPSPoint().getLatitude(), gpsData.getRmGPSPoint().getLongitude());
            if(isVisibleMap(latLng)){
                // 可视区域的添加到结果集
                result.add(gpsData);
            }else{
                // 非可视区域的放置再集合中
                vehicleMapOnPaint.put(vehicleName, gpsData);
            }
        }
        
        return result;
    }
    
    /*
     * 聚类算法
     */
    private List<RMBDClusterItem> clusterAlgorithm(List<RMGPSData> listgps) {
        // Each vehicle is turned into a screen point from the corners and scales of mBDMapView. It
        // joins the first existing cluster whose point contains it, else the first cluster made
        // earlier in this call, else it seeds a new cluster. Existing clusters that gained
        // vehicles are redrawn here, and only the new clusters are returned, still without
        // markers.
        Log.e("devlog", "start-clusterAlgorithm-"+System.currentTimeMillis());
        List<RMBDClusterItem> cList = new ArrayList<RMBDClusterItem>();
        for(RMGPSData gpsData:listgps){
            boolean isexist = false;
            String vehicleName = gpsData.getVehicleName();
            LatLng latLng = new LatLng(gpsData.getRmGPSPoint().getLatitude(), gpsData.getRmGPSPoint().getLongitude());
            // The south-west corner is passed first, as in updateClusterItemPointData.
            Point point = PointUtil.changeBDPoint(mBDMapView.mSouthWestLatlng, mBDMapView.mNorthEastLatlng, latLng, mBDMapView.xScale, mBDMapView.yScale);
            // A vehicle with no screen point is left out of every cluster, yet filterMap has
            // already stored it in allData, so later normal AddVehicleGPSOnMap calls skip it too.
            if(point == null)
                continue;
            
            // The first match in list order wins, so where two clusters overlap, the older one
            // takes the vehicle; the name is queued in addList for the redraw below.
            for (RMBDClusterItem clusterItem : clusterList) {
                if(PointUtil.isContains(clusterItem.mPoint, point)){
                    clusterItem.getDataMap().put(vehicleName, gpsData);
                    clusterItem.addList.add(vehicleName);
                    isexist = true;
                    break;
                }
            }
            
            // A vehicle that joined an existing cluster above neither joins nor seeds a new one.
            for (RMBDClusterItem clusterItem : cList) {
                // New clusters have no markers yet, so joining one only raises its data map and
                // lastCount; addClusterItemToMapVehicle later draws it from the data map size.
                if(!isexist && PointUtil.isContains(clusterItem.mPoint, point)){
                    clusterItem.getDataMap().put(vehicleName, gpsData);
                    clusterItem.lastCount++;// 本次不存在，放置再结果集合中（增加车辆）
                    isexist = true;// 已经存在，放置再聚合点中（不增加车辆）
                    break;
                }
            }
            if(!isexist){
                // 如果不存在聚合点，则重新建立聚合点
                RMBDClusterItem clusterItem = new RMBDClusterItem(mContext, gpsData, point, RMMap.distance);
                // Counts the seeding vehicle.
                clusterItem.lastCount++;
                cList.add(clusterItem);
            }
        }
        
        // Existing clusters that gained vehicles are redrawn. If one was below 3 and now holds 3
        // or more, the last vehicle marker is reused as the count marker (an emptied cluster gets
        // a new one) and the others are removed. If it is still below 3, a marker is added for
        // each name in addList. If it was already a cluster, only its count icon changes. Then
        // addList is emptied and lastCount holds the count drawn.
        for (RMBDClusterItem clusterItem : clusterList) {
            if(!clusterItem.addList.isEmpty()){
                // 已有聚合点中有新增车辆
                int size = clusterItem.getDataMap().size();
                // lastCount is the count drawn before this call and size the count now, and the
                // pair picks the redraw. For example, 2 then 4 turns the vehicle markers into a
                // count marker; 1 then 2 adds one vehicle marker; 5 then 7 changes the icon to 7.
                if(clusterItem.lastCount < MAX_CLUSTER_NUM){
                    if(size >= MAX_CLUSTER_NUM){
                        
                        HashMap<String, Marker> noClusterMap = clusterItem.getNoClusterMap();
                        // The last entry in HashMap iteration order is kept and turned into the
                        // count marker, and every other vehicle marker is removed.
                        int index=0;
                        
                        Set<Entry<String, Marker>> entrySet = noClusterMap.entrySet();
                        for (Entry<String, Marker> entry : entrySet) {
                            if(index == noClusterMap.size()-1){
                                BitmapDescriptor icon = getClusterIcon(clusterItem.getDataMap().size());
                                Marker value = entry.getValue();
                                value.setIcon(icon);
                                value.setPosition(clusterItem.mLatLng);// 由车辆转换成聚合点是需要更换marker位置
                                value.setTitle(String.valueOf(RMMap.MARKER_CLUSTER));
                                clusterItem.setMarker(value);
                            }else if(entry.getValue() != null)
                                entry.getValue().remove();
                            index++;
                        }
                        
                        // After the loop, the count marker is the only marker of this cluster, so
                        // noClusterMap is emptied to match.
                        clusterItem.getNoClusterMap().clear();
                        if(clusterItem.getMarker() == null){// 已清空的聚合点没有可复用的marker
                            Marker marker = (Marker)mBaiduMap.addOverlay(new MarkerOptions().icon(getClusterIcon(size)).position(clusterItem.mLatLng).zIndex(9));
                            marker.setTitle(String.valueOf(RMMap.MARKER_CLUSTER));
                            clusterItem.setMarker(marker);
                        }
                    }else{
                        // Only the names added in this call get markers; vehicles already shown
                        // keep theirs.
                        Iterator<String> iterator = clusterItem.addList.iterator();
                        while(iterator.hasNext()){
                            String vehicleName = iterator.next();
                            RMGPSData gpsData = clusterItem.getDataMap().get(vehicleName);
                            LatLng latLng = new LatLng(gpsData.getRmGPSPoint().getLatitude(),gpsData.getRmGPSPoint().getLongitude());
                            View vehicleView = ViewUtil.getVehicleView(mContext, gpsData, this.vehicleView);
                            if(vehicleView == null) 
                                continue;
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(vehicleView);
                            OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).zIndex(9);
                            Marker marker = (Marker)mBaiduMap.addOverlay(markerOptions);
                            marker.setTitle(String.valueOf(RMMap.MARKER_VEHICLE));
                            clusterItem.getNoClusterMap().put(vehicleName, marker);
                        }
                    }
                }else if(clusterItem.lastCount >= MAX_CLUSTER_NUM){
                    // 更改聚合点对应的角标图
                    BitmapDescriptor icon = getClusterIcon(size);
                    // A cluster that was already at 3 or more already has a count marker, so only
                    // its icon is replaced.
                    clusterItem.getMarker().setIcon(icon);
                }
                clusterItem.addList.clear();
                // Storing the drawn count here lets the next call compare against what is shown on
                // the map.
                clusterItem.setLastCount(size);
            }
        }
        Log.e("devlog", "end-clusterAlgorithm-"+System.currentTimeMillis());
        return cList;
    }
    
    // 根据车辆数量队角标显示样式进行处理
    public BitmapDescriptor getClusterIcon(int size) {
        // Chooses the badge background by the number of digits through integer division: 7 gives
        // digits1, 42 gives digits2, 360 gives digits3, and 1500 or more gives digits4.
        if(size/10 < 1){
            return BitmapDescriptorFactory.fromView(getView(size, R.drawable.rmmap_cluster_digits1));
        }else if((size/100) < 1){
            return BitmapDescriptorFactory.fromView(getView(size, R.drawable.rmmap_cluster_digits2));
        }else if((size/1000) < 1){
            return BitmapDescriptorFactory.fromView(getView(size, R.drawable.rmmap_cluster_digits3));
        }else{
            return BitmapDescriptorFactory.fromView(getView(size, R.drawable.rmmap_cluster_digits4));
        }
    }
    
    // 获取聚合点角标view
    @SuppressLint("InflateParams")
    public View getView(int size, int resId) {
        // Inflated once on first use; every later call returns the same view object with new
        // content.
        if(clusterItemView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            clusterItemView = inflater.inflate(R.layout.rmmap_cluster_marker, null);
        }
        // The background and the number are both set on each call, so no value is left over from
        // the previous icon.
        TextView textView = clusterItemView.findViewById(R.id.cluster_marker_txt);
        RelativeLayout layout = clusterItemView.findViewById(R.id.cluter_marker);
        layout.setBackgroundResource(resId);
        textView.setText(String.valueOf(size));
        return clusterItemView;
    }
    
    /*
     * 更新车辆GPS数据
     */
    @Override
    public void UpdateVehicleGPS(String vehicleName, RMGPSData gpsData) {
        // Only names already in allData are updated; an unknown name is ignored here, so new
        // vehicles have to come in through AddVehicleGPSOnMap.
        Log.e("devlog","UpdateVehicleGPS");
        if(gpsData == null || gpsData.getRmGPSPoint() == null)
            return;
        
        if(!allData.containsKey(vehicleName)){
            return;
        }
        
        allData.put(vehicleName, gpsData);
        
        RMGPSPoint rmGPSPoint = gpsData.getRmGPSPoint();
        LatLng latLng = new LatLng(rmGPSPoint.getLatitude(), rmGPSPoint.getLongitude());
        
        // An off-screen vehicle already recorded as off screen only has its stored data refreshed.
        // An off-screen vehicle still held by a cluster goes on to the cluster walk below, where
        // it is moved out of its cluster.
        if(!isVisibleMap(latLng)){
            if(vehicleMapOnPaint.containsKey(vehicleName)){
                vehicleMapOnPaint.put(vehicleName, gpsData);
                return;
            }
        }else{
            // 在可视区域内，如果存在则移除
            if(vehicleMapOnPaint.containsKey(vehicleName)){
                vehicleMapOnPaint.remove(vehicleName);
            }
        }
        
        // The first cluster whose point contains the new position takes the vehicle and any other
        // cluster holding it gives it up. If none takes it, its marker starts a new cluster.
        boolean isOut = true;// 开始认为是出于聚合点之外
        
        // A list iterator lets empty clusters be dropped while walking; only the item is removed,
        // since an empty cluster's markers are not touched here.
        ListIterator<RMBDClusterItem> listIterator = clusterList.listIterator();
        while(listIterator.hasNext()){
            RMBDClusterItem next = listIterator.next();
            HashMap<String, RMGPSData> dataMap = next.getDataMap();
            if(dataMap.isEmpty()){
                listIterator.remove();
                continue;
            }
            HashMap<String, Marker> noClusterMap = next.getNoClusterMap();
            if(dataMap.containsKey(vehicleName)){
                // Converted with the projection stored by the latest AddVehicleGPSOnMap call, not
                // with the corners and scales used by clusterAlgorithm.
                Point screenPoint = PointUtil.changeFromBDLatLng(rmGPSPoint, mProjection);
                // The vehicle leaves this cluster when an earlier cluster already took it or when
                // this cluster's point no longer contains its new position.
                if(!isOut || !PointUtil.isContains(next.mPoint, screenPoint)){
                    // 移出该聚合点
                    if(dataMap.size() > MAX_CLUSTER_NUM){
                        next.getMarker().remove();
                        dataMap.remove(vehicleName);
                        // 设置新的marker
                        MarkerOptions option = new MarkerOptions();
                        option.icon(getClusterIcon(dataMap.size())).position(next.mLatLng).zIndex(9);
                        Marker marker = (Marker)mBaiduMap.addOverlay(option);
                        marker.setTitle(String.valueOf(RMMap.MARKER_CLUSTER));
                        next.setMarker(marker);
                    }else if(dataMap.size() == MAX_CLUSTER_NUM){
                        // 消除点聚合点
                        next.getMarker().remove();
                        next.setMarker(null);
                        dataMap.remove(vehicleName);
                        // 还原剩余的正常点
                        Set<String> keySet = dataMap.keySet();
                        for (String key : keySet) {
                            RMGPSData itemData = dataMap.get(key);
                            View vehicleView = ViewUtil.getVehicleView(mContext, itemData, this.vehicleView);
                            if(vehicleView == null) 
                                continue;
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(vehicleView);
                            LatLng latGPS = new LatLng(dataMap.get(key).getRmGPSPoint().getLatitude(),dataMap.get(key).getRmGPSPoint().getLongitude());
                            OverlayOptions markerOptions = new MarkerOptions().position(latGPS).icon(icon).zIndex(9);
                            Marker marker = (Marker)mBaiduMap.addOverlay(markerOptions);
                            marker.setTitle(String.valueOf(RMMap.MARKER_VEHICLE));
                            noClusterMap.put(key, marker);
                        }
                    }else{
                        
                        // Below 3, only this vehicle's own marker is removed; the other vehicle
                        // markers stay where they are.
                        Set<String> keySet = dataMap.keySet();
                        for (String key : keySet) {
                            if(key.equals(vehicleName) && noClusterMap.containsKey(key)){
                                Marker marker = noClusterMap.get(key);
                                if(marker != null){
                                    marker.remove();
                                    noClusterMap.remove(key);
                                    break;
                                }
                            }
                        }
                        dataMap.remove(vehicleName);
                    }
                }else{
                    // 1，点在聚合点内,更新点数据
                    // 2，点从聚合点外进入该聚合点内，所以应该属于新增加的
                    dataMap.put(vehicleName, gpsData);
                    if(dataMap.size() < MAX_CLUSTER_NUM){
                        Set<String> keySet = noClusterMap.keySet();
                        for (String key : keySet) {
                            if(key.equals(vehicleName)){
                                Marker marker = noClusterMap.get(key);
                                marker.setPosition(latLng);//更新marker位置
                                break;
                            }
                        }
                    }else{
                        if(next.getMarker() != null){
                            next.getMarker().setPosition(next.mLatLng);//更新marker位置
                        }
                    }
                    // Marks the vehicle as placed, so later clusters that still hold it give it
                    // up, and no later cluster takes it.
                    isOut = false;
                }
            }else{
                Point screenPoint = PointUtil.changeFromBDLatLng(rmGPSPoint, mProjection);
                // A vehicle not held by this cluster joins it only if no earlier cluster took it
                // and the point contains the new position.
                if(isOut && PointUtil.isContains(next.mPoint, screenPoint)){
                    // 点从聚合点外进入该聚合点内
                    if(dataMap.size() >= MAX_CLUSTER_NUM){
                        next.getMarker().remove();
                        dataMap.put(vehicleName, gpsData);
                        MarkerOptions option = new MarkerOptions();
                        option.icon(getClusterIcon(dataMap.size())).position(next.mLatLng).zIndex(9);
                        Marker marker = (Marker)mBaiduMap.addOverlay(option);
                        marker.setTitle(String.valueOf(RMMap.MARKER_CLUSTER));
                        next.setMarker(marker);
                    }else if((dataMap.size() + 1) == MAX_CLUSTER_NUM){
                        // 移除已有的两个车辆点
                        Set<String> keySet = dataMap.keySet();
                        for (String key : keySet) {
                            if(noClusterMap.containsKey(key)){
                                Marker marker = noClusterMap.get(key);
                                if(marker != null){
                                    marker.remove();
                                    noClusterMap.remove(key);
                                }
                            }
                        }
                        dataMap.put(vehicleName, gpsData);
                        
                        MarkerOptions option = new MarkerOptions();
                        option.icon(getClusterIcon(dataMap.size())).position(next.mLatLng).zIndex(9);
                        Marker marker = (Marker)mBaiduMap.addOverlay(option);
                        marker.setTitle(String.valueOf(RMMap.MARKER_CLUSTER));
                        next.setMarker(marker);
                    }else{
                        // With 0 or 1 vehicles the cluster stays below 3, and the newcomer only
                        // gets its own marker; if its view can't be built it stays in the data map
                        // without one.
                        dataMap.put(vehicleName, gpsData);
                        View vehicleView = ViewUtil.getVehicleView(mContext, dataMap.get(vehicleName), this.vehicleView);
                        if(vehicleView != null) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(vehicleView);
                            OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).zIndex(9);
                            Marker marker = (Marker)mBaiduMap.addOverlay(markerOptions);
                            marker.setTitle(String.valueOf(RMMap.MARKER_VEHICLE));
                            noClusterMap.put(vehicleName, marker);
                        }
                    }
                    isOut = false;
                }
            }
            // Every cluster visited records its current size as the drawn count, whether or not it
            // changed.
            next.setLastCount(dataMap.size());
        }
        
        // No cluster took the vehicle, so it seeds a new cluster at its own screen point, with its
        // marker already in noClusterMap; if no view can be built, nothing is added.
        if(isOut){
            View vehicleView = ViewUtil.getVehicleView(mContext, gpsData, this.vehicleView);
            if(vehicleView != null) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(vehicleView);
                OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).zIndex(9);
                Marker marker = (Marker)mBaiduMap.addOverlay(markerOptions);
                marker.setTitle(String.valueOf(RMMap.MARKER_VEHICLE));
                RMBDClusterItem clusterItem = new RMBDClusterItem(mContext, gpsData, PointUtil.changeFromBDLatLng(rmGPSPoint, mProjection), RMMap.distance);
                clusterItem.getNoClusterMap().put(vehicleName, marker);
                clusterItem.lastCount++;
                clusterList.add(clusterItem);
            }
        }
        // 锁定车辆
        if (!"".equals(lockVehicle)) {
            SetVehicleToMapCenter(lockVehicle);
        }
    }
    
    @Override
    public void UpdateVehicleGPS(List<RMGPSData> gpsList) {
        Log.e("FragmentRealTimeMap2","UpdateVehicleGPS--start:"+gpsList.size()+"--"+System.currentTimeMillis());
        // Only names already in allData are handled; unknown names in the list are skipped without
        // any change.
        if(gpsList != null && !gpsList.isEmpty()){
            for(int i = 0;i < gpsList.size();i++){
                RMGPSData gpsData = gpsList.get(i);
                String vehicleName = gpsData.getVehicleName();
                LatLng latLng = new LatLng(gpsData.getRmGPSPoint().getLatitude(), gpsData.getRmGPSPoint().getLongitude());
                // The screen point is computed before the visibility check. A visible vehicle
                // inside an existing cluster is either updated or added to it. A vehicle that left
                // a cluster, or the visible area, is removed from it. If no cluster takes a visible
                // vehicle, it starts a new one, drawn by updateUI like the other changes.
                Point point = PointUtil.changeBDPoint(mBDMapView.mSouthWestLatlng, mBDMapView.mNorthEastLatlng, latLng, mBDMapView.xScale, mBDMapView.yScale);
                // allData takes the new data before the visibility test, so it holds the latest
                // position even for vehicles that are off screen.
                if(allData.containsKey(vehicleName)){
                    allData.put(vehicleName, gpsData);
                    // A visible vehicle is taken off the off-screen map and matched against the
                    // clusters; markers are not touched here, only the per-cluster lists.
                    if(isVisibleMap(latLng)){
                        vehicleMapOnPaint.remove(vehicleName);
                        boolean isOut = true;// 开始认为是出于聚合点之外
                        for (RMBDClusterItem clusterItem : clusterList) {
                            HashMap<String, RMGPSData> dataMap = clusterItem.getDataMap();
                            ArrayList<String> addList = clusterItem.addList;
                            ArrayList<String> updateList = clusterItem.updateList;
                            ArrayList<String> removeList = clusterItem.removeList;
                            // The first cluster whose point contains the position takes the
                            // vehicle: as an update if it already held it, as an addition if not.
                            if(isOut && PointUtil.isContains(clusterItem.mPoint, point)){
                                // 在聚合点内
                                if(dataMap.containsKey(vehicleName)){
                                    dataMap.put(vehicleName, gpsData);
                                    updateList.add(vehicleName);
                                }else{
                                    dataMap.put(vehicleName, gpsData);
                                    addList.add(vehicleName);
                                }
                                isOut = false;
                            }else{
                                // A cluster that doesn't take the vehicle but still holds it gives
                                // it up and queues the name for removal; clusters that never held
                                // it are left alone.
                                if(dataMap.containsKey(vehicleName)){
                                    // 不在聚合点内，需要移除
                                    dataMap.remove(vehicleName);
                                    removeList.add(vehicleName);
                                }else{
                                    continue;
                                }
                            }
                        }
                        // 全部聚合点都不在的话，就新聚合点
                        if(isOut){
                            // The new cluster's only record of its vehicle is its addList, which
                            // updateUI reads to draw it.
                            RMBDClusterItem clusterItem = new RMBDClusterItem(mContext, gpsData, point, RMMap.distance);
                            clusterItem.addList.add(vehicleName);
                            clusterList.add(clusterItem);
                        }
                    }else{
                        // A vehicle that left the visible area is recorded as off screen and taken
                        // out of every cluster that held it.
                        vehicleMapOnPaint.put(vehicleName, gpsData);
                        for (RMBDClusterItem clusterItem : clusterList) {
                            if(clusterItem.getDataMap().remove(vehicleName) != null)
                                clusterItem.removeList.add(vehicleName);
                        }
                    }
                }
            }
            Log.e("FragmentRealTimeMap2","UpdateVehicleGPS--end:"+gpsList.size()+"--"+System.currentTimeMillis());
            // Called once after the whole list, so each cluster is redrawn once per batch, however
            // many of its vehicles changed.
            updateUI();
            // 锁定车辆
            if (!"".equals(lockVehicle)) {
                SetVehicleToMapCenter(lockVehicle);
            }
        }
    }
    
    /**
     * Leaves clusters that stay at or above MAX_CLUSTER_NUM with the same count as drawn. Otherwise
     * it switches between the cluster and vehicle-marker states at MAX_CLUSTER_NUM or applies the
     * add, update and remove lists to the vehicle markers. Every cluster's lists are then cleared
     * and lastCount holds the count drawn.
     */
    private void updateUI() {
        for(RMBDClusterItem clusterItem:clusterList){
            ArrayList<String> addList = clusterItem.addList;
            ArrayList<String> updateList = clusterItem.updateList;
            ArrayList<String> removeList = clusterItem.removeList;
            HashMap<String, RMGPSData> dataMap = clusterItem.getDataMap();
            int lastCount = clusterItem.getLastCount();
            int size = dataMap.size();
            // A cluster still at 3 or more with the same count is left as it is; a cluster that
            // swapped one vehicle for another keeps its icon, since only the count is shown.
            if(lastCount == size && size >= MAX_CLUSTER_NUM){// 过滤掉数目没有改变的聚合点
            }else if(size >= MAX_CLUSTER_NUM){
                // Still a cluster with a new count, for example 4 becoming 6: only the icon
                // changes.
                if(lastCount >= MAX_CLUSTER_NUM){
                    // 更改聚合点对应的角标图
                    BitmapDescriptor icon = getClusterIcon(clusterItem.getDataMap().size());
                    clusterItem.getMarker().setIcon(icon);
                }else{// 变为聚合状态
                    // Going from below 3 to 3 or more reuses the last vehicle marker in iteration
                    // order as the count marker and removes the rest.
                    HashMap<String, Marker> noClusterMap = clusterItem.getNoClusterMap();
                    int index=0;
                    
                    Set<Entry<String, Marker>> entrySet = noClusterMap.entrySet();
                    for (Entry<String, Marker> entry : entrySet) {
                        if(index == noClusterMap.size()-1){
                            BitmapDescriptor icon = getClusterIcon(clusterItem.getDataMap().size());
                            Marker value = entry.getValue();
                            value.setIcon(icon);
                            value.setPosition(clusterItem.mLatLng);// 由车辆转换成聚合点是需要更换marker位置
                            value.setTitle(String.valueOf(RMMap.MARKER_CLUSTER));
                            clusterItem.setMarker(value);
                        }else if(entry.getValue() != null)
                            entry.getValue().remove();
                        index++;
                    }
                    
                    clusterItem.getNoClusterMap().clear();
                    if(clusterItem.getMarker() == null){// 本次新建的聚合点还没有marker
                        Marker marker = (Marker)mBaiduMap.addOverlay(new MarkerOptions().icon(getClusterIcon(size)).position(clusterItem.mLatLng).zIndex(9));
                        marker.setTitle(String.valueOf(RMMap.MARKER_CLUSTER));
                        clusterItem.setMarker(marker);
                    }
                }
            }else{// 还是非聚合状态，只需要更改点即可
                HashMap<String, Marker> noClusterMap = clusterItem.getNoClusterMap();
                
                // Still below 3, as before: the queued vehicles' markers are removed, for example
                // 2 becoming 1.
                if(lastCount < MAX_CLUSTER_NUM){
                    Iterator<String> itRemove = removeList.iterator();
                    while(itRemove.hasNext()){
                        String next = itRemove.next();
                        noClusterMap.get(next).remove();
                        noClusterMap.remove(next);
                    }
                    removeList.clear();
                }else{// 变为非聚合状态
                    // Falling from 3 or more to below 3 replaces the count marker with one marker
                    // for each remaining vehicle, so the update queue is dropped and every
                    // remaining name is queued to be added.
                    clusterItem.getMarker().remove();// 先移除聚合点
                    clusterItem.setMarker(null);
                    updateList.clear();
                    addList.clear();
                    addList.addAll(dataMap.keySet());// 剩余车辆都单独添加
                }
                
                // Newcomers, and in the branch just above every remaining vehicle, get their own
                // markers; a vehicle whose view can't be built is skipped.
                Iterator<String> iterator = addList.iterator();// 单独添加点
                while(iterator.hasNext()){
                    String vehicleName = iterator.next();
                    View vehicleView = ViewUtil.getVehicleView(mContext, dataMap.get(vehicleName), this.vehicleView);
                    if(vehicleView == null) 
                        continue;
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromView(vehicleView);
                    LatLng latLng = new LatLng(dataMap.get(vehicleName).getRmGPSPoint().getLatitude(),dataMap.get(vehicleName).getRmGPSPoint().getLongitude());
                    OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).zIndex(9);
                    Marker marker = (Marker)mBaiduMap.addOverlay(markerOptions);
                    marker.setTitle(String.valueOf(RMMap.MARKER_VEHICLE));
                    clusterItem.getNoClusterMap().put(vehicleName, marker);
                }
                addList.clear();
                
                // Vehicles that stayed in the cluster have their markers moved to the new
                // position.
                Iterator<String> itUpdate = updateList.iterator();// 更新点位置
                while(itUpdate.hasNext()){
                    String next = itUpdate.next();
                    RMGPSData rmGPSData = dataMap.get(next);
                    LatLng latLng = new LatLng(rmGPSData.getRmGPSPoint().getLatitude(), rmGPSData.getRmGPSPoint().getLongitude());
                    noClusterMap.get(next).setPosition(latLng);
                }
                updateList.clear();
            }
            // The lists are cleared in every branch, including the unchanged-cluster one, so no
            // entry carries over into the next batch.
            addList.clear();
            updateList.clear();
            removeList.clear();
            clusterItem.setLastCount(size);
        }
    }
    
    /*
     * 根据车辆名称移除车辆
     */
    @Override
    public void RemoveVehicle(String vehicleName) {
        // Null and empty names are ignored. The vehicle always leaves allData; an off-screen
        // vehicle only leaves the off-screen map, since it has no marker.
        if(vehicleName == null || "".equals(vehicleName))
            return;
        
        allData.remove(vehicleName);
        
        if(vehicleMapOnPaint.containsKey(vehicleName)){
            vehicleMapOnPaint.remove(vehicleName);
        }else{
            // Walks every cluster, dropping empty ones from the list, and takes the vehicle out of
            // whichever cluster holds it.
            ListIterator<RMBDClusterItem> listIterator = clusterList.listIterator();
            while(listIterator.hasNext()){
                RMBDClusterItem next = listIterator.next();
                HashMap<String, RMGPSData> dataMap = next.getDataMap();
                if(dataMap.size() == 0){
                    listIterator.remove();
                }
                HashMap<String, Marker> noClusterMap = next.getNoClusterMap();
                if(dataMap.containsKey(vehicleName)){
                    // Below 3 the vehicle has its own marker, which is removed with its entry.
                    if(dataMap.size() < MAX_CLUSTER_NUM){ // 如果所以存在的车辆小于3，那么直接移除即可
                        noClusterMap.get(vehicleName).remove();
                        noClusterMap.remove(vehicleName);
                        dataMap.remove(vehicleName);
                    }else{
                        // At exactly 3 the count marker goes and each of the two remaining
                        // vehicles gets its own marker.
                        if(dataMap.size() == MAX_CLUSTER_NUM){
                            // 消除点聚合点
                            next.getMarker().remove();
                            next.setMarker(null);
                            dataMap.remove(vehicleName);
                            // 还原剩余的正常点
                            Collection<RMGPSData> values = dataMap.values();
                            for(RMGPSData data:values){
                                LatLng latLng = new LatLng(data.getRmGPSPoint().getLatitude(), data.getRmGPSPoint().getLongitude());
                                View vehicleView = ViewUtil.getVehicleView(mContext, data, this.vehicleView);
                                if(vehicleView == null) 
                                    continue;
                                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(vehicleView);
                                OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).zIndex(9);
                                Marker marker = (Marker)mBaiduMap.addOverlay(markerOptions);
                                marker.setTitle(String.valueOf(RMMap.MARKER_VEHICLE));
                                noClusterMap.put(data.getVehicleName(), marker);
                            }
                        }else{
                            // Above 3 the count marker is replaced with one showing the smaller
                            // count, for example 6 becoming 5.
                            dataMap.remove(vehicleName);
                            next.getMarker().remove();
                            // 设置新的marker
                            MarkerOptions option = new MarkerOptions();
                            option.icon(getClusterIcon(dataMap.size())).position(next.mLatLng).zIndex(9);
                            Marker marker = (Marker)mBaiduMap.addOverlay(option);
                            marker.setTitle(String.valueOf(RMMap.MARKER_CLUSTER));
                            next.setMarker(marker);
                        }
                    }
                    // Keeps the drawn count in step for the next updateUI or clusterAlgorithm
                    // comparison.
                    next.setLastCount(dataMap.size());
                }
            }
        }
    }
    
    /*
     * 根据车辆名称查询实时数据
     */
    @Override
    public RMGPSData QueryGPSDataByVehicleName(String strVehiName) {
        // Returns null for a null or empty name and for a name not in allData.
        if(strVehiName == null || "".equals(strVehiName))
            return null;
        
        if(allData.containsKey(strVehiName)){
            return allData.get(strVehiName);
        }
        return null;
    }
    
    /**
     * 设置以名字锁定车辆或者取消锁定 lock： 为true时锁定车辆，为false时取消锁定
     */
    @Override
    public void LockVehicleByName(String strVehiName, boolean lock) {
        // Locking recenters at once at MAX_CLUSTER_ZOOM, and later updates keep recentering;
        // unlocking leaves the map where it is. The name is not checked, so locking an unknown
        // name stores it but moves nothing.
        if (strVehiName == null || "".equals(strVehiName))
            return;
        if (lock) {
            // 锁定车辆
            lockVehicle = strVehiName;
            SetVehicleToMapCenter(strVehiName);
        } else {
            // 取消锁定
            lockVehicle = "";
        }
    }
    
    /**
     * 通过车辆名移动地图中心到该车辆
     */
    @Override
    public void SetVehicleToMapCenter(String vehicleName) {
        // Only vehicles in allData can be centered; the zoom is always set to MAX_CLUSTER_ZOOM
        // with an animated move, whatever the current zoom.
        if (vehicleName == null || "".equals(vehicleName))
            return;
        if (allData.containsKey(vehicleName)) {
            RMGPSData gpsData = allData.get(vehicleName);
            LatLng latLng = new LatLng(gpsData.getRmGPSPoint().getLatitude(), gpsData.getRmGPSPoint().getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(MAX_CLUSTER_ZOOM);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }
    
    /*
     * 设置地图绘制模式 mapType: 地图类型
     */
    @Override
    public boolean SetMapDrawType(int mapType) {
        // Each RMMap type is passed to setMapType as an integer code; an unknown type changes
        // nothing and returns false.
        boolean ret = true;
        switch (mapType) {
        case RMMap.MAP_TYPE_NORMAL:
            mBaiduMap.setMapType(1);
            break;
        
        case RMMap.MAP_TYPE_SATELLITE:
            mBaiduMap.setMapType(2);
            break;
        
        case RMMap.MAP_TYPE_NONE:
            mBaiduMap.setMapType(3);
            break;
        
        default:
            ret = false;
            break;
        }
        
        return ret;
    }
    
    /*
     * 添加Mark图标
     */
    @Override
    public void AddMarkIconToMap(List<RMMarkData> pMarkData) {
        // A mark ID that already has a marker is skipped, so passing the same list twice adds
        // nothing new; the icon comes from a drawable in another package's R class.
        if (pMarkData == null)
            return;
        
        for (RMMarkData markData : pMarkData) {
            if (markDataMap.get(markData.getMarkID(), null) != null) {
                // 已经有了该对象了
                continue;
            }
            int resId = com.melbetra.forest.redforest.R.drawable.rmmap_mark_icon;
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(resId);
            
            int key = markData.getMarkID();
            LatLng latLng = new LatLng(markData.getRmGPSPoint().getLatitude(), markData.getRmGPSPoint().getLongitude());
            OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).zIndex(9);
            Marker marker = (Marker)mBaiduMap.addOverlay(markerOptions);
            marker.setTitle(String.valueOf(RMMap.MARKER_STATION));
            markDataMap.put(key, marker);
            markerDataHashMap.put(key, markData);
        }
    }
    
    /**
     * 移除地图中指定的Mark图标
     */
    @Override
    public void RemoveMarkIconFromMap(List<Integer> vMarkID) {
        // IDs with no marker are ignored; for a found ID the marker is taken off the map and both
        // arrays drop the entry.
        if (vMarkID == null) {
            return;
        }
        for (int markID : vMarkID) {
            Marker marker = markDataMap.get(markID, null);
            if (marker != null) {
                marker.remove();
                markDataMap.remove(markID);
                markerDataHashMap.remove(markID);
            }
        }
    }
    
    /**
     * 获取地图中心
     */
    @Override
    public RMGPSPoint GetMapCenter() {
        // Returns the target of the current map status, or null when the status has none.
        LatLng center = mBaiduMap.getMapStatus().target;
        if (center != null) {
            return new RMGPSPoint(center.latitude, center.longitude);
        }
        return null;
    }
    
    /**
     * 获取地图范围
     */
    @Override
    public List<RMGPSPoint> GetMapRange() {
        // Returns null when the status has no bound. Otherwise the corners come from projecting
        // the map view's pixel corners, while the bound's own corners are only printed. For
        // example, with a 1080 by 1920 view, north-east comes from (1080, 0) and south-west from
        // (0, 1920).
        LatLngBounds bound = mBaiduMap.getMapStatus().bound;
        if (bound == null)
            return null;
        List<RMGPSPoint> listPoints = new ArrayList<RMGPSPoint>();
        Projection projection = mBaiduMap.getProjection();
        
        LatLng northeastPoint1 = projection.fromScreenLocation(new Point(mMapView.getWidth(), 0));
        LatLng northeastPoint2 = bound.northeast;
        
        LatLng southwestPoint1 = projection.fromScreenLocation(new Point(0, mMapView.getHeight()));
        LatLng southwestPoint2 = bound.southwest;
        
        LatLng northwestPoint1 = projection.fromScreenLocation(new Point(0, 0));
        
        LatLng southeastPoint1 = projection.fromScreenLocation(new Point(mMapView.getWidth(), mMapView.getHeight()));
        
        System.out.println("northeastPoint1: " + northeastPoint1.toString());
        System.out.println("northeastPoint2: " + northeastPoint2.toString());
        System.out.println("southwestPoint1: " + southwestPoint1.toString());
        System.out.println("southwestPoint2: " + southwestPoint2.toString());
        System.out.println("northwestPoint1: " + northwestPoint1.toString());
        System.out.println("southeastPoint1: " + southeastPoint1.toString());
        // The four corners: NE, SW, NW, SE.
        listPoints.add(new RMGPSPoint(northeastPoint1.latitude, northeastPoint1.longitude));
        listPoints.add(new RMGPSPoint(southwestPoint1.latitude, southwestPoint1.longitude));
        listPoints.add(new RMGPSPoint(northwestPoint1.latitude, northwestPoint1.longitude));
        listPoints.add(new RMGPSPoint(southeastPoint1.latitude, southeastPoint1.longitude));
        
        return listPoints;
    }
    
    /*
     * 获取当前地图的缩放级别
     */
    @Override
    public int GetMapZoomLevel() {
        // The float zoom is truncated, so 15.7 is reported as 15.
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        return (int)mapStatus.zoom;
    }
}
