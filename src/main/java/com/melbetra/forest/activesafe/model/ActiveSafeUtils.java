/*
 * Runs alarm-list search, alarm handling, safety-detail and GPS-detail requests through a shared
 * ServerUtils instance and publishes each response as an HttpMsg. Each request method wraps the
 * callback-style server call in an RxJava Observable that subscribes on the io scheduler, emits
 * one item per callback, and is observed on the Android main thread. Every response is posted to a
 * LiveData for that request kind, so callers observe the matching getter's LiveData and results
 * arrive asynchronously rather than as return values.
 */
package com.melbetra.forest.activesafe.model;

import androidx.lifecycle.MutableLiveData;

import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 主动安全数据工具类
 */
public class ActiveSafeUtils {

    private static final String TAG = ActiveSafeUtils.class.getSimpleName();

    private ServerUtils mServerUtils;
    /**
     * Each of these four LiveData holds only the latest response of one request kind, so a new
     * request's result replaces the previous one for every observer.
     */
    private MutableLiveData<HttpMsg> mSearchSafetyAlarmLiveData;
    private MutableLiveData<HttpMsg> mHandleAlarmLiveData;
    private MutableLiveData<HttpMsg> mDetailLiveData;
    private MutableLiveData<HttpMsg> mGpsDetailLiveData;

    public ActiveSafeUtils() {
        mServerUtils = ServerUtils.getInstance();
        mSearchSafetyAlarmLiveData = new MutableLiveData<>();
        mHandleAlarmLiveData = new MutableLiveData<>();
        mDetailLiveData = new MutableLiveData<>();
        mGpsDetailLiveData = new MutableLiveData<>();
    }


    /**
     * Each callback from the server call becomes one onNext, which is logged and then posted to
     * the alarm-list LiveData; offset and pageSize are passed through unchanged.
     */
    public void searchSafetyAlarmList(String keyword, int handleStatus, String startTime,
                                      String endTime, int offset, int pageSize) {
        Observable.create(
                (ObservableOnSubscribe<HttpMsg>) emitter ->
                        mServerUtils.searchSafetyAlarmList(keyword, handleStatus, startTime, endTime, offset, pageSize, msg -> {
                            // The message is logged before emission, so every response reaches the
                            // debug log even when no observer is attached.
                            LogManager.d(TAG, msg.toString());
                            emitter.onNext(msg);
                        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(msg -> mSearchSafetyAlarmLiveData.postValue(msg));
    }

    /**
     * LiveData replays its last value to a new observer, so a result that arrived before
     * observation is still delivered, but posts made in quick succession can collapse to the last
     * one.
     */
    public MutableLiveData<HttpMsg> getSearchSafetyAlarmLiveData() {
        return mSearchSafetyAlarmLiveData;
    }


    /**
     * The handling time is taken at the call as whole seconds since the epoch, truncating
     * milliseconds, so 5,999 ms becomes 5.
     */
    public void handAlarmMsg(String alarmId, String handleDesc, int handleType, int operatorId) {
        Observable.create(
                (ObservableOnSubscribe<HttpMsg>) emitter ->
                        mServerUtils.handAlarmMsg(alarmId, handleDesc, handleType, System.currentTimeMillis() / 1000, operatorId, msg -> {
                            LogManager.d(TAG, msg.toString());
                            emitter.onNext(msg);
                        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(msg -> mHandleAlarmLiveData.postValue(msg));
    }

    public MutableLiveData<HttpMsg> getHandleAlarmLiveData() {
        return mHandleAlarmLiveData;
    }

    public void searchActiveSafetyDetail(String safetyId) {
        Observable.create(
                (ObservableOnSubscribe<HttpMsg>) emitter ->
                        mServerUtils.searchActiveSafetyDetail(safetyId, msg -> {
                            LogManager.d(TAG, msg.toString());
                            emitter.onNext(msg);
                        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(msg -> mDetailLiveData.postValue(msg));
    }

    public MutableLiveData<HttpMsg> getActiveSafetyDetailLiveData() {
        return mDetailLiveData;
    }

    /**
     * The time-range strings go to searchGpsDetail as given, and the result lands in the
     * GPS-detail LiveData, not the safety-detail one.
     */
    public void searchActiveSafetyGpsDetail(String deviceId, String startTime, String endTime) {
        Observable.create(
                (ObservableOnSubscribe<HttpMsg>) emitter ->
                        mServerUtils.searchGpsDetail(deviceId, startTime, endTime, msg -> {
                            LogManager.d(TAG, msg.toString());
                            emitter.onNext(msg);
                        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(msg -> mGpsDetailLiveData.postValue(msg));
    }

    public MutableLiveData<HttpMsg> getGpsDetailLiveData() {
        return mGpsDetailLiveData;
    }
}
