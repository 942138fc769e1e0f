/*
 * Keeps one shared helper for a Baidu map: it holds the BaiduMap handed to setMapView and a
 * key-to-marker table that addOverlay and removeOverlay keep in step with the markers actually
 * drawn. Marker images come from inflating a layout, filling it in and rendering it with
 * convertViewToBitmap; getMarkerBitmap picks a vehicle image from the node status and course.
 * getCurrentReportLastNode merges freshly reported nodes with the stored last state of each node,
 * including alarm timing. The camera and visibility helpers read or move the current map.
 * setMapView must come first, because every method that touches the map uses mBaiduMap.
 */
package com.melbetra.forest.monitor.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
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
import com.baidu.mapapi.model.LatLng;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.GlobalDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 地图工具类
 */
public class MapBaseUtils {

    private static final String TAG = "MapBaseUtils";
    /**
     * Created when the class loads, so each caller of getInstance shares this one object, together
     * with its map and marker table.
     */
    private static MapBaseUtils instance = new MapBaseUtils();
    /**
     * Null until setMapView runs. setMapCenter and setMapLocation skip quietly while it is null,
     * but addOverlay needs it to create a new marker.
     */
    private BaiduMap mBaiduMap;
    //在地图上绘制的标记
    private Map<String, Marker> mOverlayMap = new HashMap<>();

    private MapBaseUtils() {
    }

    //单例
    public static MapBaseUtils getInstance() {
        return instance;
    }

    //是否有选中
    public boolean isHasChecked(CopyOnWriteArrayList<Node> mCurrentNodeList) {
        // Stops at the first checked node. An empty list gives false.
        boolean isHasChecked = false;
        for (Node node : mCurrentNodeList) {
            if (node.isChecked()) {
                isHasChecked = true;
                break;
            }
        }
        return isHasChecked;
    }

    /**
     * Replaces the target map and forgets every marker kept for the previous one. Those markers
     * are not removed from the old map here.
     */
    public void setMapView(BaiduMap mapView) {
        this.mBaiduMap = mapView;
        // Rings kept for an earlier map are not on this one.
        mOverlayMap.clear();
    }

