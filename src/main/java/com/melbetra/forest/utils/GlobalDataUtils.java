/*
 * Holds process-wide session state in one eagerly created instance: server address, user name and
 * id, server login list, map markers keyed by string, video layout, focused channel and
 * stream-open flags. The static constants give channel counts for single, four- and nine-view
 * layouts, and sCurrMaxChannels starts at four. Setters store the references they are given, so
 * callers share the same list, map and array.
 */
package com.melbetra.forest.utils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.melbetra.forest.login.model.ServerEntity;
import com.melbetra.forest.video.base.entity.VideoFrameType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalDataUtils {
    public static final int SINGLE_CHANNEL = 1;
    public static final int GROUP_FCHANNE = 4;
    public static final int GROUP_NCHANNE = 9;
    /**
     * Thirty seconds, in milliseconds.
     */
    public static final int ALARAM_DELAY_TIME = 30 * 1000;
    public static int sBottomHeight = 0;
    public static int sCurrMaxChannels = GROUP_FCHANNE;
    public boolean islogout = false;

    private static volatile GlobalDataUtils instance = new GlobalDataUtils();
    private String mServerIP;
    private String mUserName;
    private Map<String, Marker> mMarkerHashMap = new ConcurrentHashMap<>();
    /**
     * Stays -1 until setVideoTime stores a value.
     */
    private int mVideoTime = -1;
    private List<ServerEntity> loginList = new ArrayList<>();
    private int focusChannel;
    private VideoFrameType mVideoFrameType = VideoFrameType.GROUP_FOUR;
    private int userId;
    /**
     * Null until setIsOpenStreamTag is called.
     */
    private boolean[] isOpenStreamTag;    // 是否打开码流
    public List<BitmapDescriptor> descriptors = new CopyOnWriteArrayList<>();
    private boolean isSingleCenterServer = false;

    public static GlobalDataUtils getInstance() {
        return instance;
    }

    private GlobalDataUtils() {
    }

    public void setIsOpenStreamTag(boolean[] isOpenStreamTag) {
        this.isOpenStreamTag = isOpenStreamTag;
    }

    public boolean[] getIsOpenStreamTag() {
        return isOpenStreamTag;
    }

    public String getServerIP() {
        return mServerIP;
    }

    public void setServerIP(String serverIP) {
        mServerIP = serverIP;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * Rebuilds an empty map after recycle has cleared it; because this and setMarkerHashMap both
     * lock the instance, the null check and creation can't interleave with a set.
     */
    public synchronized Map<String, Marker> getMarkerHashMap() {
        if (mMarkerHashMap == null) {
            mMarkerHashMap = new ConcurrentHashMap<>();
        }
        return mMarkerHashMap;
    }

    public synchronized void setMarkerHashMap(Map<String, Marker> hashMap) {
        mMarkerHashMap = hashMap;
    }

    public int getVideoTime() {
        return mVideoTime;
    }

    public void setVideoTime(int videoTime) {
        mVideoTime = videoTime;
    }

    public void setLoginList(List<ServerEntity> loginList) {
        this.loginList = loginList;
    }

    public List<ServerEntity> getLoginList() {
        return loginList;
    }

    public void setFocusChannel(int focus) {
        focusChannel = focus;
    }

    public int getFocusChannel() {
        return focusChannel;
    }

    public VideoFrameType getVideoFrameType() {
        return mVideoFrameType;
    }

    public void setVideoFrameType(VideoFrameType videoFrameType) {
        mVideoFrameType = videoFrameType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void recycle() {
        // The next getMarkerHashMap call hands out a fresh empty map; server, user, login list and
        // other fields are kept.
        mMarkerHashMap = null;
        isSingleCenterServer = false;
    }

    public boolean isSingleCenterServer() {
        return isSingleCenterServer;
    }

    public void setSingleCenterServer(boolean singleCenterServer) {
        isSingleCenterServer = singleCenterServer;
    }
}
