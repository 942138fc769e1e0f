/*
 * Holds the server's login reply as Gson deserializes it, with each field bound to an upper-case
 * JSON key through SerializedName. errorCode is compared with the code constants to decide the
 * outcome. The other fields carry ports, addresses, a token, command ids, flow figures and the
 * nested server and user lists. Only errorCode, enable and validTime have setters; everything else
 * is read-only after parsing.
 */
package com.melbetra.forest.login.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResult {
    public static final int SUCCESS = 0;
    //用户名或密码错误
    public static final int USERPWD_ERROR = 1;
    //用户停用
    public static final int USER_DISUSER = 2;
    //用户过期
    public static final int USER_EXPIRE = 3;
    //服务器连接失败
    public static final int SERVER_FAILED = -3;

    /**
     * Value for the enabled state, also used as the default of enable below.
     */
    public static final int ENABLE = 1;

    @SerializedName("ERRORCODE")
    private int errorCode;
    @SerializedName("UAPLIST")
    private Uap[] uapList;
    @SerializedName("GROUPUSERLIST")
    private User[] groupUserList;
    @SerializedName("ALARMSVRPORT")
    private int alarmSvrPort;
    /**
     * Read from the BIZQUERYPORT key; -1 stays when the key is absent, since Gson keeps field
     * initializers for classes with a no-argument constructor.
     */
    @SerializedName("BIZQUERYPORT")
    private int activeSafetyPort = -1;
    @SerializedName("FLOW")
    private int flow;
    @SerializedName("REALFLOW")
    private double realflow;

    @SerializedName("NETTYPE")
    private int netType;
    @SerializedName("VIDEOTIME")
    private int videoTime;
    @SerializedName("REGKEY")
    private String regKey;

    /**
     * Starts as ENABLE (1), so a reply without this key leaves it at 1.
     */
    @SerializedName("ENABLE")
    private int enable = ENABLE;

    @SerializedName("VALIDTIME")
    private int validTime;

    @SerializedName("TOKEN")
    private String mToken;
    @SerializedName("CMDIDLIST")
    private List<String> mCmdIdList;
    @SerializedName("BASESERVERPORT")
    private int mBaseServerPort;
    @SerializedName("BASESERVERIP")
    private String mBaseServerIp;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public double getRealflow() {
        return realflow;
    }

    public int getFlow() {
        return flow;
    }

    public String getRegKey() {
        return regKey;
    }

    public int getNetType() {
        return netType;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public int getActiveSafetyPort() {
        return activeSafetyPort;
    }

    public int getAlarmSvrPort() {
        return alarmSvrPort;
    }

    public Uap[] getUapList() {
        return uapList;
    }

    public User[] getGroupUserList() {
        return groupUserList;
    }


    public int getBaseServerPort() {
        return mBaseServerPort;
    }

    public String getBaseServerIp() {
        return mBaseServerIp;
    }

    public String getToken() {
        return mToken;
    }

    public List<String> getCmdIdList() {
        return mCmdIdList;
    }

    /**
     * Inner class filled from each UAPLIST entry, holding an IP and a PORT.
     */
    public class Uap {

        @SerializedName("IP")
        private String ip;
        @SerializedName("PORT")
        private int port;

        public int getPort() {
            return port;
        }

        public String getIp() {
            return ip;
        }
    }

    /**
     * Inner class filled from each GROUPUSERLIST entry, holding a name and a numeric id.
     */
    public class User {

        @SerializedName("USERNAME")
        private String userName;
        @SerializedName("USERID")
        private int userId;

        public String getUserName() {
            return userName;
        }

        public int getUserId() {
            return userId;
        }
    }
}
