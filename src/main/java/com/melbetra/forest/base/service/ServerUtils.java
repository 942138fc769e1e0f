package com.melbetra.forest.base.service;

import android.os.Handler;
import android.os.Looper;

import com.ceiba.common.GpsInfo;
import com.google.gson.Gson;
import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.login.model.LoginResult;
import com.melbetra.forest.login.model.UserEntity;
import com.melbetra.forest.monitor.entity.CarListBean;
import com.melbetra.forest.monitor.entity.CargroupBean;
import com.melbetra.forest.utils.LogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the web platform. The login goes to the address the user typed; the other
 * requests go to the addresses that the login reply names, set up by initServerdAddress().
 * Each request runs on a worker thread and answers its listener on the main thread.
 */
public class ServerUtils {
    private static final String TAG = "ServerUtils";
    /**
     * The limit applies to connecting and to each read separately, so a slow reply can take longer
     * than 10 s in total.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Eager singleton, created with the class and shared by every screen.
     */
    private static final ServerUtils sInstance = new ServerUtils();

    /** True when the logged-in account is a driver, who registers before anything else. */
    public boolean isDriverLogin;

    private final Gson mGson = new Gson();
    /**
     * Cached pool: concurrent requests each get their own thread, and idle threads are reused.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Results of request() reach their listeners through this handler, on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LoginResult mLoginResult;
    private String mLoginAddress;
    private String mWebUrl;
    /** True when the login reply names an S17 platform, whose devices log in by SIM number. */
    private boolean mS17;

    public interface OnHttpListener {
        void onHttpResult(HttpMsg msg);
    }

    public static ServerUtils getInstance() {
        return sInstance;
    }

    /**
     * Web login. The listener always gets a LoginResult; when the server cannot be reached it
     * carries the connection failure code.
     */
    public void loginServer(UserEntity userEntity, OnHttpListener listener) {
        // Unlike request(), this delivers the result on the worker thread, not through
        // mMainHandler.
        mExecutor.execute(() -> {
            LoginResult result;
            boolean driver = false;
            boolean s17 = false;
            try {
                String reply = post("http://" + userEntity.getLoginIp() + "/api/login",
                        "username", userEntity.getUserName(), "password", userEntity.getPassWord());
                result = mGson.fromJson(reply, LoginResult.class);
                // The flags come from the raw reply. A missing key reads as 0, which gives false.
                driver = new JSONObject(reply).optInt("DRIVER") == 1;
                s17 = new JSONObject(reply).optInt("S17") == 1;
            } catch (IOException | JSONException | RuntimeException e) {
                LogManager.e(TAG, "login failed: " + e);
                result = new LoginResult();
                result.setErrorCode(LoginResult.SERVER_FAILED);
                result.setValidTime(1);
            }
            // The state is stored before the listener runs, so the listener can already call
            // getRegKey() and isS17().
            mLoginResult = result;
            mLoginAddress = userEntity.getLoginIp();
            isDriverLogin = driver;
            mS17 = s17;
            listener.onHttpResult(new HttpMsg(0, result));
        });
    }

    /** After a successful web login: the other platform requests go to the login address. */
    public void initServerdAddress() {
        // This must follow a login, because it reuses the address the user typed for it.
        mWebUrl = "http://" + mLoginAddress;
    }

    public String getRegKey() {
        return mLoginResult == null ? null : mLoginResult.getRegKey();
    }

    public String[] getUapIPArr() {
        LoginResult.Uap[] uaps = mLoginResult.getUapList();
        // Without a uap list the result is empty. The ips and ports from getUapPortArr() line up
        // index by index.
        String[] ips = new String[uaps == null ? 0 : uaps.length];
        for (int i = 0; i < ips.length; i++) {
            ips[i] = uaps[i].getIp();
        }
        return ips;
    }

    public int[] getUapPortArr() {
        LoginResult.Uap[] uaps = mLoginResult.getUapList();
        int[] ports = new int[uaps == null ? 0 : uaps.length];
        for (int i = 0; i < ports.length; i++) {
            ports[i] = uaps[i].getPort();
        }
        return ports;
    }

    public int getActiveSafetyPort() {
        // The port is -1 before any login reply.
        return mLoginResult == null ? -1 : mLoginResult.getActiveSafetyPort();
    }

    public boolean isS17() {
        return mS17;
    }

