/*
 * Converts between date strings, Date objects, epoch milliseconds and seconds within a day, using
 * the device's default time zone. Two shared formatters hold the fixed patterns yyyy-MM-dd
 * HH:mm:ss and yyyyMMddHHmmss, and methods that take a pattern build a fresh SimpleDateFormat on
 * each call. stringToDate underlies stringToLong, and addTime and subTime build on stringToLong.
 * Each method turns a failed parse into null, 0 or the unchanged input string, and most also log
 * it.
 */
package com.melbetra.forest.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    private static final String TAG = "DateUtils";

    /**
     * Used by getCurrentTime, date2Millisecond, dateStr2Seconds, both format converters,
     * timestamp2Date and strToStrLong, so the time zone that strToStrLong sets here carries over
     * to all of them.
     */
    private final static SimpleDateFormat mDateTimestampFormat     = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private final static SimpleDateFormat mDateHmsFormat     = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    /**
     * 日期转换成long 类型
     *
     * @param date
     *            date
     * @return long
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 字符串按照 format 格式转换成毫秒数，解析失败返回0
     *
     * @param dateString
     *            time
     * @param format
     *            所需的时间字符串格式
     *            java.text.SimpleDateFormat
     * @return 毫秒数
     */
    public static long stringToLong(String dateString, String format) {
        Date date = stringToDate(dateString, format);
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date);
        }
    }

    /**
     * A null string gives 0, but a string that fails to parse counts as 0 millis, so the result is
     * then just time.
     */
    public static long addTime(String dateString, String format, long time) {
        if (dateString == null) {
            return 0;
        } else {
            long currentLong = stringToLong(dateString, format);
            return currentLong + time;
        }
    }

    /**
     * A failed parse counts as 0, giving 0 - time.
     */
    public static long subTime(String dateString, String format, long time) {
        long currentLong = stringToLong(dateString, format);
        return currentLong - time;
    }

    /**
     * 日期long 按照格式截取后转换成日期
     */
    public static Date longToDate(long currentTime, String formatType) {
        // Formatting and then reparsing with the same pattern drops every field the pattern leaves
        // out, so with yyyy-MM-dd the result is local midnight of that day.
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        return stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
    }

    /**
     * 字符串转换成日期，解析失败返回null
     *
     * @param dateString
     *            字符串
     * @param format
     *            使用SimpleDateFormat yyyy-MM-dd HH:mm:ss SS sss--毫秒
     * @return 日期
     */
    public static Date stringToDate(String dateString, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over instead of failing; only text that doesn't match the pattern throws.
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            LogManager.e(TAG, e.getLocalizedMessage());
        }
        return date;
    }

    public static String longToString(long currentTime, String formatType) {
        Date date = longToDate(currentTime, formatType); // long类型转成Date类型
        return dateToString(date, formatType); // date类型转成String
    }

    /**
     * 日期转换成字符串
     *
     * @return str
     */
    public static String dateToString(Date date, String formatType) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        return sdf.format(date);
    }

    /**
     * 获取当前时间-yyyy-MM-dd HH:mm:ss
     *
     * @return String
     */
    public static String getCurrentTime() {
        Date currentTime = new Date(System.currentTimeMillis());
        return mDateTimestampFormat.format(currentTime);
    }

    /**
     * 日期转换为毫秒
     */
    public static long date2Millisecond(String currentTime) {
        Calendar calendar = Calendar.getInstance();
        // A string that doesn't match yyyy-MM-dd HH:mm:ss is logged and yields 0L.
        try {
            Date date = mDateTimestampFormat.parse(currentTime);
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            LogManager.e(TAG, e.getMessage());
        }
        return 0L;
    }

    public static String second2Date(int seconds) {
        // 3725 gives hour 1, leftSec 125, min 2, sec 5, so "01:02:05"; hours above 99 print with
        // more digits.
        int hour = seconds / 3600;
        int leftSec = seconds % 3600;
        int min = leftSec / 60;
        int sec = leftSec % 60;

        return String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
    }

    public static int date2Seconds(Date date) {
        // Only the time of day counts and the date is ignored, so 14:30:15 on any day gives
        // 14*3600 + 30*60 + 15 = 52215.
        int hour = date.getHours();
        int min = date.getMinutes();
        int sec = date.getSeconds();

        return (hour * 60 * 60 + min * 60 + sec);
    }

    public static int dateStr2Seconds(String dateStr) {
        try {
            // A failed parse returns 0, the same value that midnight gives.
            Date date = mDateTimestampFormat.parse(dateStr);
            return date2Seconds(date);
        } catch (ParseException e) {
            LogManager.e(TAG, e.getMessage());
        }
        return 0;
    }

    public static int dateStr2SecondsByhms(String dateStr) {
        try {
            Date date = mDateHmsFormat.parse(dateStr);
            return date2Seconds(date);
        } catch (ParseException e) {
            LogManager.e(TAG, e.getMessage());
        }
        return 0;
    }

    public static String formatDateTime(String date){
        try {
            // Text that fails to parse is returned as given instead of reformatted.
            Date mDate = mDateHmsFormat.parse(date);
            return mDateTimestampFormat.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDateTimeByhms(String date){
        try {
            Date mDate = mDateTimestampFormat.parse(date);
            return mDateHmsFormat.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getCurrentTime(Calendar calendar) {
        // One is added to MONTH because Calendar counts months from zero; the fields come from the
        // calendar's own zone.
        return String.format("%04d%02d%02d%02d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public static String timestamp2Date(long currentTime, long timeOffset) {
        Date curDate;
        // A value whose decimal text is shorter than 13 characters is taken as seconds and scaled;
        // longer values are taken as milliseconds. timeOffset is subtracted in milliseconds after
        // scaling, so a 10-digit v gives v*1000 - timeOffset.
        if (String.valueOf(currentTime).length() < 13) {
            curDate = new Date(currentTime * 1000 - timeOffset);
        } else {
            curDate = new Date(currentTime - timeOffset);
        }
        return mDateTimestampFormat.format(curDate);
    }

    public static String timestamp2Time(long timestamp) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm:ss");
        // timestamp is taken as milliseconds, and only the time of day in the default zone is
        // kept.
        return simpleDate.format(new Date(timestamp));
    }

    public static String strToStrLong(int currentTime) {
        // The 1000L literal makes the product a long, so second counts above about 2,147,483 don't
        // overflow int.
        mDateTimestampFormat.setTimeZone(TimeZone.getDefault());
        return mDateTimestampFormat.format(new Date(currentTime * 1000L));
    }
}
