// Plain stand-in for the device SDK's recording search: asks the logged-in device's video proxy
// (the stand-in server) which days of a month and which time segments of a day hold recordings.
package com.symetia.netsearch;

import com.symetia.common.STResponseData;
import com.symetia.netdevice.STNetDevice;
import com.symetia.netdevice.STNetDeviceInfo;

import java.io.IOException;

public class STNetSearch {
    private final STNetDevice mDevice;

    public STNetSearch(STNetDevice device) {
        mDevice = device;
    }

    /**
     * Recorded days of the months beginMonth to endMonth ("yyMM"), every channel:
     * {"PARAM":{"CALENDARS":[{"MONTH":"yyMM","RESULT":bits}, ...]}}, bit n-1 set for day n.
     */
    public STResponseData searchMVSPCalendarByMonth(int channel, int year, int month, String beginMonth,
                                                    String endMonth) {
        return search("/device/search/month", "begin", beginMonth, "end", endMonth);
    }

    /**
     * Recorded segments between begin and end ("yyyyMMddHHmmss"), every channel:
     * {"PARAM":{"TIMESEGLIST":"[{STARTTIME,ENDTIME,CHANNEL,LOCATION}, ...]"}} in epoch seconds.
     */
    public STResponseData searchMVSPCalendarByDay(int channel, int year, int month, int day, String begin,
                                                  String end) {
        return search("/device/search/day", "begin", begin, "end", end);
    }

    /** Error -1 with "{}" without a logged-in device or an answer. */
    private STResponseData search(String path, Object... params) {
        STNetDeviceInfo info = mDevice.getDeviceInfo();
        if (info == null) {
            return new STResponseData(-1, "{}");
        }
        Object[] form = new Object[params.length + 2];
        form[0] = "deviceId";
        form[1] = info.deviceIP == null ? info.deviceName : info.deviceIP;
        System.arraycopy(params, 0, form, 2, params.length);
        try {
            return new STResponseData(0, mDevice.request(path, form));
        } catch (IOException e) {
            return new STResponseData(-1, "{}");
        }
    }
}