    /** The address of a point: what 0 with {"result":{"formatted_address":...}}, else the error. */
    public void getAddressByLatLng(double lat, double lng, OnHttpListener listener) {
        request(listener, "/api/address", "lat", lat, "lng", lng);
    }

    /** The car groups, fetched on the calling thread; an empty list when the request fails. */
    public CargroupBean getCarGroups() {
        // This is a blocking network call; Android refuses it on the main thread.
        try {
            return mGson.fromJson(post(mWebUrl + "/api/cargroups"), CargroupBean.class);
        } catch (IOException e) {
            LogManager.e(TAG, "car groups failed: " + e);
            // A failure still gives a bean with error code -1 and no groups, so callers need no
            // null check.
            return mGson.fromJson("{\"PARAM\":{\"ERRORCODE\":-1,\"GROUPLIST\":[]}}", CargroupBean.class);
        }
    }

    /** The car list, fetched on the calling thread; null when the request fails. */
    public CarListBean getCarList() {
        try {
            return mGson.fromJson(post(mWebUrl + "/api/carlist"), CarListBean.class);
        } catch (IOException e) {
            LogManager.e(TAG, "car list failed: " + e);
            // Unlike getCarGroups(), a failure here returns null.
            return null;
        }
    }

    /** Registers this device's push id with the platform (on the calling thread). */
    public void registerPush(String registrationId, String version, int type) {
        try {
            // A failure is only logged; the caller is not told.
            post(mWebUrl + "/api/push/register", "registrationId", registrationId, "version", version,
                    "type", type);
        } catch (IOException e) {
            LogManager.e(TAG, "push registration failed: " + e);
        }
    }

    public void registerDriver(int groupId, String driverName, String carLicense, String certificate,
                               OnHttpListener listener) {
        request(listener, "/api/driver/register", "groupId", groupId, "driverName", driverName,
                "carLicense", carLicense, "certificate", certificate);
    }

    public void uploadPic(String imageBase64, OnHttpListener listener) {
        request(listener, "/api/driver/pic", "image", imageBase64);
    }

    public void unique(String value, OnHttpListener listener) {
        request(listener, "/api/driver/unique", "value", value);
    }

    /** GPS days of a month: {"PARAM":{"DAY":bits}}, bit n-1 set for day n. */
    public void searchCalandarByGps(String deviceIpPort, int deviceId, int year, int month, OnHttpListener listener) {
        request(listener, "/api/playback/gpscalendar", "device", deviceIpPort, "deviceId", deviceId,
                "year", year, "month", month);
    }

    /** Driver sign-ins and sign-offs between two epoch seconds: {"PARAM":{"INFO":[...]}}. */
    public void searchDriveSignMsg(String deviceIpPort, int deviceId, long begin, long end, OnHttpListener listener) {
        request(listener, "/api/playback/drivers", "device", deviceIpPort, "deviceId", deviceId,
                "begin", begin, "end", end);
    }

    /** The GPS fixes between two epoch seconds, as a List of GpsInfo (what 0), or the error. */
    public void searchHistoryTrack(String deviceIpPort, int deviceId, long begin, long end, OnHttpListener listener) {
        // The wrapper parses the reply into fixes before the caller sees it. It runs on the main
        // thread.
        request(msg -> {
            if (msg.getWhat() == 0) {
                try {
                    JSONArray fixes = new JSONObject(msg.getMsg().toString()).getJSONObject("PARAM").getJSONArray("GPSLIST");
                    List<GpsInfo> track = new ArrayList<>();
                    for (int i = 0; i < fixes.length(); i++) {
                        JSONObject fix = fixes.getJSONObject(i);
                        // Every field is read as an int. A missing or non-numeric field fails the
                        // whole track.
                        track.add(new GpsInfo(String.valueOf(deviceId), fix.getInt("TIME"), fix.getInt("LAT"),
                                fix.getInt("LNG"), fix.getInt("SPEED"), fix.getInt("ANGLE"), fix.getInt("MILES")));
                    }
                    msg.setMsg(track);
                } catch (JSONException e) {
                    // A malformed reply is delivered as a failure carrying the parser's message.
                    msg = new HttpMsg(-1, e.getMessage());
                }
            }
            listener.onHttpResult(msg);
        }, "/api/playback/track", "device", deviceIpPort, "deviceId", deviceId, "begin", begin, "end", end);
    }

