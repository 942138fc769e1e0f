// Plain stand-in for the month calendar widget's day listener: a tap or long press on a day of
// the month shown, then whether that day has recordings and GPS.
package com.symetia.calendar.listener;

import java.util.Date;

public interface OnItemClickListener {
    void OnItemClick(Date date);

    void OnLongPressClick(Date date);

    void onClickData(boolean isHasVideo, boolean isHasGps);
}
