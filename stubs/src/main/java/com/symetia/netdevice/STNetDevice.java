// Plain stand-in for the device SDK's device connection: logs in to a vehicle recorder through
// the video proxy it is given (the stand-in platform server), which answers from its data file,
// and passes texts and talk to the logged-in recorder the same way.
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

    /** Sends a text to the logged-in device; the reply's ERRORCODE is the error (0 = sent). */
    public STResponseData sendText(String text) {
        return command("/device/text", "text", text);
    }

    /** Opens the talk with the logged-in device, recorded there when asked; 0 = open. */
    public int startTalk(boolean record) {
        return command("/device/talk", "action", "open", "record", record).getError();
    }

    /** Closes the talk with the logged-in device; 0 = it was open. */
    public int stopTalk() {
        return command("/device/talk", "action", "close").getError();
    }

    /** Posts a command for the logged-in device; error -1 without a login or an answer. */
    private STResponseData command(String path, Object... params) {
        String session = mSession;
        if (session == null) {
            return new STResponseData(-1, "{}");
        }
        Object[] form = new Object[params.length + 2];
        form[0] = "session";
        form[1] = session;
        System.arraycopy(params, 0, form, 2, params.length);
        try {
            String reply = request(path, form);
            return new STResponseData(new JSONObject(reply).optInt("ERRORCODE", -1), reply);
        } catch (IOException | JSONException e) {
            return new STResponseData(-1, "{}");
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