    /** S17: the recordings' start times: {"RESPONSE":{"CALENDERS":["yyyyMMddHHmmss", ...]}}. */
    public void searchAllCalendar(String serverIpPort, String vehicleId, int deviceType, int channelMask, int volType,
                                  OnHttpListener listener) {
        // A full URL bypasses mWebUrl, because request() sends paths that start with http
        // unchanged.
        request(listener, "http://" + serverIpPort + "/s17/calendar", "vehicleId", vehicleId,
                "deviceType", deviceType, "channels", channelMask, "volType", volType);
    }

    /** S17: the recordings between two times: {"RESPONSE":{"STARTTIMES":[...],"ENDTIMES":[...]}}. */
    public void searchDayVideo(String serverIpPort, String vehicleId, int deviceType, String start, String end,
                               int channelMask, int streamType, OnHttpListener listener) {
        request(listener, "http://" + serverIpPort + "/s17/dayvideo", "vehicleId", vehicleId,
                "deviceType", deviceType, "start", start, "end", end, "channels", channelMask, "streamType", streamType);
    }

    /**
     * Active-safety alarms of the time range ("yyyy-MM-dd HH:mm:ss") whose plate or driver holds
     * the keyword, by handle status (0 unhandled, 1 handled, 2 all): pageSize of them from offset.
     */
    public void searchSafetyAlarmList(String keyword, int handleStatus, String startTime, String endTime,
                                      int offset, int pageSize, OnHttpListener listener) {
        request(listener, safetyUrl("/api/safety/alarms"), "keyword", keyword, "status", handleStatus,
                "startTime", startTime, "endTime", endTime, "offset", offset, "pageSize", pageSize);
    }

    /** Marks an alarm handled; handleTime in epoch seconds, operatorId the user's id. */
    public void handAlarmMsg(String alarmId, String handleDesc, int handleType, long handleTime, int operatorId,
                             OnHttpListener listener) {
        request(listener, safetyUrl("/api/safety/handle"), "alarmId", alarmId, "handleDesc", handleDesc,
                "handleType", handleType, "handleTime", handleTime, "operatorId", operatorId);
    }

    /** An alarm's evidence: its info, images and clips. */
    public void searchActiveSafetyDetail(String uuid, OnHttpListener listener) {
        request(listener, safetyUrl("/api/safety/detail"), "uuid", uuid);
    }

    /** A vehicle's GPS points of a time range. */
    public void searchGpsDetail(String vehicleId, String startTime, String endTime, OnHttpListener listener) {
        request(listener, safetyUrl("/api/safety/gps"), "vehicleId", vehicleId, "startTime", startTime,
                "endTime", endTime);
    }

    /** Active-safety requests go to the login host on the login reply's business query port. */
    private String safetyUrl(String path) {
        return "http://" + mLoginAddress.split(":")[0] + ":" + getActiveSafetyPort() + path;
    }

    /** Posts to the web platform and answers the reply text (what 0) or the error (what -1). */
    private void request(OnHttpListener listener, String path, Object... params) {
        mExecutor.execute(() -> {
            HttpMsg msg;
            try {
                // Paths that start with http are full URLs; all others are appended to mWebUrl.
                msg = new HttpMsg(0, post(path.startsWith("http") ? path : mWebUrl + path, params));
            } catch (IOException e) {
                LogManager.e(TAG, path + " failed: " + e);
                // valueOf turns a null exception message into the text "null", so msg is never
                // null.
                msg = new HttpMsg(-1, String.valueOf(e.getMessage()));
            }
            HttpMsg result = msg;
            // The lambda needs an effectively final variable, and msg is assigned twice.
            mMainHandler.post(() -> listener.onHttpResult(result));
        });
    }

    private String post(String url, Object... params) throws IOException {
        StringBuilder body = new StringBuilder();
        // params alternate name and value, and an odd trailing name is dropped. Only values are
        // URL-encoded. For example, ("a", 1, "b", "x y") gives a=1&b=x+y.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        // Any status other than 200 becomes an IOException, which callers treat as a failed
        // request.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code + " from " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read() returns -1 at the end of the stream. With a non-empty buffer it blocks rather
            // than return 0.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            // The bytes are decoded only after all have arrived, so a multibyte character split
            // across reads stays whole.
            return bytes.toString("UTF-8");
        } finally {
            // This runs once the body has been read.
            connection.disconnect();
        }
    }
}
