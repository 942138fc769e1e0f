/*
 * Gson fills this from the car group reply, matching the upper-case JSON keys through
 * SerializedName; callers read the error code and the flat list of groups from param.
 */
package com.melbetra.forest.monitor.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The platform's car group list reply; the sibling of CarListBean.
 */
public class CargroupBean {
    @SerializedName("MSGTYPE")
    private int msgType;
    @SerializedName("PARAM")
    private Param param;

    public Param getParam() {
        return param;
    }

    public static class Param {
        @SerializedName("ERRORCODE")
        private int errorCode;
        /**
         * Gson leaves this null when the reply has no GROUPLIST key, and errorCode stays 0 when
         * ERRORCODE is missing.
         */
        @SerializedName("GROUPLIST")
        private List<Group> groupList;

        public int getErrorCode() {
            return errorCode;
        }

        public List<Group> getGroupList() {
            return groupList;
        }
    }

    public static class Group {
        @SerializedName("GROUPID")
        private String groupId;
        @SerializedName("GROUPNAME")
        private String groupName;
        @SerializedName("PARENTID")
        private String parentId;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getParentId() {
            return parentId;
        }
    }
}
