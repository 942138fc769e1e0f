/*
 * Holds the connection, playback and live-status settings for one vehicle's video session as a
 * serializable bean. The fields cover identity and channel counts, forwarding and playback server
 * addresses and ports, login name and password, the playback time range, and the last reported
 * position, speed and mileage. Every field is private and is reached only through its own getter
 * and setter, which store and return the value unchanged with no validation. Callers must
 * therefore fill in whatever fields a later reader needs. toString prints most of the fields for
 * logging.
 */
package com.melbetra.forest.base.entity;

import java.io.Serializable;

public class ConnectedCarInfoEntity implements Serializable {

    /**
     * 车机Id
     */
    private String vehicleId;
    /**
     * 连接的通道
     */
    private int channelBits;
    /**
     * 车牌号
     */
    private String carName;
    /**
     * 视频通道数
     */
    private int channelCount;

    /**
     * Kept separate from channelCount, and no code here keeps the two consistent, so a caller
     * changing one must update the other itself.
     */
    private int visibleChannels;

    /**
     * 转发服务器地址
     */
    private String registerIp;
    /**
     * 转发服务器服务器端口
     */
    private int registerPort;
    /**
     * 背景回放端口
     */
    private int transmitPort;
    /**
     * 背景回放转发地址
     */
    private String transmitIp;
    /**
     * 所选通道
     */
    private int selectedChannel;
    /**
     * 视频回放方式
     */
    private int linkType;
    /**
     * 回放开始时间
     */
    private String startTime;
    /**
     * 回放结束时间
     */
    private String endTime;

    /**
     * Like every object field in this class, it has no default and stays null until its setter is
     * called.
     */
    private String userName;

    private String passWord;

    /**
     * 是否有GPS
     */
    private boolean isHasGps;

    /**
     * 是否支持音视频
     */
    private boolean isHasVideo;

    /**
     * Independent of registerPort and transmitPort; every int port here defaults to 0 until set.
     */
    private int playbackPort;

    private int plateColorID;

    private int playbackType;

    private String position;

    private String time;

    private int speed;

    private double totalMiles;

    private String uuid;

    // Node类中同名变量
    private int mAlarmType = -1;

    /**
     * Kept alongside the startTimes and endTimes arrays and the single startTime/endTime pair; the
     * class never converts between these shapes, so a caller updating one must update the others.
     */
    private String timeSegStr;

    private int videoTime;

    private boolean isOnLine;

    private String s17LoginIp;

    private int s17SearchPort;

    private String simCarNum;

    private int deviceType;

    private String deviceId;

    /**
     * The setter keeps the caller's array reference and the getter hands the same reference back,
     * so element changes made through either side show up here; no check ties its length to
     * endTimes.
     */
    private String[] startTimes;

    private String[] endTimes;

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public int getChannelBits() {
        return channelBits;
    }

    public void setChannelBits(int channelBits) {
        this.channelBits = channelBits;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getVisibleChannels() {
        return visibleChannels;
    }

    public void setVisibleChannels(int visibleChannels) {
        this.visibleChannels = visibleChannels;
    }

    public String getRegisterIp() {
        return registerIp;
    }

    public void setRegisterIp(String registerIp) {
        this.registerIp = registerIp;
    }

    public int getRegisterPort() {
        return registerPort;
    }

    public void setRegisterPort(int registerPort) {
        this.registerPort = registerPort;
    }

    public int getTransmitPort() {
        return transmitPort;
    }

    public void setTransmitPort(int transmitPort) {
        this.transmitPort = transmitPort;
    }

    public String getTransmitIp() {
        return transmitIp;
    }

    public void setTransmitIp(String transmitIp) {
        this.transmitIp = transmitIp;
    }

    public int getSelectedChannel() {
        return selectedChannel;
    }

    public void setSelectedChannel(int selectedChannel) {
        this.selectedChannel = selectedChannel;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getStartTime() {

        return startTime;
    }

    /**
     * startTime and endTime hold one range as plain strings, with no format or ordering check, so
     * an end earlier than the start is stored as is.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public boolean isHasGps() {
        return isHasGps;
    }

    /**
     * The setter drops the "is" prefix, so with isHasGps() the JavaBeans property is named hasGps;
     * setHasVideo and setOnLine follow the same pattern.
     */
    public void setHasGps(boolean hasGps) {
        isHasGps = hasGps;
    }

    public boolean isHasVideo() {
        return isHasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        isHasVideo = hasVideo;
    }

    public int getPlaybackPort() {
        return playbackPort;
    }

    public void setPlaybackPort(int playbackPort) {
        this.playbackPort = playbackPort;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public int getPlateColorID() {
        return plateColorID;
    }

    public void setPlateColorID(int plateColorID) {
        this.plateColorID = plateColorID;
    }

    public String getTimeSegStr() {
        return timeSegStr;
    }

    public void setTimeSegStr(String timeSegStr) {
        this.timeSegStr = timeSegStr;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public double getTotalMiles() {
        return totalMiles;
    }

    public void setTotalMiles(double totalMiles) {
        this.totalMiles = totalMiles;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * mAlarmType starts at -1, the same default Node uses for its alarm type, so -1 is what a
     * caller sees before this setter is ever called.
     */
    public void setAlarmType(int alarmType) {
        mAlarmType = alarmType;
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }


    public void setS17LoginIp(String s17LoginIp) {
        this.s17LoginIp = s17LoginIp;
    }

    public String getS17LoginIp() {
        return s17LoginIp;
    }

    public void setS17SearchPort(int s17SearchPort) {
        this.s17SearchPort = s17SearchPort;
    }

    public int getS17SearchPort() {
        return s17SearchPort;
    }

    public void setSimCarNum(String simCarNum) {
        this.simCarNum = simCarNum;
    }

    public String getSimCarNum() {
        return simCarNum;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String[] getStartTimes() {
        return startTimes;
    }

    public void setStartTimes(String[] startTimes) {
        this.startTimes = startTimes;
    }

    public String[] getEndTimes() {
        return endTimes;
    }

    public void setEndTimes(String[] endTimes) {
        this.endTimes = endTimes;
    }

    /**
     * Builds a one-line summary by string concatenation. A null string prints inside its quotes,
     * for example vehicleId='null'. Fields declared after videoTime, isOnLine through endTimes,
     * are not included.
     */
    @Override
    public String toString() {
        return "ConnectedCarInfoEntity{" +
                "vehicleId='" + vehicleId + '\'' +
                ", channelBits=" + channelBits +
                ", carName='" + carName + '\'' +
                ", videoTime=" + videoTime +
                ", channelCount=" + channelCount +
                ", visibleChannels=" + visibleChannels +
                ", registerIp='" + registerIp + '\'' +
                ", registerPort=" + registerPort +
                ", transmitPort=" + transmitPort +
                ", transmitIp='" + transmitIp + '\'' +
                ", selectedChannel=" + selectedChannel +
                ", linkType=" + linkType +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", userName='" + userName + '\'' +
                ", passWord='" + passWord + '\'' +
                ", isHasGps=" + isHasGps +
                ", isHasVideo=" + isHasVideo +
                ", playbackPort=" + playbackPort +
                ", plateColorID=" + plateColorID +
                ", playbackType=" + playbackType +
                ", position='" + position + '\'' +
                ", time='" + time + '\'' +
                ", speed=" + speed +
                ", totalMiles=" + totalMiles +
                ", uuid='" + uuid + '\'' +
                ", mAlarmType=" + mAlarmType +
                ", timeSegStr='" + timeSegStr + '\'' +
                '}';
    }
}
