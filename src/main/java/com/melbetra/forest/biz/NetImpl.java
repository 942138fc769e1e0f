/*
 * Keeps a session with one or more management servers through CeibaAPIs. loginServer creates one
 * CeibaAPIs object and one login handle per server address, in two arrays that share an index. The
 * later calls walk both arrays to register listeners, start online-device reception and subscribe
 * to GPS on every server. The video address lookup uses only the first server and stores the IP
 * and port for the getters, which logoutServer clears. loginServer must run before the other
 * calls, and most of them return early until it has.
 */
package com.melbetra.forest.biz;

import com.ceiba.apis.CeibaAPIs;
import com.ceiba.apis.IRegisterIOTCListener;
import com.melbetra.forest.login.model.UserEntity;
import com.melbetra.forest.utils.LogManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NetImpl implements INetBiz {

    private static final String TAG = "NetImpl";

    private static final int PLATFORM_TYPE = 2;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static NetImpl instance = new NetImpl();
    private String mVideoIp;
    private int mVideoPort;
    private CeibaAPIs[] mCeibaAPIs;
    private int[] mHandles;

    /**
     * 单例模式提供对象
     *
     * @return NetImpl
     */
    public static NetImpl getInstance() {
        return instance;
    }

    /**
     * serverPort needs an entry for each serverIp entry, and serverIp must not be empty because
     * the first server's handle is returned. The other servers' handles are used only by the later
     * calls, and each login replaces the arrays from any earlier one.
     */
    @Override
    public int loginServer(String[] serverIp, int[] serverPort,
                           UserEntity userEntity, String regKey) {

        mCeibaAPIs = new CeibaAPIs[serverIp.length];
        mHandles = new int[serverIp.length];
        for (int i = 0; i < serverIp.length; i++) {
            mCeibaAPIs[i] = new CeibaAPIs();
            // Output array for the platform info; its contents are not read after the call.
            String platFormInfo[] = new String[1];
            mHandles[i] = mCeibaAPIs[i].MVSPLoginServer(serverIp[i],
                    serverPort[i], 1, userEntity.getUserName(),
                    userEntity.getPassWord(), 10, regKey,
                    platFormInfo, PLATFORM_TYPE);
        }
        return mHandles[0];
    }

    @Override
    public void logoutServer() {
        LogManager.e(TAG, "----->start MVSPLogoutServer");
        if (mCeibaAPIs == null || mCeibaAPIs.length == 0) {
            return;
        }
        for (int i = 0; i < mHandles.length; i++) {
            // A handle of 0 is skipped and not logged out; the arrays themselves are kept after
            // logout.
            if (mHandles[i] != 0) {
                mCeibaAPIs[i].MVSPLogoutServer(mHandles[i]);
                LogManager.e(TAG, "----->MVSPLogoutServer");
            }
        }
        mVideoIp = null;
        mVideoPort = 0;
    }

    @Override
    public void registerIOListener(final IRegisterIOTCListener iolistener) {
        if (mCeibaAPIs == null || mCeibaAPIs.length == 0) {
            return;
        }
        for (int i = 0; i < mCeibaAPIs.length; i++) {
            mCeibaAPIs[i].registerIOListener(iolistener);
        }

    }

    @Override
    public void startRecvDevOnline(Object[] deviceSnFilter) {
        if (mCeibaAPIs == null || mCeibaAPIs.length == 0) {
            return;
        }

        for (int i = 0; i < mCeibaAPIs.length; i++) {
            int onlineResult = mCeibaAPIs[i].MVSPStartRecvDevOnline(mHandles[i], deviceSnFilter);
            LogManager.d(TAG, "onlineResult is " + onlineResult);
        }

    }

    @Override
    public void dynamicGpsSub(Object[] devices) {
        if (mCeibaAPIs == null || mCeibaAPIs.length == 0) {
            return;
        }
        for (int i = 0; i < mCeibaAPIs.length; i++) {
            int dynamicGpsResult = mCeibaAPIs[i].MVSPDynamicGpsSub(mHandles[i], devices);
            LogManager.d(TAG, "dynamicGpsResult is " + dynamicGpsResult);
        }

    }

    @Override
    public void searchVideoAddressById(String deviceId) {
        // Relies on loginServer having run, since it reads the first entry of both arrays without
        // a check.
        String ipAndPort = mCeibaAPIs[0].MVSPGetVideoipAndPort(mHandles[0],
                deviceId);
        try {
            JSONObject jsonObject = new JSONObject(ipAndPort);
            // A reply lacking IP or PORT, or one that fails to parse, leaves the previously stored
            // address unchanged.
            if (!jsonObject.has("IP") || !jsonObject.has("PORT")) {
                return;
            }
            mVideoIp = jsonObject.getString("IP");
            mVideoPort = jsonObject.getInt("PORT");
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage() + " date is " + new Date());
        }
        LogManager.d(TAG, ipAndPort + " ip is " + mVideoIp + ",port is " + mVideoPort + new Date());
    }

    public int getVideoPort() {
        return mVideoPort;
    }

    public String getVideoIp() {
        return mVideoIp;
    }
}
