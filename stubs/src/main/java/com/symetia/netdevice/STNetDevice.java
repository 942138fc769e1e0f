// Plain stand-in for the device SDK's device connection: logs in to a vehicle recorder through
// the video proxy it is given (the stand-in platform server), which answers from its data file.
package com.symetia.netdevice;

import com.symetia.common.STResponseData;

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

public class STNetDevice {
    private STNetDeviceInfo mDeviceInfo;
    private String mSession;

    /** Error 0 when the proxy accepts the device; the reply JSON carries its ERRORCODE. */
    public STResponseData loginServer(STNetDeviceInfo info, STNetDeviceCallback callback) {
        mDeviceInfo = info;
        mSession = null;
        try {
            String reply = request("/device/login", "deviceId", info.deviceIP == null ? info.deviceName : info.deviceIP,
                    "deviceName", info.deviceName, "sim", info.simCardNum, "linkType", info.linkType);
            int error = new JSONObject(reply).optInt("ERRORCODE", -1);
            if (error == 0) {
                mSession = new JSONObject(reply).optString("SESSION");
            }
            return new STResponseData(error, reply);
        } catch (IOException | JSONException e) {
            return new STResponseData(-1, "{}");
        }
    }

    public int logoutDevice(STNetDeviceCallback callback) {
        if (mSession == null) {
            return -1;
        }
        try {
            request("/device/logout", "session", mSession);
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            mSession = null;
        }
    }

    /** The logged-in device, or null. */
    public STNetDeviceInfo getDeviceInfo() {
        return mSession == null ? null : mDeviceInfo;
    }

    /** The proxy session of the logged-in device, or null. */
    public String getSession() {
        return mSession;
    }

    /** Posts a form to the device's proxy and answers the reply text. */
    public String request(String path, Object... params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        URL url = new URL("http://" + mDeviceInfo.proxyServerIP + ":" + mDeviceInfo.proxyServerPort + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
