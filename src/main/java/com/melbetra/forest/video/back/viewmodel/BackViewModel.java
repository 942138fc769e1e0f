/*
 * Gives the playback screen one place to start login and recording queries and to observe their
 * results. Each request method passes its arguments unchanged to a LoginUtils or BackUtils
 * instance. Its paired getter returns the LiveData exposed by that same instance, so results reach
 * the caller only by observing, never as return values. Despite their names, the set...LiveData
 * methods start requests rather than store values.
 */
package com.melbetra.forest.video.back.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.login.model.LoginUtils;
import com.melbetra.forest.video.back.model.BackUtils;
import com.symetia.netdevice.STNetDeviceCallback;

public class BackViewModel extends ViewModel {
    /**
     * Both helpers are created once in the constructor and kept for the ViewModel's lifetime, so
     * observers that re-attach after a configuration change get the same helpers.
     */
    private LoginUtils loginUtils;
    private BackUtils backUtils;

    public BackViewModel() {
        loginUtils = new LoginUtils();
        backUtils = new BackUtils();
    }


    public LiveData<Integer> getLoginResultLiveData() {
        return loginUtils.getLoginServerLiveData();
    }

    public void setLoginLiveData(ConnectedCarInfoEntity entity) {
        loginUtils.loginServer(entity);
    }

    public LiveData<Integer> getS17LoginResultLiveData() {
        return loginUtils.getLoginS17ServerLiveData();
    }

    /**
     * Like setLoginLiveData, but on the S17 path. The callback is handed to LoginUtils as is, and
     * the outcome is read from getS17LoginResultLiveData.
     */
    public void setLoginS17LiveData(ConnectedCarInfoEntity entity, STNetDeviceCallback callback) {
        loginUtils.loginS17Server(entity, callback);
    }


    public LiveData<HttpMsg> getResultSearchFileList() {
        return backUtils.getSearchFileLiveData();
    }

    public void setSearchFileLiveData(String beginTime, String endTime) {
        backUtils.searchFilelistByDay(beginTime, endTime);
    }


    public LiveData<HttpMsg> getResultQueryByMonth() {
        return backUtils.getQueryLiveData();
    }

    public void setQueryByMonthLiveData(String monthStr) {
        backUtils.queryByMonth(monthStr);
    }

    public LiveData<HttpMsg> getSearchCalandarByGpsLiveData() {
        return backUtils.getSearchCalandarByGpsLiveData();
    }

    public void setSearchCalandarByGpsLiveData(String deviceId, String deviceIpPort, int year, int month) {
        backUtils.searchCalandarByGps(deviceId, deviceIpPort, year, month);
    }


    /**
     * A getter despite its name: it returns the LiveData filled by the query that
     * setDriverMsgLiveData starts.
     */
    public LiveData<HttpMsg> searchDriveSignMsg() {
        return backUtils.getDriverMsgLiveData();
    }

    public void setDriverMsgLiveData(String deviceIpPort, int deviceId, long start, long end) {
        backUtils.searchDriveSignMsg(deviceIpPort, deviceId, start, end);
    }

    /**
     * A getter despite its name; setHistoryTrack starts the query it reports.
     */
    public LiveData<HttpMsg> searchHistoryTrack() {
        return backUtils.getHistoryLiveData();
    }

    public void setHistoryTrack(String deviceIpPort, int deviceId, long start, long end) {
        backUtils.searchHistoryTrack(deviceIpPort, deviceId, start, end);
    }

    /**
     * The result arrives through getSearchAllVideoLiveData, not as a return value.
     */
    public void searchAllVideo(String serverIpPort, String vehicleId, int deviceType, int channelMask, int volType) {
        backUtils.searchAllVideo(serverIpPort, vehicleId, deviceType, channelMask, volType);
    }

    public LiveData<HttpMsg> getSearchAllVideoLiveData() {
        return backUtils.getSearchAllLiveData();
    }

    public void searchVideoByDay(String serverIpPort, String vehicleId, int deviceType, String startTime, String endTime, int channelMask, int streamType) {
        backUtils.searchVideoByDay(serverIpPort, vehicleId, deviceType, startTime, endTime, channelMask, streamType);
    }


    public LiveData<HttpMsg> getSearchVideoByDayLiveData() {
        return backUtils.getSearchVideoByDayLiveData();
    }
}
