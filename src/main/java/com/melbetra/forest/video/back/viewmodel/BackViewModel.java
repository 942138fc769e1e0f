package com.melbetra.forest.video.back.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.login.model.LoginUtils;
import com.melbetra.forest.video.back.model.BackUtils;
import com.symetia.netdevice.STNetDeviceCallback;

/**
 * Delegates to LoginUtils and BackUtils, which it creates itself; each query pairs a setter that
 * starts it with a getter for the LiveData where the result arrives.
 */
public class BackViewModel extends ViewModel {
    private LoginUtils loginUtils;
    private BackUtils backUtils;

    public BackViewModel() {
        loginUtils = new LoginUtils();
        backUtils = new BackUtils();
    }


    /**
     * Returns the LiveData fed by loginServer, so observe it before calling setLoginLiveData or a
     * quick result can be missed.
     */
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
     * The callback goes straight to loginS17Server; the result also lands in
     * getS17LoginResultLiveData.
     */
    public void setLoginS17LiveData(ConnectedCarInfoEntity entity, STNetDeviceCallback callback) {
        loginUtils.loginS17Server(entity, callback);
    }


    public LiveData<HttpMsg> getResultSearchFileList() {
        return backUtils.getSearchFileiveData();
    }

    /**
     * Starts a day query; the HttpMsg result arrives on getResultSearchFileList, not here.
     */
    public void setSearchFileLiveData(String dname, String day) {
        backUtils.searchFilelistByDay(dname, day);
    }


    public LiveData<HttpMsg> getResultQueryByMonth() {
        return backUtils.getQueryLiveData();
    }

    public void setQueryByMonthLiveData(String monthStr) {
        backUtils.queryByMonth(monthStr);
    }

    public LiveData<HttpMsg> getSearchCalandarByGpsLiveData() {
        return backUtils.getSearchCaladarByGpsLiveData();
    }

    /**
     * The result of this search is published on getSearchCalandarByGpsLiveData.
     */
    public void setSearchCalandarByGpsLiveData(String dname, String filedate, int mChannelCount, int userId) {
        backUtils.searchCalandarByGps(dname, filedate, mChannelCount, userId);
    }


    public LiveData<HttpMsg> searchDriveSignMsg() {
        return backUtils.getDriverMsgLiveData();
    }

    public void setDriverMsgLiveData(String dname, int channel, long start, long end) {
        backUtils.searchDriveSignMsg(dname, channel, start, end);
    }

    public LiveData<HttpMsg> searchHistoryTrack() {
        return backUtils.getHistoryLiveData();
    }

    public void setHistoryTrack(String dname, int userId, long start, long end) {
        backUtils.searchHistoryTrack(dname, userId, start, end);
    }

    /**
     * The result of this search is read through getSearchAllVideoLiveData.
     */
    public void searchAllVideo(String dname, String filedate, int userId, int mMinutes, int mRecordingChannel) {
        backUtils.searchAllVideo(dname, filedate, userId, mMinutes, mRecordingChannel);
    }

    public LiveData<HttpMsg> getSearchAllVideoLiveData() {
        return backUtils.getSearchAllLiveData();
    }

    /**
     * The result arrives on getSearchVideoByDayLiveData; the arguments are passed to BackUtils
     * unchanged.
     */
    public void searchVideoByDay(String deviceName, String date, int userId, String startTime, String endTime, int searchIndex, int fileType) {
        backUtils.searchVideoByDay(deviceName, date, userId, startTime, endTime, searchIndex, fileType);
    }


    public LiveData<HttpMsg> getSearchVideoByDayLiveData() {
        return backUtils.getSearchVideByDayLiveData();
    }
}
