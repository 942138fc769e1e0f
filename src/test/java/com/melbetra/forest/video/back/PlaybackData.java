/*
 * Builds the platform JSON the playback tests serve, plus helpers that read the calendar and open
 * the screens those tests need. json() writes one account, one group and one car with recordings,
 * GPS fixes and driver sign-ins, each placed by months ago and day, and uses on() for each item's
 * shared start. marks() turns the calendar's visible cells back into a day-to-mark map that tests
 * compare as a string. Screens logs in, hands the car to the playback tab, and keeps every
 * activity it builds so close() can end them in reverse order.
 */
package com.melbetra.forest.video.back;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.login.view.LoginActivity;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.video.back.view.PlaybackFragment_back;
import com.symetia.calendar.view.CalendarView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import platform.PlatformServer;

/**
 * Platform data for the playback tests: one 4-channel car with recordings, GPS fixes and driver
 * sign-ins in the current month (days 3, 5 and 9) and the month before (day 7), and a recording a
 * year ago (day 4).
 */
final class PlaybackData {
    /**
     * The car's name in the data, which the tab shows as the device name.
     */
    static final String CAR = "CAR-1";
    /**
     * Fixed when the class loads, so every test in a run uses one month for its expectations.
     */
    static final YearMonth MONTH = YearMonth.now();
    static final YearMonth LAST_MONTH = MONTH.minusMonths(1);

    private PlaybackData() {
    }

    /**
     * The calendar's day grid is its child at index 1.
     */
    static GridView grid(CalendarView calendar) {
        return (GridView) calendar.getChildAt(1);
    }

