/*
 * Sums mileage over GPS samples, reads the screen size, converts path records between JSON and
 * PathMap, filters a map of JSON records by key suffix, tests whether a touch falls outside an
 * EditText, and builds a low-bit mask. map2List calls json2Map once per matching entry, and mGson
 * is used only by map2Json.
 */
package com.melbetra.forest.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ceiba.common.GpsInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MangroveUtils {
    private Gson mGson;
    private static MangroveUtils instance;

    public static MangroveUtils getInstance() {
        if (instance == null) {
            synchronized (MangroveUtils.class) {
                instance = new MangroveUtils();
            }
        }
        return instance;
    }

    private MangroveUtils() {
        mGson = new Gson();
    }

    /**
     * 计算GPS里程
     */
    public double getTodaysMiles(List<GpsInfo> list, int rate) {
        // Only the first rate samples are used, clamped to the list size; a rate of zero or below
        // runs no iterations and returns 0.
        int size = list.size();
        if (rate > size) {
            rate = size;
        }
        if (rate == 0) {
            return 0;
        }
        double totalMiles = 0;

        // With odometer readings 1000 and 1012 taken 600 apart in GPS time, milesDiff is 1.2 km
        // and maxMiles is 600*150/3600 = 25 km, so 1.2 is added; a drop in the reading or a jump
        // past 25 would be skipped.
        for (int i = 0; i < rate; i++) {
            GpsInfo recv = list.get(i);
            // Each sample is paired with the next, and the last is paired with itself, so its
            // difference and maximum are both 0 and it adds nothing.
            GpsInfo dest = list.get(i);
            if (i < rate - 1) {
                dest = list.get(i + 1);
            }

            /*
             * 两次里程的差值，单位0.1KM -转成KM
             */
            double milesDiff = (dest.getMiles() - recv.getMiles()) / 10.0F;

            /*
             * 按最高速度150KM/H和两次时间差计算出的最大里程，单位KM
             */

            double maxMiles = ((double)(dest.getGpsTime() - recv.getGpsTime())) * 150 / 3600;

            /*
             * 若milesDiff为负或milesDiff大于最大值maxMiles则抛弃
             */
            if (milesDiff < 0 || milesDiff > maxMiles) {
                continue;
            } else {
                totalMiles += milesDiff;
            }
        }

        return totalMiles;
    }

    public static int getScreenWidth(Activity context) {
        // Pixel size of the default display, read through the activity's window manager.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    public String map2Json(PathMap map) {
        return mGson.toJson(map);
    }

    public PathMap json2Map(String value) {
        PathMap map = new PathMap();
        // The type depends on the index: 0-4 are read as int, 5-11 as string, 12-13 as double;
        // reordering this array changes how fields parse.
        String keys[] = { "hasEvidence", "speed", "alarmType", "plateColor",
                "handle", "uuid", "startTime", "img", "vehicleId", "location",
                "carLicense", "driverName", "lng", "lat" };
        // Absent keys are skipped; a JSONException from bad JSON or a wrongly typed value is
        // logged, and the keys parsed before it are still returned.
        try {
            JSONObject jsonObject = new JSONObject(value);
            for (int i = 0, length = keys.length; i < length; i++) {
                if (jsonObject.has(keys[i])) {
                    if (i >= 0 && i <= 4) {
                        map.put(keys[i], jsonObject.getInt(keys[i]));
                    } else if (i > 4 && i <= 11) {
                        map.put(keys[i], jsonObject.getString(keys[i]));
                    } else {
                        map.put(keys[i], jsonObject.getDouble(keys[i]));
                    }
                }
            }
        } catch (JSONException e) {
            LogManager.e("MangroveUtils", e.getMessage());
        }

        return map;
    }

    /**
     * 取出key中"_"后部分等于type的项并转换成PathMap
     */
    public List<PathMap> map2List(Map<String, String> map, String type) {
        Set<String> set = map.keySet();
        List<PathMap> list = new ArrayList<>();
        if (map.size() == 0) {
            return list;
        }
        // A key like 12_alarm splits into two parts and matches type alarm; a key without exactly
        // one underscore gets an empty suffix and matches only an empty type. List order follows
        // the map's key iteration.
        for (String id : set) {
            String[] strings = id.split("_");
            String str = "";
            if (2 == strings.length) {
                str = strings[1];
            }
            if (type.equals(str)) {
                list.add(json2Map(map.get(id)));
            }
        }
        return list;
    }


    /**
     * 点击的坐标不在输入框中，则隐藏输入法框
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Null and non-EditText views give false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // The event's X and Y are compared with the view's position in its window, so they
            // must be window coordinates; the strict comparisons treat a touch exactly on the edge
            // as outside.
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            if (isInEt) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 多个0或者1拼接成整型
     */
    public int int2Bits(int p) {
        int value = 0;
        for (int i = 0; i < p; i++) {
            // Adds 2^i for every i below p, setting the p low bits: p = 3 gives 1 + 2 + 4 = 7, and
            // p of 0 or less gives 0.
            value += Math.pow(2, i);
        }
        return value;
    }
}
