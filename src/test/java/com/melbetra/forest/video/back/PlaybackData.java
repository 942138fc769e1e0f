package com.melbetra.forest.video.back;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.video.back.view.PlaybackFragment_back;
import com.symetia.calendar.view.CalendarView;

import java.time.YearMonth;
import java.util.Map;
import java.util.TreeMap;

import platform.PlatformServer;

/**
 * Platform data for the playback tests: one 4-channel car with recordings, GPS fixes and driver
 * sign-ins in the current month (days 3, 5 and 9) and the month before (day 7), and a recording a
 * year ago (day 4).
 */
final class PlaybackData {
    static final String CAR = "CAR-1";
    static final YearMonth MONTH = YearMonth.now();
    static final YearMonth LAST_MONTH = MONTH.minusMonths(1);

    private PlaybackData() {
    }

    static GridView grid(CalendarView calendar) {
        return (GridView) calendar.getChildAt(1);
    }

    /** The marked days of the month on show: "V" for recordings, "G" for GPS. */
    static Map<Integer, String> marks(CalendarView calendar) {
        ListAdapter adapter = grid(calendar).getAdapter();
        Object video = calendar.getContext().getDrawable(R.drawable.playback_normal_record).getConstantState();
        Map<Integer, String> marks = new TreeMap<>();
        boolean inMonth = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid(calendar));
            TextView day = cell.findViewById(R.id.tv_day);
            inMonth = "1".equals(day.getText().toString()) != inMonth;
            String mark = (day.getBackground() != null && day.getBackground().getConstantState() == video ? "V" : "")
                    + (cell.findViewById(R.id.iv_gps_marker).getVisibility() == View.VISIBLE ? "G" : "");
            if (inMonth && !mark.isEmpty()) {
                marks.put(Integer.parseInt(day.getText().toString()), mark);
            }
        }
        return marks;
    }

    /**
     * Logs in, hands the car to the playback tab, taps day 3 of this month and presses the video
     * (or GPS) button; answers the playback screen that opens.
     */
    static Activity playDay3(PlatformServer server, boolean video) {
        MainTabActivity main = (MainTabActivity) AppDriver.login(server, "admin", "1");
        AppDriver.settleUntil(() -> main.getTreeNodes().stream().anyMatch(n -> "10001".equals(n.getId())), 10000);
        main.onPlayBack(main.getTreeNodes().stream().filter(n -> "10001".equals(n.getId())).findFirst().get());
        PlaybackFragment_back tab = (PlaybackFragment_back) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PlaybackFragment_back).findFirst().get();
        AppDriver.settleUntil(() -> "VG".equals(marks(tab.mCalendarGridView).get(3)), 10000);
        grid(tab.mCalendarGridView).performItemClick(null, MONTH.atDay(1).getDayOfWeek().getValue() % 7 + 2, 0);
        AppDriver.click(video ? tab.mPlayButton : tab.mGpsPlayButton);
        return AppDriver.followNextActivity(10000);
    }

    static String day(YearMonth month, int day) {
        return month.atDay(day).toString();
    }

    static String json() {
        return json(false);
    }

    /** With s17 the platform is an S17 one. */
    static String json(boolean s17) {
        String d3 = day(MONTH, 3);
        StringBuilder data = new StringBuilder("{\"s17\":" + s17 + ",\"regKey\":\"K\",\"accounts\":[{\"name\":\"admin\",\"password\":\"1\","
                + "\"enabled\":true,\"validTime\":9,\"userId\":1}],\"groups\":[{\"id\":\"1\",\"name\":\"Fleet\",\"parentId\":\"0\"}],"
                + "\"vehicles\":[{\"id\":\"10001\",\"deviceNo\":\"DV1\",\"name\":\"" + CAR + "\",\"groupId\":\"1\","
                + "\"plateColorId\":2,\"online\":1,\"channels\":4,\"protocol\":0,\"sim\":\"1380001\",\"lat\":22.5,"
                + "\"lng\":114.0,\"speed\":0,\"angle\":0,\"gpsTime\":0,\"miles\":0}],\"recordings\":[");
        for (int channel = 1; channel <= 4; channel++) {
            data.append(recording(channel, d3 + " 08:00:00", d3 + " 08:30:00")).append(',');
        }
        data.append(recording(1, d3 + " 13:00:00", d3 + " 13:20:00")).append(',')
                .append(recording(2, day(MONTH, 5) + " 10:00:00", day(MONTH, 5) + " 10:10:00")).append(',')
                .append(recording(1, day(LAST_MONTH, 7) + " 09:00:00", day(LAST_MONTH, 7) + " 09:10:00")).append(',')
                .append(recording(3, day(MONTH.minusYears(1), 4) + " 09:00:00", day(MONTH.minusYears(1), 4) + " 09:10:00"))
                .append("],\"gpsHistory\":[");
        for (int minute = 0; minute < 6; minute++) {
            data.append(fix(d3 + " 08:0" + minute + ":00", 22.5 + minute * 0.001, 114.0, 360 + minute * 60, 1000 + minute * 6))
                    .append(',');
        }
        data.append(fix(day(MONTH, 9) + " 12:00:00", 22.6, 114.1, 0, 2000)).append(',')
                .append(fix(day(LAST_MONTH, 7) + " 09:00:00", 22.6, 114.1, 0, 900))
                .append("],\"driverSignIns\":[")
                .append(sign("Zhang Wei", d3 + " 07:50:00", 1)).append(',')
                .append(sign("Zhang Wei", d3 + " 08:03:00", 2)).append(',')
                .append(sign("Li Na", d3 + " 08:04:00", 1)).append("]}");
        return data.toString();
    }

    private static String recording(int channel, String start, String end) {
        return "{\"vehicleId\":\"10001\",\"channel\":" + channel + ",\"start\":\"" + start + "\",\"end\":\"" + end + "\"}";
    }

    private static String fix(String time, double lat, double lng, int speed, int miles) {
        return "{\"vehicleId\":\"10001\",\"time\":\"" + time + "\",\"lat\":" + lat + ",\"lng\":" + lng + ",\"speed\":"
                + speed + ",\"angle\":0,\"miles\":" + miles + "}";
    }

    private static String sign(String driver, String time, int status) {
        return "{\"vehicleId\":\"10001\",\"driver\":\"" + driver + "\",\"time\":\"" + time + "\",\"status\":" + status + "}";
    }
}
