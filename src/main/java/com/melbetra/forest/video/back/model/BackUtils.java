/*
 * Runs playback queries off the main thread with RxJava and hands each result to callers through
 * its own MutableLiveData. Each query method builds a fresh Observable, either wrapping a blocking
 * biz call with fromCallable or bridging a ServerUtils callback with Observable.create, then
 * switches to the main thread and posts the HttpMsg. Private helpers turn the JSON text of
 * successful responses into a day value, a driver list, a month-to-day-bitmask map or start/end
 * arrays before posting. The LiveData fields belong to the instance, so each new call's result
 * replaces the previous one. The getters hand out those same objects, so observers can attach
 * before or after a query is started.
 */
package com.melbetra.forest.video.back.model;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.biz.IPlaybackVideoBiz;
import com.melbetra.forest.biz.PlaybackVideoImpl;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.video.base.entity.DriverMsg;
import com.melbetra.forest.video.base.entity.MonthData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackUtils {
    private static final String TAG = BackUtils.class.getSimpleName();
    private IPlaybackVideoBiz mPlaybackVideoBiz;
    private ServerUtils mServerUtils;
    /**
     * Eagerly created at class load; since the constructor is public, any other instance has its
     * own separate LiveData fields.
     */
    private static BackUtils instance = new BackUtils();
    private Gson gson = new Gson();

    public BackUtils(){
        mPlaybackVideoBiz = PlaybackVideoImpl.getInstance();
        mServerUtils = ServerUtils.getInstance();
    }

    public static BackUtils getInstance() {
        return instance;
    }

    /**
     * Holds the latest day-search result for every caller of this instance.
     */
    MutableLiveData<HttpMsg> searchFileLiveData = new MutableLiveData<>();

    /**
     * 按天查询文件列表
     * @param beginTime 开始时间
     * @param endTime 结束时间
     */
    public MutableLiveData<HttpMsg> searchFilelistByDay(String beginTime, String endTime){
        // The blocking biz call runs on an io thread; the four leading arguments are fixed at 0
        // and only the time range varies.
        Observable.fromCallable(()->{
            return mPlaybackVideoBiz.searchFilelistByDay(0,0,0,0,beginTime, endTime);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((httpMsg)->{
                    // The biz result becomes the payload with what fixed at 0, so observers read
                    // the outcome from the payload, not from what.
                    searchFileLiveData.postValue(new HttpMsg(0,httpMsg));
                });
        // Returns at once, before the query finishes; the value arrives later through postValue.
        return searchFileLiveData;
    }

    public MutableLiveData<HttpMsg> getSearchFileLiveData(){
        return searchFileLiveData;
    }

    MutableLiveData<HttpMsg> queryLiveData = new MutableLiveData<>();

    /**
     * 查询月份文件
     * @param month 月份，同时作为开始和结束
     */
    public MutableLiveData<HttpMsg> queryByMonth(String month){
        Observable.fromCallable(()->{
            // The same month string is passed as both bounds, so the query covers that single
            // month.
            int result = mPlaybackVideoBiz.queryByMonth(0, 0,0, month,month);
            return new HttpMsg(0, result);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((httpMsg)->{
                    queryLiveData.postValue(httpMsg);
        });

        return queryLiveData;
    }

    public MutableLiveData<HttpMsg> getQueryLiveData(){
        return queryLiveData;
    }

    private MutableLiveData<HttpMsg> searchCalandarByGpsLiveData = new MutableLiveData<>();

    /**
     * Bridges the server callback into the emitter: a readable DAY gives HttpMsg(0, day); a
     * missing PARAM or DAY, or a non-zero what, gives HttpMsg(-1, 0); on a JSONException nothing
     * is emitted, so the LiveData keeps its previous value.
     */
    private void searchCalandarByGps(final ObservableEmitter<HttpMsg> emitter, String deviceId, String deviceIpPort, int year, int month) {
        // The device id arrives as a String and is converted to an Integer for the server call.
        mServerUtils.searchCalandarByGps(deviceIpPort, Integer.valueOf(deviceId), year, month, (httpMsg)->{
            if (httpMsg.getWhat() == 0){
                try {
                    JSONObject jsonObject = new JSONObject(httpMsg.getMsg().toString());
                    if (!jsonObject.has("PARAM")){
                        emitter.onNext(new HttpMsg(-1, 0));
                        return;
                    }
                    // PARAM is read as a string and parsed again, which works whether the server
                    // sends a nested object or embedded JSON text.
                    String paramStr = jsonObject.getString("PARAM");
                    JSONObject jsonParam = new JSONObject(paramStr);
                    if (!jsonParam.has("DAY")){
                        emitter.onNext(new HttpMsg(-1, 0));
                        return;
                    }
                    int day = jsonParam.getInt("DAY");
                    emitter.onNext(new HttpMsg(0, day));
                } catch (JSONException e) {
                    LogManager.e(TAG, "searchCalandarByGps "+e.getMessage());
                }
            }else {
                LogManager.d(TAG, httpMsg.toString());
                emitter.onNext(new HttpMsg(-1, 0));
            }
        });
    }

    /**
     * Each call starts a new thread and subscription; the emitter is never completed, so every
     * call adds another subscription.
     */
    public void searchCalandarByGps(String deviceId, String deviceIpPort, int year, int month){

        Observable.<HttpMsg>create((emitter)->searchCalandarByGps(emitter, deviceId, deviceIpPort, year, month))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((httpMsg)->{
                    searchCalandarByGpsLiveData.postValue(httpMsg);
                });

    }

    public MutableLiveData<HttpMsg> getSearchCalandarByGpsLiveData(){
        return searchCalandarByGpsLiveData;
    }

    //解析驾驶员信息
    private List<DriverMsg> getDriverMsgList(Object msg) throws JSONException {
        List<DriverMsg> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(msg.toString());
        String paramStr = jsonObject.getString("PARAM");
        JSONObject jsonParam = new JSONObject(paramStr);
        String infoStr = jsonParam.getString("INFO");
        JSONArray jsonArray = new JSONArray(infoStr);
        for (int i=0; i<jsonArray.length(); i++){
            JSONObject jsonDriver = jsonArray.getJSONObject(i);
            DriverMsg driverMsg = new DriverMsg();
            driverMsg.setDriverName(jsonDriver.getString("DRIVERNAME"));
            driverMsg.setTime(jsonDriver.getLong("TIME"));
            driverMsg.setStatus(jsonDriver.getInt("STATUS"));
            list.add(driverMsg);
        }

        return list;
    }

    private MutableLiveData<HttpMsg> driverMsgLiveData = new MutableLiveData<>();

    public MutableLiveData<HttpMsg> searchDriveSignMsg(String deviceIpPort, int deviceId, long begin, long end){
        // Stays empty and serves as the payload on parse failure, so observers get what -1 with an
        // empty list rather than no payload.
        List<DriverMsg> list = new ArrayList<>();

        Observable.create((emitter)->{
            mServerUtils.searchDriveSignMsg(deviceIpPort, deviceId, begin, end, (httpMsg)->{
                if (httpMsg.getWhat() == 0){
                    LogManager.d(TAG, httpMsg.toString());
                    try {
                        List<DriverMsg> arrayList = getDriverMsgList(httpMsg.getMsg());
                        emitter.onNext(new HttpMsg(0, arrayList));
                    } catch (JSONException e) {
                        LogManager.e(TAG, "searchDriveSignMsg "+e.getMessage());
                        emitter.onNext(new HttpMsg(-1, list));
                    }
                }else {
                    // Failed requests are forwarded unchanged, keeping the server's own what and
                    // payload.
                    emitter.onNext(httpMsg);
                }
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((httpMsg)->{
                    // The cast is needed because Observable.create without a type argument emits
                    // Object.
                    driverMsgLiveData.postValue((HttpMsg) httpMsg);
                });

        return driverMsgLiveData;
    }

    public MutableLiveData<HttpMsg> getDriverMsgLiveData(){
        return driverMsgLiveData;
    }


    private MutableLiveData<HttpMsg> historyLiveData = new MutableLiveData<>();

    public void searchHistoryTrack(String deviceIpPort, int deviceId, long begin, long end){

        Observable.create((emitter)->{
            mServerUtils.searchHistoryTrack(deviceIpPort, deviceId, begin, end, (httpMsg)->{
                // Track results are forwarded raw; parsing is left to the observer.
                emitter.onNext(httpMsg);
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((httpMsg)->{
                    historyLiveData.postValue((HttpMsg) httpMsg);
                });

    }

    public MutableLiveData<HttpMsg> getHistoryLiveData(){
        return historyLiveData;
    }

    /**
     * Builds a map from the first six characters of each calendar entry to an int whose bit n-1 is
     * set when day n has recordings. For example, two entries sharing a prefix with day digits 03
     * and 05 give 1<<2 | 1<<4 = 4 | 16 = 20. Each entry needs at least eight characters, or
     * substring throws.
     */
    private HttpMsg getSearchAllHttpMsg(HttpMsg msg) throws JSONException {
        Map map = new HashMap();
        JSONObject jsonObject = new JSONObject(msg.getMsg().toString());
        // A missing RESPONSE still yields an empty map, so the success path always posts a Map.
        if (!jsonObject.has("RESPONSE")){
            msg.setMsg(map);
            return msg;
        }
        String response = jsonObject.getString("RESPONSE");
        MonthData.Calender calender = gson.fromJson(response, MonthData.Calender.class);
        String[] arr = calender.getCalenders();
        // No entries also yields an empty map rather than null.
        if (arr == null || arr.length == 0){
            msg.setMsg(map);
            return msg;
        }
        // 每个月份用位掩码记录有录像的日期，第 n 天对应第 n-1 位
        for(int i=0; i< arr.length; i++){
            String str = arr[i];
            String monthStr = str.substring(0, 6);
            String dayStr = str.substring(6,8);
            int day = Integer.valueOf(dayStr);
            // Days 1 to 31 map to bits 0 to 30 of the int.
            int monthDay = 1<<(day-1);
            if (map.get(monthStr) != null){
                Integer integer = (Integer) map.get(monthStr);
                // OR-ed, so a date listed twice keeps the one bit of its day.
                monthDay |= integer;
            }
            map.put(monthStr, monthDay);
        }
        msg.setMsg(map);
        return msg;
    }

    private MutableLiveData<HttpMsg> searchAllLiveData = new MutableLiveData<>();

    public MutableLiveData<HttpMsg> searchAllVideo(String serverIpPort, String vehicleId, int deviceType, int channelMask, int volType){
        Observable.create((emitter)->{
            mServerUtils.searchAllCalendar(serverIpPort, vehicleId, deviceType, channelMask, volType, (httpMsg)->{
                if (httpMsg.getWhat() == 0){
                    try {
                        // If parsing throws, httpMsg keeps its raw payload and is emitted as is,
                        // not as a Map.
                        httpMsg = getSearchAllHttpMsg(httpMsg);
                    } catch (JSONException e) {
                        LogManager.e(TAG, "searchAllVideo "+e.getMessage());
                    }

                }else {
                    // On failure the payload becomes an empty map, so observers can cast it to Map
                    // whatever the outcome.
                    httpMsg.setMsg(new HashMap());
                }
                emitter.onNext(httpMsg);
            });
        }).observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((httpMsg)->{
                    searchAllLiveData.postValue((HttpMsg) httpMsg);
                });

        return searchAllLiveData;
    }

    public MutableLiveData<HttpMsg> getSearchAllLiveData(){
        return searchAllLiveData;
    }

    /**
     * Replaces the payload with a map holding the start-time array under START and the end-time
     * array under END; without RESPONSE the message is returned untouched with its raw payload.
     */
    private HttpMsg getSearchVideoDayMsg(HttpMsg msg) throws JSONException{
        Map map = new HashMap();
        JSONObject jsonObject = new JSONObject(msg.getMsg().toString());
        if (!jsonObject.has("RESPONSE")){
            return msg;
        }
        String response = jsonObject.getString("RESPONSE");
        // Reuses the calendar model, reading only its start and end time arrays here.
        MonthData.Calender calender = gson.fromJson(response, MonthData.Calender.class);
        String[] startTimes = calender.getStartTimes();
        String[] endTimes = calender.getEndTimes();

        map.put("START", startTimes);
        map.put("END", endTimes);
        msg.setMsg(map);
        return msg;
    }

    private MutableLiveData<HttpMsg> searchVideoByDayLiveData = new MutableLiveData<>();

    public MutableLiveData<HttpMsg> searchVideoByDay(String serverIpPort, String vehicleId, int deviceType, String startTime, String endTime, int channelMask, int streamType){
        Observable.create((emitter)->{
            mServerUtils.searchDayVideo(serverIpPort, vehicleId, deviceType, startTime, endTime, channelMask, streamType, (httpMsg)->{
                if (httpMsg.getWhat() == 0){
                    try {
                        httpMsg = getSearchVideoDayMsg(httpMsg);
                    } catch (JSONException e) {
                        LogManager.e(TAG, "searchVideoByDay "+e.getMessage());
                    }
                }
                // Emitted whether or not parsing succeeded, so failed or unparsable responses
                // reach observers with their original payload.
                emitter.onNext(httpMsg);
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((httpMsg)->{
                    // Posted for whoever observes the day-video LiveData, replacing the previous
                    // result.
                    searchVideoByDayLiveData.postValue((HttpMsg) httpMsg);
                });

        return searchVideoByDayLiveData;
    }

    public MutableLiveData<HttpMsg> getSearchVideoByDayLiveData(){
        return searchVideoByDayLiveData;
    }
}
