package com.melbetra.forest.activesafe.entity;

import android.content.Context;

import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.StringUtil;

/**
 * Names of the active-safety alarm types: driver assistance (64xx) and driver monitoring (65xx).
 */
public class AlarmType {

    /** The name of the alarm type code; a code the table lacks is named as a vehicle alarm. */
    public static String getAlramString(Context context, int alarmType) {
        int[] codes = context.getResources().getIntArray(R.array.safety_alarm_codes);
        String[] names = context.getResources().getStringArray(R.array.safety_alarm_names);
        // The two resource arrays are parallel: names[i] is the name of codes[i], so both arrays
        // must keep the same length and order.
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == alarmType) {
                return names[i];
            }
        }
        return StringUtil.getAlaramName(context, alarmType);
    }
}
