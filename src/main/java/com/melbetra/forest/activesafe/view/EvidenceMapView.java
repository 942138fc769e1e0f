/*
 * Shows an alarm and the track around it on a map. setData copies the track points and the alarm
 * record and computes a window of five minutes either side of the alarm start time. It then draws
 * the alarm marker and the track, converting each coordinate with BGPSTrans first. Points inside
 * the window get a blue marker and a red line colour, and points outside get a blue line colour.
 * Tapping any marker opens an info window about the alarm, a double tap is reported to the
 * MapListener, and the owner calls recycleMap on destroy.
 */
package com.melbetra.forest.activesafe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.ceiba.apis.BGPSTrans;
import com.melbetra.forest.activesafe.entity.AlarmType;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.DateUtils;
import com.melbetra.forest.utils.PathMap;
import com.melbetra.forest.utils.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EvidenceMapView extends LinearLayout {

    private Context mContext;
    private BaiduMap mBaiduMap;
    private long timeAfterAlarm; //报警时间后5分钟
    private long timeBeforeAlarm; //报警时间前5分钟
    /**
     * Added to and subtracted from the parsed start time in milliseconds, giving a window ten
     * minutes wide.
     */
    private static final long TIME_OFFSET = 300000; //5分钟时间偏移
    private MapView mapView;
    private MapListener mMapListener;
    /**
     * This view's own list; setData clears and refills it, so later changes to the caller's list
     * do not alter what is drawn.
     */
    private List<PathMap> mapList = new ArrayList<>();
    private PathMap pathMapDetail;
    private String format = "yyyy-MM-dd HH:mm:ss";

    public EvidenceMapView(Context context) {
        super(context);
        init(context);
    }

    public EvidenceMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvidenceMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The MapView is created in code and added as a child, so no layout resource is needed for
        // the map itself.
        mapView = new MapView(context);
        addView(mapView);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.zoomTo(15);
        mBaiduMap.setMapStatus(mapUpdate);
        // The listener field is already set here because Java runs field initializers before the
        // constructor body that calls init.
        mBaiduMap.setOnMapDoubleClickListener(listener);
    }

    //地图双击事件
    BaiduMap.OnMapDoubleClickListener listener = new BaiduMap.OnMapDoubleClickListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onMapDoubleClick(LatLng point) {
            if (mMapListener != null) mMapListener.onMapDoubleTapListener();
        }
    };

    public void setData(List<PathMap> mapList, PathMap pathMapDetail) {
        // The order matters: the time window must be set before drawLineAndOtherPoint compares
        // point times against it. The alarm marker appears later, once its coordinate conversion
        // finishes off the main thread.
        this.mapList.clear();
        this.mapList.addAll(mapList);
        this.pathMapDetail = pathMapDetail;
        setTimeArea();
        setAlarmPoint();
        drawLineAndOtherPoint();
    }

    private void setTimeArea() {
        // "startTime" must parse with the format above, or the window bounds are wrong. Without a
        // startTime the bounds keep their values, 0 on a new view, so every track point is drawn
        // as outside the window.
        if (pathMapDetail.getString("startTime") == null) {
            return;
        }
        timeAfterAlarm = DateUtils.addTime(pathMapDetail.getString("startTime"), format, TIME_OFFSET);
        timeBeforeAlarm = DateUtils.subTime(pathMapDetail.getString("startTime"), format, TIME_OFFSET);
    }

    /**
     * 根据轨迹点时间与报警时间的比较，分段着色连接线段，报警前后5分钟内的点加标记
     */
    private void drawLineAndOtherPoint() {
        //报警前、报警时段内、报警后三段点集合
        List<LatLng> beforeAlarm = new ArrayList<>();
        List<LatLng> atAlarm = new ArrayList<>();
        List<LatLng> afterAlarm = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        List<Integer> color = new ArrayList<>();
        // Worked case: if startTime parses to T ms, a point at T-300000 falls in the window and
        // gets a marker and RED, while one at T-300001 is BLUE. Both bounds are inclusive.
        for (int i = 0; i < mapList.size(); i++) {
            long gpsTime = DateUtils.stringToLong(mapList.get(i).getString("gpstime"), format);
            LatLng latLng = getTransBDGPS(mapList.get(i).getFloat("lat"), mapList.get(i).getFloat("lng"));
            if (gpsTime < timeBeforeAlarm) {
                color.add(Color.BLUE); //加入颜色
                beforeAlarm.add(latLng);
            } else if (gpsTime >= timeBeforeAlarm && gpsTime <= timeAfterAlarm) { //报警前后5分钟内，加标记
                atAlarm.add(latLng);
                color.add(Color.RED);
                // Every in-window point gets its own marker carrying its PathMap, which the marker
                // click handler reads back.
                setMaker(latLng, R.drawable.img_bluemarker, mapList.get(i));
            } else if (gpsTime > timeAfterAlarm) {
                color.add(Color.BLUE);
                afterAlarm.add(latLng);
            }
        }
        points.addAll(beforeAlarm);
        points.addAll(atAlarm);
        points.addAll(afterAlarm);
        drawLine(points, color);
    }

    private void drawLine(List<LatLng> points, List<Integer> color) {
        // A polyline needs at least two points, so a track of zero or one point draws no line.
        if (points.size() < 2) return;
        //在IO线程中构建折线，在主线程添加到地图
        Observable.create((ObservableOnSubscribe<PolylineOptions>) e -> {
            PolylineOptions polyline = new PolylineOptions()
                    .points(points)//设置折线的属性
                    .colorsValues(color)
                    .width(10);
            e.onNext(polyline);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addPolyline);
    }

    private void addPolyline(PolylineOptions polylineOptions) throws Exception {
        mBaiduMap.addOverlay(polylineOptions);
    }

    /**
     * 在地图上设置报警点，并移动地图中心到报警点
     */
    private void setAlarmPoint() {
        // The conversion runs on an IO thread. The subscriber then recenters the map and adds the
        // red marker on the main thread, so this marker can appear after the track is drawn.
        Observable.fromCallable(() -> getTransBDGPS(pathMapDetail.getFloat("lat"), pathMapDetail.getFloat("lng")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(latLng -> {
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                    mBaiduMap.setMapStatus(u);
                    setMaker(latLng, R.drawable.img_redmarker, pathMapDetail);
                });
    }

    private LatLng getTransBDGPS(float lat, float lon) {
        // BGPSTrans.TransBDGPS writes its results into these one-element arrays, which are read
        // back at index 0.
        double[] bdLat = new double[1];
        double[] bdLon = new double[1];
        BGPSTrans.TransBDGPS(lat, lon, bdLat, bdLon);
        return new LatLng(bdLat[0], bdLon[0]);
    }

    private void setMaker(LatLng latLng, int imgResource, PathMap pathMap) {
        Bundle bundle = new Bundle();
        // The PathMap travels with the marker in its extra-info bundle, so one shared click
        // handler can tell markers apart.
        bundle.putSerializable("map", pathMap);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(imgResource);
        //在地图上添加Marker，并显示
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).extraInfo(bundle);
        mBaiduMap.addOverlay(option);
        // Each call replaces the map's marker click listener, but every version reads the tapped
        // marker's own bundle, so any marker opens its own window.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            //获取额外的信息
            PathMap map = (PathMap) marker.getExtraInfo().getSerializable("map");
            TextView view = new TextView(mContext);
            view.setBackgroundColor(Color.parseColor("#66333333"));
            view.setPadding(20, 20, 20, 20);
            String alarmTime;
            // Track points carry gpstime and the alarm record carries startTime, so the window
            // shows the tapped marker's time. The alarm type and location always come from the
            // alarm record.
            if (map.containsKey("gpstime")) alarmTime = map.getString("gpstime");
            else alarmTime = map.getString("startTime");
            view.setText(AlarmType.getAlramString(mContext, pathMapDetail.getInt("alarmType"))
                    + "\n" + alarmTime + "\n" + pathMapDetail.getString("location"));
            view.setWidth(ScreenUtil.dip2px(mContext, 200));
            //获取marker的位置
            LatLng ll = marker.getPosition();
            //获mark的坐标
            Point p = mBaiduMap.getProjection().toScreenLocation(ll);
            //修改y值，向上移动
            p.y -= 50;
            //InfoWindow的point通过屏幕坐标获取经纬度
            LatLng newll = mBaiduMap.getProjection().fromScreenLocation(p);
            // The window is placed at the marker's position moved 50 screen pixels up and
            // converted back to a map coordinate, with a further y offset of -10.
            InfoWindow infoWindow = new InfoWindow(view, newll, -10);
            mBaiduMap.showInfoWindow(infoWindow);
            return false;
        });

        // 隐藏infoWindow
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
            }
        });
    }

    public void setOnMapListener(MapListener listener) {
        mMapListener = listener;
    }

    /**
     * Destroys the MapView and clears all overlays; call it when the owning activity is destroyed.
     */
    public void recycleMap() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        mBaiduMap.clear();
    }

    public interface MapListener {
        /**
         * 地图双击监听
         */
        void onMapDoubleTapListener();
    }

}
