/*
 * Logs in to a device through the shared NetDevice singleton and turns the library response into
 * an integer result. Each login method fills an STNetDeviceInfo from its arguments and passes it,
 * with the caller's callback, to NetDevice.loginServer. The returned STResponseData is then
 * reduced through getLoginResult. Logout goes straight to NetDevice.logoutDevice, and the object
 * itself is a lazily created singleton.
 */
package com.melbetra.forest.biz;

import android.util.Log;

import com.melbetra.forest.base.entity.NetDevice;
import com.melbetra.forest.utils.StringUtil;
import com.symetia.common.STResponseData;
import com.symetia.netdevice.STNetDeviceCallback;
import com.symetia.netdevice.STNetDeviceInfo;
import com.symetia.netdevice.devtype.STLinkType;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBizImpl implements ILoginBiz {

    private static final String TAG = "LoginBizImpl";

    /**
     * Created once by getInstance under a double-checked lock, so concurrent first callers share
     * one object.
     */
    private static LoginBizImpl instance;
    private NetDevice mNetDevice;
    /**
     * Holds the info of the last loginServer call; loginServerByS17 builds its own local object
     * and leaves this unchanged.
     */
    private STNetDeviceInfo mNetDeviceInfo;

    private LoginBizImpl() {
        mNetDevice = NetDevice.newSingletonInstance();
    }

    public static LoginBizImpl getInstance() {
        if (instance == null) {
            synchronized (LoginBizImpl.class) {
                if (instance == null) {
                    instance = new LoginBizImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public int loginServer(String deviceIP, String deviceName, String proxyServerIP, int proxyServerPort,
                           int linkType, int plateColorID, STNetDeviceCallback stNetDeviceCallback) {
        mNetDeviceInfo = new STNetDeviceInfo();
        mNetDeviceInfo.setDeviceIP(deviceIP);
        mNetDeviceInfo.setUsername("");
        mNetDeviceInfo.setPassword("");
        mNetDeviceInfo.setProxyServerIP(proxyServerIP);
        // A port of 0 means the default 6005; any other value, for example 7000, is passed through
        // unchanged.
        mNetDeviceInfo.setProxyServerPort(proxyServerPort == 0 ? 6005 : proxyServerPort);
        mNetDeviceInfo.setPlateColorID(plateColorID);
        mNetDeviceInfo.setDeviceName(deviceName);
        STLinkType stLinkType = getStLinkType(linkType);
        mNetDeviceInfo.setLinkType(stLinkType);
        STResponseData stResponseData = mNetDevice.loginServer(mNetDeviceInfo, stNetDeviceCallback);
        return getLoginResult(stResponseData);
    }

    /**
     * Unlike loginServer, the port is passed as given, the link type is fixed to LINK_808, the
     * proxy flag is set, and a null or empty SIM number becomes an empty string.
     */
    @Override
    public int loginServerByS17(String deviceName, String proxyServerIP, int proxyServerPort, int plateColorID,
                                String simCardNum, STNetDeviceCallback stNetDeviceCallback) {
        STNetDeviceInfo deviceInfo = new STNetDeviceInfo();
        deviceInfo.username = "";
        deviceInfo.password = "";
        deviceInfo.linkType = STLinkType.LINK_808;
        deviceInfo.proxyServerIP = proxyServerIP;
        deviceInfo.proxyServerPort = proxyServerPort;
        deviceInfo.plateColorID = plateColorID;
        deviceInfo.deviceName = deviceName;
        deviceInfo.simCardNum = StringUtil.isEmpty(simCardNum) ? "" : simCardNum;
        deviceInfo.bProxy = true;
        STResponseData stResponseData = mNetDevice.loginServer(deviceInfo, stNetDeviceCallback);
        return getLoginResult(stResponseData);
    }

    @Override
    public int logout(STNetDeviceCallback stNetDeviceCallback) {
        return mNetDevice.logoutDevice(stNetDeviceCallback);
    }

    /**
     * Maps the integer to the MDVR, DVR or MVSP link type whose value matches; any other value
     * falls back to LINK_N9M.
     */
    private STLinkType getStLinkType(int linkType) {
        STLinkType stLinkType = STLinkType.LINK_N9M;
        if (STLinkType.LINK_MDVR.getValue() == linkType) {
            stLinkType = STLinkType.LINK_MDVR;
        } else if (STLinkType.LINK_DVR.getValue() == linkType) {
            stLinkType = STLinkType.LINK_DVR;
        } else if (STLinkType.LINK_MVSP.getValue() == linkType) {
            stLinkType = STLinkType.LINK_MVSP;
        }
        return stLinkType;
    }

    /**
     * Returns the library error as is unless it equals 7. In that case the code is read from
     * RESPONSE.ERRORCODE in the response JSON, so a reply whose RESPONSE.ERRORCODE is 12 yields
     * 12. A missing RESPONSE key yields -1, and unparsable JSON is logged and leaves the result at
     * 7.
     */
    private int getLoginResult(STResponseData stResponseData) {
        int error = stResponseData.getError();
        if (error == 7) {
            try {
                JSONObject jsonObject = new JSONObject(stResponseData.getResponseStr());
                if (!jsonObject.has("RESPONSE")) {
                    return -1;
                }
                JSONObject responeSub = jsonObject.getJSONObject("RESPONSE");
                error = responeSub.getInt("ERRORCODE");

            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return error;
    }
}
