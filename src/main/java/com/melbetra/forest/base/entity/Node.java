/*
 * Represents one entry in a tree of fleets and vehicles. Each node holds tree state (parent,
 * children, expansion, check box) alongside per-vehicle data such as status, position, map marker,
 * bitmap and server endpoints. type separates a fleet (CARGROUP) from a vehicle (VHICLE), and only
 * vehicles count as leaves. Parent and child links are set independently, so whoever builds the
 * tree must set both sides. getLevel and isParentExpand walk up the parent links, while
 * setExpand(false) walks down through the children.
 */
package com.melbetra.forest.base.entity;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class Node implements Serializable {

    /*离线*/
    public static final int OFFLINE = 0;
    /*在线*/
    public static final int ONLINE = 1;
    /*在线，报警*/
    public static final int ONALARM = 2;

    /*车队*/
    public static final int CARGROUP = 0;
    /*车辆*/
    public static final int VHICLE = 1;
    /**
     * Takes OFFLINE, ONLINE or ONALARM. isHasAlarm reads this field, not mAlarmType, so the alarm
     * state shown by isHasAlarm comes from here.
     */
    private int online = OFFLINE; // 车辆状态
    private boolean hasCheckBox = true;
    private boolean isChecked = false;
    /**
     * Defaults to the string "0". Both argument constructors overwrite it, and the no-argument
     * constructor keeps it.
     */
    private String pId = "0";

    /**
     * Defaults to CARGROUP, so a node built with the no-argument constructor is not a leaf until
     * type is given through a constructor, since there is no setter for it.
     */
    private int type = CARGROUP;
    private String id;
    private String name;

    private int icon;
    private int logo = -1;

    /**
     * Starts as an empty list, so setExpand can iterate it unless setChildren has replaced it with
     * null.
     */
    private CopyOnWriteArrayList<Node> children = new CopyOnWriteArrayList<>();
    private Node parent;

    private int oldonline = -2;

    /*设备Id*/
    private String deviceId;
    /*通道数*/
    private int channelCount;
    /*识别色*/
    private int color;
    /*
     *公网
     **/

    /*公网视频服务*/
    private int videoPort;
    /*uapu权限服务*/
    private String uapIp;
    /**
     * uapPort and mrsPort are Strings, while videoPort and mrsSearchPort are ints; no parsing
     * happens in this class.
     */
    private String uapPort;
    /*公网MrsServer*/
    private String mrsIp;
    private String mrsPort;

    private LatLng originalpoint;
    /**
     * point and originalpoint are independent LatLng values; no code here derives one from the
     * other.
     */
    private LatLng point;

    private int time = 0;
    /**
     * time and oldtime have separate setters; nothing here copies time into oldtime.
     */
    private int oldtime = 0;
    private int level;//当前层级
    private boolean isExpand = false;

    private int speed;
    private int cource;
    private int miles;

    private boolean isOnMap = false; // 是否在仿真模块上
    private Marker marker;

    /**
     * Untyped carrier; a reader must cast it to whatever the writer stored.
     */
    private Object object;  // 需要传数据，就放到这个对象里面

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public int getMiles() {
        return miles;
    }

    public void setMiles(int miles) {
        this.miles = miles;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }


    public int getCource() {
        return cource;
    }

    public void setCource(int cource) {
        this.cource = cource;
    }

    public LatLng getPoint() {
        return point;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }


    public LatLng getOriginalpoint() {
        return originalpoint;
    }

    public void setOriginalpoint(LatLng originalpoint) {
        this.originalpoint = originalpoint;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getOldtime() {
        return oldtime;
    }

    public void setOldtime(int oldtime) {
        this.oldtime = oldtime;
    }


    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }


    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }


    public Node() {
    }

    /**
     * Sets only identity and type; every connection field keeps its default (null or 0).
     */
    public Node(String id, String pId, String name,int type) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.type = type;
    }

    /**
     * Fills identity, display and server endpoint fields in one call. Tree links, status, position
     * and alarm state keep their defaults.
     */
    public Node(String id, String pId, String name, String deviceId, int type, int color, int channelCount,
                int videoPort, String uapIp, String uapPort, String mrsIp, String mrsPort,
                int videotime,String simCardNo , String mrsSearchIp , int mrsSearchPort,int protocol) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.deviceId = deviceId;
        this.channelCount = channelCount;
        this.color = color;
        this.type = type;
        this.videoPort = videoPort;
        this.channelCount = channelCount;
        this.uapIp = uapIp;
        this.uapPort = uapPort;
        this.mrsIp = mrsIp;
        this.mrsPort = mrsPort;
        this.videotime = videotime;
        this.simCardNo = simCardNo;
        this.mrsSearchIp  = mrsSearchIp;
        this.mrsSearchPort = mrsSearchPort;
        this.protocol = protocol;
    }


    public String getUapIp() {
        return uapIp;
    }

    public void setUapIp(String uapIp) {
        this.uapIp = uapIp;
    }

    public String getUapPort() {
        return uapPort;
    }

    public void setUapPort(String uapPort) {
        this.uapPort = uapPort;
    }

    public String getMrsIp() {
        return mrsIp;
    }

    public void setMrsIp(String mrsIp) {
        this.mrsIp = mrsIp;
    }

    public String getMrsPort() {
        return mrsPort;
    }

    public void setMrsPort(String mrsPort) {
        this.mrsPort = mrsPort;
    }


    public void setOnMap(boolean isOnMap) {
        this.isOnMap = isOnMap;
    }


    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing recurses: setExpand(false) clears isExpand on every descendant, while
     * setExpand(true) opens only this node. For example, with root, A and B all expanded,
     * root.setExpand(false) collapses all three, and a later root.setExpand(true) opens root while
     * A and B stay collapsed.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(isExpand);
            }
        }
    }

    public CopyOnWriteArrayList<Node> getChildren() {
        return children;
    }

    /**
     * Replaces the list reference and does not set each child's parent, so getLevel and
     * isParentExpand for those children depend on separate setParent calls.
     */
    public void setChildren(CopyOnWriteArrayList<Node> children) {
        this.children = children;
    }

    public Node getParent() {
        return parent;
    }

    /**
     * Does not add this node to the parent's children list.
     */
    public void setParent(Node parent) {
        this.parent = parent;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setCheckBox(boolean checkBox) {
        hasCheckBox = checkBox;
    }

    public boolean hasCheckBox() {
        return hasCheckBox;
    }


    /**
     * A root has no parent and so reports false, even when the root node itself is expanded.
     */
    public boolean isParentExpand() {
        if (parent == null) {
            return false;
        }

        return parent.isExpand();
    }


    /**
     * Depends only on type, so a fleet with no children is still not a leaf, and a vehicle is a
     * leaf even if children were added.
     */
    public boolean isLeaf() {
        return VHICLE == type;
    }


    /**
     * Recomputes depth on every call by counting parent links: the root is 0, its child 1 and a
     * grandchild 2. A cycle in the parent links would recurse until a StackOverflowError.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    // 报警状态
    private int mAlarmType = -1;
    private long mAlarmTime = -1;
    /**
     * Independent of online, so setting an alarm type does not change isHasAlarm.
     */
    public void setAlarmType(int alarmType) {
        mAlarmType = alarmType;
    }
    public int getAlarmType() {
        return mAlarmType;
    }

    public long getAlarmTime() {
        return mAlarmTime;
    }

    /**
     * mAlarmTime starts at -1, which a caller sees until this setter runs.
     */
    public void setAlarmTime(long alarmTime) {
        this.mAlarmTime = alarmTime;
    }


    @Override
    public String toString() {
        // Prints a subset of fields; tree links, endpoints and the bitmap are left out.
        return "Node{" +
                "online=" + online +
                ", isChecked=" + isChecked +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", point=" + point +
                ", isOnMap=" + isOnMap +
                ", mAlarmType=" + mAlarmType +
                ", mAlarmTime=" + mAlarmTime +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }

    private Bitmap markerView;

    public void setMarkerView(Bitmap view) {
        markerView = view;
    }

    public Bitmap getMarkerView(){
        return markerView;
    }


    private String vehicleTypeId;

    private int videotime;

    private String simCardNo;

    private String mrsSearchIp;

    private int mrsSearchPort;

    private int protocol;
    /**
     * True only when online equals ONALARM (2); ONLINE (1) and OFFLINE (0) both give false.
     */
    public boolean isHasAlarm() {
        return ONALARM == online;
    }

    public int getMrsSearchPort() {
        return mrsSearchPort;
    }

    public String getMrsSearchIp() {
        return mrsSearchIp;
    }

    public String getSimCardNo() {
        return simCardNo;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getVideoPort() {
        return videoPort;
    }

    /**
     * videotime, simCardNo, mrsSearchIp, mrsSearchPort and protocol are set only by the full
     * constructor and have no setters.
     */
    public int getVideotime() {
        return videotime;
    }

}