    /** The marked days of the month on show: "V" for recordings, "G" for GPS. */
    static Map<Integer, String> marks(CalendarView calendar) {
        // Each cell is built fresh with a null convert view, so its marks reflect only its own
        // day.
        ListAdapter adapter = grid(calendar).getAdapter();
        Object video = calendar.getContext().getDrawable(R.drawable.playback_normal_record).getConstantState();
        // A TreeMap keeps days ascending, so toString gives a stable string such as "{3=VG, 5=V,
        // 9=G}".
        Map<Integer, String> marks = new TreeMap<>();
        boolean inMonth = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid(calendar));
            TextView day = cell.findViewById(R.id.tv_day);
            // Flips on each cell reading "1". The first is day 1 of the shown month and the second
            // is day 1 of the next, so only the month's own days count; leading previous-month
            // cells never show 1.
            inMonth = "1".equals(day.getText().toString()) != inMonth;
            // V when the day's background is the recording drawable (same ConstantState), G when
            // the GPS marker is visible; day 3 gives "VG".
            String mark = (day.getBackground() != null && day.getBackground().getConstantState() == video ? "V" : "")
                    + (cell.findViewById(R.id.iv_gps_marker).getVisibility() == View.VISIBLE ? "G" : "");
            if (inMonth && !mark.isEmpty()) {
                marks.put(Integer.parseInt(day.getText().toString()), mark);
            }
        }
        return marks;
    }

    /** The screens a test opened, ended as Android would when the test is done. */
    static final class Screens {
        /**
         * Kept in creation order; close() walks it backwards.
         */
        final List<ActivityController<?>> mControllers = new ArrayList<>();

        /** Logs in through the login screen; answers the main screen. */
        MainTabActivity login(PlatformServer server) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.mServerAddressEdit.setText("127.0.0.1:" + server.getPort());
            login.mUserNameEdit.setText("admin");
            // Password "1" matches the admin account written by json().
            login.mPasswordEdit.setText("1");
            AppDriver.click(login.mLoginBtn);
            MainTabActivity main = (MainTabActivity) next();
            // Returns once car 10001 is in the tree, which playbackTab hands to the tab.
            AppDriver.settleUntil(() -> car(main) != null, 10000);
            return main;
        }

        /** Creates the screen the app started last. */
        Activity next() {
            Intent[] next = new Intent[1];
            // A one-element array, so the lambda can keep the intent it found.
            AppDriver.settleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()) != null, 10000);
            ActivityController<? extends Activity> controller;
            try {
                // Loads the activity class the intent names by reflection and runs it through
                // setup.
                controller = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                        .asSubclass(Activity.class), next[0]).setup();
            } catch (ClassNotFoundException e) {
                // A class that cannot be loaded is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            // Registered so that close() ends it.
            mControllers.add(controller);
            return controller.get();
        }

        /** Hands the car to the playback tab; answers the tab once its month is loaded. */
        PlaybackFragment_back playbackTab(MainTabActivity main) {
            // Hands node 10001 to the playback tab through the main screen.
            main.onPlayBack(car(main));
            PlaybackFragment_back tab = (PlaybackFragment_back) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PlaybackFragment_back).findFirst().get();
            // Day 3 reading "VG" shows that the month has loaded.
            AppDriver.settleUntil(() -> "VG".equals(marks(tab.mCalendarGridView).get(3)), 10000);
            return tab;
        }

        /** Taps day 3 of this month, presses the video (or GPS) button; answers the playback screen. */
        Activity playDay3(PlatformServer server, boolean video) {
            PlaybackFragment_back tab = playbackTab(login(server));
            // Grid index of day 3: the month's starting weekday, with Sunday as 0, plus 2.
            grid(tab.mCalendarGridView).performItemClick(null, MONTH.atDay(1).getDayOfWeek().getValue() % 7 + 2, 0);
            AppDriver.click(video ? tab.mPlayButton : tab.mGpsPlayButton);
            return next();
        }

        void close() {
            // Newest first, each paused, stopped and destroyed, so a screen ends before the one
            // that opened it. The settle lets queued work run.
            for (int i = mControllers.size() - 1; i >= 0; i--) {
                mControllers.get(i).pause().stop().destroy();
            }
            AppDriver.settle(100);
        }

        /**
         * Null until node 10001 is in the tree.
         */
        private static Node car(MainTabActivity main) {
            return main.getTreeNodes().stream().filter(n -> "10001".equals(n.getId())).findFirst().orElse(null);
        }
    }

    static String json() {
        // A platform that is not S17.
        return json(false);
    }

    /** With s17 the platform is an S17 one. */
    static String json(boolean s17) {
        // Opens the JSON with the platform flag, the admin account with password 1, one group, and
        // car 10001 online with 4 channels, then starts the recordings array.
        StringBuilder data = new StringBuilder("{\"s17\":" + s17 + ",\"regKey\":\"K\",\"accounts\":[{\"name\":\"admin\",\"password\":\"1\","
                + "\"enabled\":true,\"validTime\":9,\"userId\":1}],\"groups\":[{\"id\":\"1\",\"name\":\"Fleet\",\"parentId\":\"0\"}],"
                + "\"vehicles\":[{\"id\":\"10001\",\"deviceNo\":\"DV1\",\"name\":\"" + CAR + "\",\"groupId\":\"1\","
                + "\"plateColorId\":2,\"online\":1,\"channels\":4,\"protocol\":0,\"sim\":\"1380001\",\"lat\":22.5,"
                + "\"lng\":114.0,\"speed\":0,\"angle\":0,\"gpsTime\":0,\"miles\":0}],\"recordings\":[");
        // Day 3 of this month: channels 1 to 4 each record from 08:00 to 08:30.
        for (int channel = 1; channel <= 4; channel++) {
            data.append(recording(0, 3, channel, "08:00:00", "08:30:00")).append(',');
        }
        // Adds channel 1 again at 13:00 on day 3 (five segments that day), channel 2 on day 5,
        // channel 1 on day 7 last month, and channel 3 on day 4 twelve months back. The last item
        // has no trailing comma, which closes the array cleanly.
        data.append(recording(0, 3, 1, "13:00:00", "13:20:00")).append(',')
                .append(recording(0, 5, 2, "10:00:00", "10:10:00")).append(',')
                .append(recording(1, 7, 1, "09:00:00", "09:10:00")).append(',')
                .append(recording(12, 4, 3, "09:00:00", "09:10:00"))
                .append("],\"gpsHistory\":[");
        // Six fixes a minute apart on day 3; minute 5 gives 08:05:00, latitude 22.505, speed 660
        // and miles 1030. The time is built as "08:0" + minute, so minute must stay below 10.
        for (int minute = 0; minute < 6; minute++) {
            data.append(fix(0, 3, "08:0" + minute + ":00", 22.5 + minute * 0.001, 114.0, 360 + minute * 60, 1000 + minute * 6))
                    .append(',');
        }
        // One GPS fix on day 9 and one on day 7 last month, then driver sign-ins on day 3.
        data.append(fix(0, 9, "12:00:00", 22.6, 114.1, 0, 2000)).append(',')
                .append(fix(1, 7, "09:00:00", 22.6, 114.1, 0, 900))
                .append("],\"driverSignIns\":[")
                .append(sign(0, 3, "Zhang Wei", "07:50:00", 1)).append(',')
                .append(sign(0, 3, "Zhang Wei", "08:03:00", 2)).append(',')
                .append(sign(0, 3, "Li Na", "08:04:00", 1)).append("]}");
        return data.toString();
    }

    /** The start of an item of car 10001 on the day of the month so many months before this one. */
    private static String on(int monthsAgo, int day) {
        // Leaves the object open with a trailing comma; each caller appends its own fields and the
        // closing brace.
        return "{\"vehicleId\":\"10001\",\"monthsAgo\":" + monthsAgo + ",\"day\":" + day + ",";
    }

    private static String recording(int monthsAgo, int day, int channel, String start, String end) {
        return on(monthsAgo, day) + "\"channel\":" + channel + ",\"start\":\"" + start + "\",\"end\":\"" + end + "\"}";
    }

    private static String fix(int monthsAgo, int day, String time, double lat, double lng, int speed, int miles) {
        return on(monthsAgo, day) + "\"time\":\"" + time + "\",\"lat\":" + lat + ",\"lng\":" + lng + ",\"speed\":"
                + speed + ",\"angle\":0,\"miles\":" + miles + "}";
    }

    private static String sign(int monthsAgo, int day, String driver, String time, int status) {
        return on(monthsAgo, day) + "\"driver\":\"" + driver + "\",\"time\":\"" + time + "\",\"status\":" + status + "}";
    }
}
