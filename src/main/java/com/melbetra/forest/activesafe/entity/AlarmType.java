package com.melbetra.forest.activesafe.entity;

import android.content.Context;

import com.melbetra.forest.redforest.R;

/**
 * Names of the active-safety alarm types: driver assistance (64xx) and driver monitoring (65xx).
 */
public class AlarmType {

    /** The name of the alarm type code; a code the table lacks is named by its number. */
    public static String getAlramString(Context context, int alarmType) {
        int[] codes = context.getResources().getIntArray(R.array.safety_alarm_codes);
        String[] names = context.getResources().getStringArray(R.array.safety_alarm_names);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == alarmType) {
                return names[i];
            }
        }
        return context.getString(R.string.safety_alarm_other, alarmType);
    }
}
