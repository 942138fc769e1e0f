/*
 * Gives screens a lifecycle-scoped access point to the active-safety requests: alarm search, alarm
 * handling, safety detail and GPS detail. Each request method only forwards its arguments to the
 * one ActiveSafeUtils this ViewModel owns. Its result is published through the paired LiveData
 * getter, not returned. Screens observe a getter and call the matching request method. Because the
 * helper lives as long as the ViewModel, its LiveData stays in place when views are rebuilt.
 */
package com.melbetra.forest.activesafe.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.melbetra.forest.activesafe.model.ActiveSafeUtils;
import com.melbetra.forest.base.entity.HttpMsg;

public class ActiveSafeViewModel extends ViewModel {

    private ActiveSafeUtils mActiveSafeUtils;

    public ActiveSafeViewModel() {
        this.mActiveSafeUtils = new ActiveSafeUtils();
    }

    /**
     * One page of pageSize alarms from offset on.
     */
    public void searchSafetyAlarmList(String keyword, int handleStatus, String startTime, String endTime,int offset,int pageSize) {
        mActiveSafeUtils.searchSafetyAlarmList(keyword, handleStatus, startTime, endTime,offset,pageSize);
    }

    public LiveData<HttpMsg> getSearchSafetyAlarmLiveData() {
        return mActiveSafeUtils.getSearchSafetyAlarmLiveData();
    }

    /**
     * The outcome arrives through getHandleAlarmLiveData, not as a return value.
     */
    public void handAlarmMsg(String alarmId, String handleDesc, int handleType,int operatorId) {
        mActiveSafeUtils.handAlarmMsg(alarmId, handleDesc, handleType, operatorId);
    }

    public LiveData<HttpMsg> getHandleAlarmLiveData() {
        return mActiveSafeUtils.getHandleAlarmLiveData();
    }

    public void searchActiveSafetyDetail(String safetyId) {
        mActiveSafeUtils.searchActiveSafetyDetail(safetyId);
    }

    public LiveData<HttpMsg> getDetailLiveData(){
        return mActiveSafeUtils.getActiveSafetyDetailLiveData();
    }

    /**
     * The GPS result comes back through getGpsDetailLiveData.
     */
    public void searchActiveSafetyGpsDetail(String deviceId, String startTime, String endTime){
        mActiveSafeUtils.searchActiveSafetyGpsDetail(deviceId,startTime,endTime);
    }

    public LiveData<HttpMsg> getGpsDetailLiveData(){
        return mActiveSafeUtils.getGpsDetailLiveData();
    }

}
