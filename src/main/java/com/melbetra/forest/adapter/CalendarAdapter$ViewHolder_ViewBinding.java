/*
 * Looks up the day text, GPS marker image and cell layout in a calendar cell's view and stores
 * them in its holder. unbind() later clears those references and may run only once.
 */
package com.melbetra.forest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

/**
 * Binds a calendar cell's day text, GPS mark and background into CalendarAdapter.ViewHolder.
 */
public class CalendarAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CalendarAdapter.ViewHolder target;

    @UiThread
    public CalendarAdapter$ViewHolder_ViewBinding(CalendarAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of another type, and names the
        // field in the error message.
        target.mDayText = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'mDayText'", TextView.class);
        target.mGpsMarkImageView = Utils.findRequiredViewAsType(source, R.id.iv_gps_marker, "field 'mGpsMarkImageView'", ImageView.class);
        target.mCalendarView = Utils.findRequiredView(source, R.id.lay_calendar, "field 'mCalendarView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CalendarAdapter.ViewHolder target = this.target;
        // A second unbind() fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDayText = null;
        target.mGpsMarkImageView = null;
        target.mCalendarView = null;
    }
}
