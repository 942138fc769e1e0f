package com.melbetra.forest.utils;

import android.content.Context;

import com.melbetra.forest.redforest.R;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Joins the parts' text with the separator between them. */
    public static String mergeMutableArgs(String separator, Object... parts) {
        StringBuilder builder = new StringBuilder();
        // With no parts the result is an empty string. A null part appends "null". For example,
        // ("-", 1, "a") gives "1-a".
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    /** The name of a vehicle alarm type, e.g. 1 gives "Overspeed"; an unknown type "Alarm N". */
    public static String getAlaramName(Context context, int alarmType) {
        String[] names = context.getResources().getStringArray(R.array.map_alarm_names);
        // Any type outside the array, including a negative one, falls back to the formatted
        // "other" string.
        if (alarmType >= 0 && alarmType < names.length) {
            return names[alarmType];
        }
        return context.getString(R.string.map_alarm_other, alarmType);
    }
}