    /**
     * 将当前设置为地图中心
     */
    public void setMapCenter(double latitude, double longitude) {
        // Builds the new status from the current zoom, so only the centre moves. The change is
        // animated, and nothing happens until a map with a status is set.
        LatLng latLng = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder();

        if (mBaiduMap != null && mBaiduMap.getMapStatus() != null) {
            builder.target(latLng).zoom(mBaiduMap.getMapStatus().zoom);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * 移动到某一位置
     */
    public void setMapLocation(LatLng sourceLatLng) {
        // Unlike setMapCenter, this jumps to the point at once without animation and keeps the
        // current zoom.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(sourceLatLng);
        if (mBaiduMap != null && update != null) {
            mBaiduMap.setMapStatus(update);
        }
    }

    /**
     * 除车辆外 其他地图标记
     * {@link com.melbetra.forest.base.entity.Node}
     *
     * @param context
     * @param keyId
     * @param imgId
     * @param position
     */
    public void addOverlay(Context context, String keyId, int imgId, LatLng position) {
        // The context must be an Activity, because the cast is used to reach its layout inflater.
        // A new bitmap is rendered on every call, even when only the position changes.
        View mView = ((Activity) context).getLayoutInflater().inflate(R.layout.map_marker_outer, null);
        ImageView imgView = mView.findViewById(R.id.map_marker_img);
        imgView.setBackgroundResource(imgId);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(mView));

        Marker marker;
        // A known key reuses its marker and updates its icon and position, so repeated calls for
        // one key never stack duplicate markers.
        if (mOverlayMap.containsKey(keyId)) {
            marker = mOverlayMap.get(keyId);
            marker.setIcon(descriptor);
            marker.setPosition(position);
        } else {
            MarkerOptions options = new MarkerOptions().position(position).icon(descriptor).zIndex(5);
            // New markers get zIndex 5, and this path needs setMapView to have been called.
            marker = (Marker) mBaiduMap.addOverlay(options);
        }
        // Re-putting an existing key is harmless. setToTop then raises the marker above others,
        // whether it is new or reused.
        mOverlayMap.put(keyId, marker);
        marker.setToTop();
    }

    public void removeOverlay(String keyId) {
        // Removes the marker from the map and drops its key. An unknown key does nothing.
        if (mOverlayMap.get(keyId) != null) {
            mOverlayMap.get(keyId).remove();
            mOverlayMap.remove(keyId);
        }
    }

    /**
     * 移除节点的marker 并清除报警类型
     * {@link com.melbetra.forest.base.entity.Node}
     *
     * @param info
     */
    public synchronized void removeMarker(Node info) {
        // Acts on the marker stored in the node, not on the overlay table. Alarm type -1 is the
        // same "no alarm" value that MarkPopWindow checks when it hides the alarm row.
        if (info != null && info.getMarker() != null) {
            info.getMarker().remove();
            info.setAlarmType(-1);
            info.setOnMap(false);
        }
    }

    /**
     * With UNSPECIFIED specs the view measures to its own content size. Layout at the origin then
     * gives it real bounds, which the drawing cache needs before it can hold anything.
     */
    public Bitmap convertViewToBitmap(View mView) {
        //调用此方法让布局强制测量
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //调用此方法，让布局执行layout方法
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
        mView.buildDrawingCache();
        Bitmap bitmap = mView.getDrawingCache();
        // Returns the view's own cached bitmap, or null when no cache was produced or it was
        // recycled. Callers that pass the result to BitmapDescriptorFactory get that null.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return null;
    }

    /**
     * 获取最后报警信息节点
     *
     * @param mNodeList  最后一次上报的节点
     * @param mWebSocket 当前上报的节点
     * @return
     */
    public List<Node> getCurrentReportLastNode(ConcurrentHashMap<String, Node> mNodeList, CopyOnWriteArrayList<Node> mWebSocket) {
        // Only nodes from the report list that have a stored entry with the same id and the
        // vehicle type come out. Others are dropped, so an empty report gives an empty list.
        // Position, speed, mileage and times always come from the stored entry, and alarm fields
        // are resolved in two steps below.
        List<Node> currentList = new ArrayList<>();
        for (Node node : mWebSocket) {
            Node lastNode = mNodeList.get(node.getId());
            if (lastNode != null) {
                if (node.getId().equals(lastNode.getId())) {
                    //只处理类型为1的节点
                    if (node.getType() == Node.VHICLE) {
                        //位置信息 整合整个对象
                        node.setCource(lastNode.getCource());
                        // These copies overwrite whatever position data the reported node carried
                        // with the stored values.
                        node.setPoint(lastNode.getPoint());
                        node.setSpeed(lastNode.getSpeed());
                        node.setOldtime(lastNode.getOldtime());
                        node.setMiles(lastNode.getMiles());
                        node.setTime(lastNode.getTime());
                        //有报警信息
                        if (lastNode.isHasAlarm()) {
                            //更新事件为最新报警时间
                            node.setAlarmTime(lastNode.getAlarmTime());
                            node.setOnline(lastNode.getOnline());
                            //更新报警数据
                            node.setAlarmType(lastNode.getAlarmType());
                            //更新最后获取数据时间
                            node.setTime((int) (lastNode.getAlarmTime() / 1000));

                            // After copying the stored alarm into the report, the local name
                            // points at the reported node. The writes below then change that node
                            // instead of the stored entry.
                            lastNode = node;
                        }
                        // A reported alarm counts only while its age in milliseconds is below
                        // ALARAM_DELAY_TIME. Time is stored in seconds, so an alarm time of 125000
                        // ms becomes 125. The alarm node is then marked ONALARM and replaces the
                        // reported one in the result.
                        if (node.isHasAlarm() && (System.currentTimeMillis() - node.getAlarmTime()) < GlobalDataUtils.ALARAM_DELAY_TIME) {
                            //更新报警时间
                            lastNode.setAlarmTime(node.getAlarmTime());
                            //更新报警数据
                            lastNode.setAlarmType(node.getAlarmType());
                            //更新名称
                            lastNode.setName(node.getName());
                            //更新最后获取数据时间
                            lastNode.setTime((int) (node.getAlarmTime() / 1000));
                            //有报警
                            lastNode.setOnline(Node.ONALARM);
                            // When lastNode was not reassigned above, it is the object held in
                            // mNodeList, so that stored entry is what gets added and has already
                            // been updated.
                            node = lastNode;
                        } else {
                            //报警结束
                            node.setOnline(lastNode.getOnline());
                        }

                        // Otherwise the node keeps the online state of the stored entry, which
                        // clears any earlier ONALARM only if the stored entry no longer has it.
                        currentList.add(node);
                    }
                }
            }
        }
        return currentList;
    }

    /**
     * Maps an online state to a ring drawable for addOverlay. Any value other than ONLINE or
     * ONALARM gets the offline ring.
     */
    public int getMarkOuterId(int type) {
        int id;

        switch (type) {
            case Node.ONLINE:
                id = R.drawable.map_outer_online;
                break;
            case Node.OFFLINE:
                id = R.drawable.map_outer_offline;
                break;
            case Node.ONALARM:
                id = R.drawable.map_outer_alarm;
                break;
            default:
                id = R.drawable.map_outer_offline;
                break;
        }
        return id;
    }

    /**
     * 获得车辆Marker
     *
     * @param context
     * @param info
     * @return
     */
    public Bitmap getMarkerBitmap(Context context, String info, int course, int type) {
        // Like addOverlay, this needs an Activity context and renders a fresh view on every call.
        View mView = ((Activity) context).getLayoutInflater().inflate(R.layout.marker_icon, null);
        TextView mTextView = mView.findViewById(R.id.map_marker_txt);
        ImageView mImageView = mView.findViewById(R.id.map_marker_img);
        mTextView.setText(info);

        // Course in degrees selects one of eight images. Exact 0, 90, 180 and 270 get their own
        // image, and each open range between them gets the in-between one. For example, 200 falls
        // in 180 to 270 and uses the 225 image, while 360 or more and any negative course use the
        // 360 image. The three status groups use the same ranges.
        if (type == Node.ONALARM) {
            if (course == 0) {
                mImageView.setBackgroundResource(R.mipmap.map_alarm_360);
            } else if (course > 0 && course < 90) {
                mImageView.setBackgroundResource(R.mipmap.map_alarm_45);
            } else if (course == 90) {
                mImageView.setBackgroundResource(R.mipmap.map_alarm_90);
            } else if (course > 90 && course < 180) {
                mImageView.setBackgroundResource(R.mipmap.map_alarm_135);
            } else if (course == 180) {
                mImageView.setBackgroundResource(R.mipmap.map_alarm_180);
            } else if (course > 180 && course < 270) {
                mImageView.setBackgroundResource(R.mipmap.map_alarm_225);
            } else if (course == 270) {
                mImageView.setBackgroundResource(R.mipmap.map_alarm_270);
            } else if (course > 270 && course < 360) {
                mImageView.setBackgroundResource(R.mipmap.map_alarm_315);
            } else {
                mImageView.setBackgroundResource(R.mipmap.map_alarm_360);
            }
        } else if (type == Node.OFFLINE) {
            if (course == 0) {
                mImageView.setBackgroundResource(R.mipmap.map_offline_360);
            } else if (course > 0 && course < 90) {
                mImageView.setBackgroundResource(R.mipmap.map_offline_45);
            } else if (course == 90) {
                mImageView.setBackgroundResource(R.mipmap.map_offline_90);
            } else if (course > 90 && course < 180) {
                mImageView.setBackgroundResource(R.mipmap.map_offline_135);
            } else if (course == 180) {
                mImageView.setBackgroundResource(R.mipmap.map_offline_180);
            } else if (course > 180 && course < 270) {
                mImageView.setBackgroundResource(R.mipmap.map_offline_225);
            } else if (course == 270) {
                mImageView.setBackgroundResource(R.mipmap.map_offline_270);
            } else if (course > 270 && course < 360) {
                mImageView.setBackgroundResource(R.mipmap.map_offline_315);
            } else {
                mImageView.setBackgroundResource(R.mipmap.map_offline_360);
            }
        } else if (type == Node.ONLINE) {
            if (course == 0) {
                mImageView.setBackgroundResource(R.mipmap.map_online_360);
            } else if (course > 0 && course < 90) {
                mImageView.setBackgroundResource(R.mipmap.map_online_45);
            } else if (course == 90) {
                mImageView.setBackgroundResource(R.mipmap.map_online_90);
            } else if (course > 90 && course < 180) {
                mImageView.setBackgroundResource(R.mipmap.map_online_135);
            } else if (course == 180) {
                mImageView.setBackgroundResource(R.mipmap.map_online_180);
            } else if (course > 180 && course < 270) {
                mImageView.setBackgroundResource(R.mipmap.map_online_225);
            } else if (course == 270) {
                mImageView.setBackgroundResource(R.mipmap.map_online_270);
            } else if (course > 270 && course < 360) {
                mImageView.setBackgroundResource(R.mipmap.map_online_315);
            } else {
                mImageView.setBackgroundResource(R.mipmap.map_online_360);
            }
        }
        // A type other than the three known ones leaves the image view as the layout defines it,
        // and only the text is set.
        return convertViewToBitmap(mView);
    }

    /**
     * 判断车是否在该区域
     *
     * @param mapView
     * @param info
     * @return
     */
    public boolean isInScreen(MapView mapView, Node info) {
        // The view's edge coordinates are projected to map coordinates, with right-top as the
        // north-east corner and left-bottom as the south-west corner.
        boolean isin = false;
        BaiduMap baiduMap = mapView.getMap();
        int bottomY = mapView.getBottom();
        int topY = mapView.getTop();
        int rightX = mapView.getRight();
        int leftX = mapView.getLeft();
        LatLng ne = baiduMap.getProjection().fromScreenLocation(new Point(rightX, topY));
        LatLng sw = baiduMap.getProjection().fromScreenLocation(new Point(leftX, bottomY));
        double rightLatitude = ne.latitude;
        double rightLongitude = ne.longitude;
        double leftLatitude = sw.latitude;
        double leftLongitude = sw.longitude;
        // A node without a point is never counted as visible.
        if (info.getPoint() == null) {
            return false;
        }
        double latitude = info.getPoint().latitude;
        double longtitude = info.getPoint().longitude;
        // Strict comparisons put a node lying exactly on an edge outside. The box test assumes the
        // visible area does not cross the 180° meridian.
        if (latitude > leftLatitude && latitude < rightLatitude
                && longtitude > leftLongitude && longtitude < rightLongitude) {
            isin = true;
        }
        return isin;
    }
}
