package com.melbetra.forest.activesafe;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.activesafe.view.ActiveSafetyFragment;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.tab.view.MainTabActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

/**
 * The active safety tab as a user reaches it: the platform stand-in with the sample accounts,
 * cars and media and the test's alarms, the admin logged in and the safety tab chosen.
 */
final class SafetyScreen {
    final Path data;
    final PlatformServer server;
    final MainTabActivity main;
    final ActiveSafetyFragment fragment;

    /**
     * A null alarms array keeps the sample's own alarms; any other array replaces them. The sample
     * is copied to a temporary file, so the shared file is never changed, and close() deletes the
     * copy.
     */
    SafetyScreen(JsonArray alarms) throws Exception {
        JsonObject sample = JsonParser.parseString(Files.readString(AppDriver.SAMPLE_DATA)).getAsJsonObject();
        if (alarms != null) {
            sample.add("safetyAlarms", alarms);
        }
        data = Files.createTempFile("safety-data", ".json");
        Files.writeString(data, sample.toString());
        server = AppDriver.startServer(data);
        // Clips can only be described once the server runs, because their URLs carry its port.
        // They must be described before login, so the player already knows them when the tab
        // opens.
        SafetyClips.describe(data, server.getPort());
        main = (MainTabActivity) AppDriver.login(server, "admin", "123456");
        // the cars are known (and their state) before the tab is opened, as for a user
        AppDriver.settleUntil(() -> main.getTreeNodes().stream().anyMatch(n -> n.getOnline() != Node.OFFLINE), 10000);
        AppDriver.click(main.mSofetyButton);
        fragment = (ActiveSafetyFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ActiveSafetyFragment).findFirst().orElseThrow();
        // The tab is ready when the list is hidden (nothing to show) or has at least one row.
        AppDriver.settleUntil(() -> !fragment.mRefreshListView.isShown() || count() > 0, 10000);
    }

    /** An alarm of the test data; minutes before the server start, kept within today. */
    static JsonObject alarm(String uuid, String vehicleId, int type, int minutesAgo, int handle) {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("uuid", uuid);
        alarm.addProperty("vehicleId", vehicleId);
        alarm.addProperty("alarmType", type);
        // Ages under a day are capped at the minutes since midnight, so the alarm still falls on
        // today. For example, at 00:30 an age of 90 becomes 30. Ages of 1440 or more pass
        // unchanged.
        alarm.addProperty("minutesAgo", minutesAgo < 1440 ? Math.min(minutesAgo, LocalTime.now().toSecondOfDay() / 60) : minutesAgo);
        alarm.addProperty("speed", 50);
        alarm.addProperty("location", "Road " + uuid);
        alarm.addProperty("lat", 22.54);
        alarm.addProperty("lng", 114.05);
        alarm.addProperty("handle", handle);
        alarm.addProperty("hasEvidence", 0);
        alarm.addProperty("img", "snap-blue.png");
        return alarm;
    }

    static JsonArray alarms(JsonObject... alarms) {
        JsonArray list = new JsonArray();
        for (JsonObject alarm : alarms) {
            list.add(alarm);
        }
        return list;
    }

    ListView list() {
        return fragment.mRefreshListView.getRefreshableView();
    }

    int count() {
        ListAdapter adapter = list().getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** A row as the list draws it. */
    View row(int position) {
        // A null convertView builds a fresh row on each call, not the one on screen.
        return list().getAdapter().getView(position, null, list());
    }

    /** The text of one view of each row. */
    List<String> column(int id) {
        List<String> texts = new ArrayList<>();
        // count() is read again on each pass, so a list that changes mid-loop is followed.
        for (int i = 0; i < count(); i++) {
            texts.add(((TextView) row(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Waits for the list to answer after a tap or a pull (the loading overlay goes). */
    void settle() {
        // The short pause lets the overlay appear first. Without it, the wait could end before the
        // overlay has shown.
        AppDriver.settle(100);
        AppDriver.settleUntil(() -> !main.mProgressView.isShown(), 5000);
    }

    void close() throws Exception {
        server.stop();
        Files.deleteIfExists(data);
    }
}
