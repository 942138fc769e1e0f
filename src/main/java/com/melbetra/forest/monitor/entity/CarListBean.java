/*
 * Holds a car list reply parsed by Gson. Each SerializedName gives the upper-case JSON key that is
 * read into the field beside it. The top level carries a message type, a transaction number and a
 * Param block. Param holds an error code, a page index, a count and a list of CarInfos entries,
 * each describing one vehicle's device and its server addresses and ports. Gson fills the private
 * fields directly, so no setters are needed. Keys missing from the JSON leave objects and strings
 * null and numbers 0.
 */
package com.melbetra.forest.monitor.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class CarListBean {
    @SerializedName("MSGTYPE")
    private int msgType;
    @SerializedName("PARAM")
    private Param param;
    @SerializedName("TRANSNO")
    private int transNo;

    /**
     * Null when the reply has no PARAM key.
     */
    public Param getParam() {
        return param;
    }


    /**
     * Static nested class, so Gson can create it without an outer CarListBean instance.
     */
    public static class Param {
        @SerializedName("ERRORCODE")
        private int errorCode;
        @SerializedName("PAGEINDEX")
        private int pageIndex;
        /**
         * Read as sent; nothing here checks it against the size of carInfos.
         */
        @SerializedName("CARINFOCOUNT")
        private int carInfoCount;
        @SerializedName("CARINFOS")
        private List<CarInfos> carInfos;

        /**
         * Null when CARINFOS is absent; an empty JSON array gives an empty list.
         */
        public List<CarInfos> getCarInfos() {
            return carInfos;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getCarInfoCount() {
            return carInfoCount;
        }

        public static class CarInfos {
            @SerializedName("TYPENAME")
            private String typeName;
            @SerializedName("UAPPORT")
            private String uapPort;
            @SerializedName("PROTOCOL")
            private int protocol;
            @SerializedName("SIMCARDNO")
            private String simCardNo;
            @SerializedName("DEVICENO")
            private String deviceId;
            /**
             * The search port is an int while MRSPORT below is a String, so callers must handle
             * the two ports as different types.
             */
            @SerializedName("MRSSEARCHPORT")
            private int mrsSearchPort;
            @SerializedName("MRSSEARCHIP")
            private String mrsSearchIp;
            /**
             * Filled from a JSON array and printed by toString through Arrays.toString, which
             * prints null when the key is absent.
             */
            @SerializedName("MANUALLIST")
            private String[] manualList;
            @SerializedName("GROUPID")
            private String groupId;
            @SerializedName("VEHICLEID")
            private String vehicleId;
            @SerializedName("VEHICLELICENSE")
            private String vehicleLicense;
            @SerializedName("PLATECOLORID")
            private int plateColorId;
            @SerializedName("UAPIP")
            private String uapIp;
            @SerializedName("CHANNELNUM")
            private int channelNum;
            @SerializedName("PLATECOLOR")
            private String plateColor;
            @SerializedName("VIDEOPORT")
            private int videoPort;
            @SerializedName("VEHICLETYPEID")
            private String vehicleTypeId;
            @SerializedName("MRSIP")
            private String mrsIp;
            @SerializedName("MRSPORT")
            private String mrsPort;

            public String getMrsIp() {
                return mrsIp;
            }

            public String getMrsPort() {
                return mrsPort;
            }

            public String getUapPort() {
                return uapPort;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getVehicleId() {
                return vehicleId;
            }

            public String getVehicleLicense() {
                return vehicleLicense;
            }

            public int getPlateColorId() {
                return plateColorId;
            }

            public String getUapIp() {
                return uapIp;
            }

            public int getChannelNum() {
                return channelNum;
            }

            public int getVideoPort() {
                return videoPort;
            }

            public int getMrsSearchPort() {
                return mrsSearchPort;
            }

            public String getMrsSearchIp() {
                return mrsSearchIp;
            }

            public String getSimCardNo() {
                return simCardNo;
            }

            public int getProtocol() {
                return protocol;
            }

            public String getDeviceId() {
                return deviceId;
            }

            @Override
            public String toString() {
                // Prints most fields but leaves out PROTOCOL, SIMCARDNO, DEVICENO, MRSSEARCHPORT
                // and MRSSEARCHIP, so those values do not appear in output built from it.
                return "CarInfos{" +
                        "TYPENAME='" + typeName + '\'' +
                        ", UAPPORT='" + uapPort + '\'' +
                        ", MANUALLIST=" + Arrays.toString(manualList) +
                        ", GROUPID=" + groupId +
                        ", VEHICLEID=" + vehicleId +
                        ", VEHICLELICENSE='" + vehicleLicense + '\'' +
                        ", PLATECOLORID=" + plateColorId +
                        ", UAPIP='" + uapIp + '\'' +
                        ", CHANNELNUM=" + channelNum +
                        ", PLATECOLOR='" + plateColor + '\'' +
                        ", VIDEOPORT=" + videoPort +
                        ", VEHICLETYPEID='" + vehicleTypeId + '\'' +
                        ", MRSIP='" + mrsIp + '\'' +
                        ", MRSPORT=" + mrsPort +
                        '}';
            }
        }

        @Override
        public String toString() {
            // The list is printed through its own toString, which calls CarInfos.toString for each
            // entry; a null list prints as null.
            return "Param [CARINFOS=" + carInfos + ", ERRORCODE=" + errorCode + ", PAGEINDEX=" + pageIndex + ", CARINFOCOUNT=" + carInfoCount + "]";
        }
    }
}
