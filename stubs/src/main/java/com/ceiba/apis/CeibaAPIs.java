// Plain stand-in for the platform SDK's UAP client. It logs in to the UAP address it is given
// (the stand-in platform server names itself there) and answers from that server.
package com.ceiba.apis;

import com.ceiba.common.GpsInfo;
import com.ceiba.common.VehicleStatusInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CeibaAPIs {
    /** How often the online states and GPS fixes are read from the server. */
    private static final long POLL_MILLIS = 1000;
    private String mIp;
    private int mPort;
    private final List<IRegisterIOTCListener> mListeners = new ArrayList<>();
    private final Map<String, Integer> mLastStatus = new ConcurrentHashMap<>();
    private final Map<String, Integer> mLastGpsTime = new ConcurrentHashMap<>();
    private volatile List<Object> mOnlineFilter;
    private volatile List<Object> mGpsDevices = new ArrayList<>();
    private volatile int mHandle;
    private Thread mPollThread;

    /** Answers a session handle, or 0 when the login is refused or the server is unreachable. */
    public int MVSPLoginServer(String ip, int port, int loginType, String user, String password,
                               int timeoutSeconds, String serverType, String[] platFormInfo,
                               int platformType) {
        mIp = ip;
        mPort = port;
        try {
            JSONObject reply = new JSONObject(UapHttp.post(ip, port, "/uap/login", "username", user,
                    "password", password, "regkey", serverType, "platformType", platformType));
            if (platFormInfo != null && platFormInfo.length > 0) {
                platFormInfo[0] = reply.optString("PLATFORM");
            }
            return reply.optInt("HANDLE");
        } catch (IOException | JSONException e) {
            return 0;
        }
    }

    public int MVSPLogoutServer(int handle) {
        mHandle = 0;
        try {
            return new JSONObject(UapHttp.post(mIp, mPort, "/uap/logout", "handle", handle))
                    .optInt("ERRORCODE");
        } catch (IOException | JSONException e) {
            return -1;
        }
    }

    public void registerIOListener(IRegisterIOTCListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Starts delivering the online state of the given devices (all when the filter is empty) to
     * the registered listeners: the current state of each once, then its changes.
     */
    public int MVSPStartRecvDevOnline(int handle, Object[] deviceSnFilter) {
        mLastStatus.clear();
        mOnlineFilter = deviceSnFilter == null ? new ArrayList<>() : Arrays.asList(deviceSnFilter);
        startPolling(handle);
        return handle == 0 ? -1 : 0;
    }

    /**
     * Replaces the set of devices whose GPS fixes are delivered to the listeners: the current fix
     * of each once, then its new ones.
     */
    public int MVSPDynamicGpsSub(int handle, Object[] devices) {
        mLastGpsTime.clear();
        mGpsDevices = devices == null ? new ArrayList<>() : Arrays.asList(devices);
        startPolling(handle);
        return handle == 0 ? -1 : 0;
    }

    private synchronized void startPolling(int handle) {
        mHandle = handle;
        if (handle == 0 || mPollThread != null) {
            return;
        }
        mPollThread = new Thread(() -> {
            while (mHandle != 0) {
                pollOnce();
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "uap-poll");
        mPollThread.setDaemon(true);
        mPollThread.start();
    }

    private void pollOnce() {
        JSONArray vehicles;
        try {
            vehicles = new JSONObject(UapHttp.post(mIp, mPort, "/uap/status", "handle", mHandle))
                    .optJSONArray("VEHICLES");
        } catch (IOException | JSONException e) {
            return;
        }
        for (int i = 0; vehicles != null && i < vehicles.length(); i++) {
            JSONObject vehicle = vehicles.optJSONObject(i);
            String id = vehicle.optString("DEVICEID");
            int online = vehicle.optInt("ONLINE");
            List<Object> filter = mOnlineFilter;
            if (filter != null && (filter.isEmpty() || filter.contains(id))
                    && !Integer.valueOf(online).equals(mLastStatus.put(id, online))) {
                for (IRegisterIOTCListener listener : listeners()) {
                    listener.onVehicleStatus(new VehicleStatusInfo(id, online));
                }
            }
            int time = vehicle.optInt("GPSTIME");
            if (mGpsDevices.contains(id) && time != 0
                    && !Integer.valueOf(time).equals(mLastGpsTime.put(id, time))) {
                GpsInfo gps = new GpsInfo(id, time, (int) Math.round(vehicle.optDouble("LAT") * 1e6),
                        (int) Math.round(vehicle.optDouble("LNG") * 1e6), vehicle.optInt("SPEED"),
                        vehicle.optInt("ANGLE"), vehicle.optInt("MILES"));
                for (IRegisterIOTCListener listener : listeners()) {
                    listener.onGpsInfo(gps);
                }
            }
        }
    }

    private List<IRegisterIOTCListener> listeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }

    /** JSON {"IP":..,"PORT":..} of the video proxy that serves the device, or "{}". */
    public String MVSPGetVideoipAndPort(int handle, String deviceId) {
        try {
            return UapHttp.post(mIp, mPort, "/uap/videoaddress", "handle", handle, "deviceId", deviceId);
        } catch (IOException e) {
            return "{}";
        }
    }
}
