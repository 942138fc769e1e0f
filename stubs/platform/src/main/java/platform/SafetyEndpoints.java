// Plain stand-in for the platform's active-safety service. Alarms come from the data file's
// "safetyAlarms": uuid, vehicleId, alarmType, minutesAgo (minutes before the server started),
// speed, location, lat, lng, driverName, handle (1 handled), hasEvidence, img (snapshot file),
// evidence {images, first, second: clip files with duration ms, width, height} and track
// [{seconds from the alarm, lat, lng}]; plate and group come from "vehicles" and "groups".
// Image and clip files lie in "safetyMediaDir" and are served by /api/safety/media. An alarm
// marked handled stays so until the server stops.
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class SafetyEndpoints {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private SafetyEndpoints() {
    }

    static void register(PlatformServer server) {
        long start = System.currentTimeMillis() / 1000 * 1000;
        Set<String> handled = ConcurrentHashMap.newKeySet();

        server.route("/api/safety/alarms", p -> {
            long from = parse(p.get("startTime"));
            long to = parse(p.get("endTime"));
            int status = Integer.parseInt(p.get("status"));
            String keyword = p.getOrDefault("keyword", "").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : server.data().getAsJsonArray("safetyAlarms")) {
                JsonObject row = row(server, element.getAsJsonObject(), start, handled);
                long time = parse(row.get("startTime").getAsString());
                String text = (row.get("carLicense").getAsString() + " "
                        + (row.has("driverName") ? row.get("driverName").getAsString() : "")).toLowerCase();
                if (time >= from && time <= to && (status == 2 || row.get("handle").getAsInt() == status)
                        && text.contains(keyword)) {
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing((JsonObject row) -> row.get("startTime").getAsString()).reversed());
            int offset = Math.min(Integer.parseInt(p.get("offset")), rows.size());
            int end = Math.min(offset + Integer.parseInt(p.get("pageSize")), rows.size());
            JsonArray page = new JsonArray();
            rows.subList(offset, end).forEach(page::add);
            return result(page);
        });

        server.route("/api/safety/handle", p -> {
            String uuid = p.get("alarmId");
            if (alarm(server, uuid) == null) {
                throw new IllegalArgumentException("no alarm " + uuid);
            }
            handled.add(uuid);
            server.log("alarm " + uuid + " handled: type " + p.get("handleType") + " by user "
                    + p.get("operatorId") + " at " + p.get("handleTime") + " (" + p.get("handleDesc") + ")");
            return result(row(server, alarm(server, uuid), start, handled));
        });

        // An alarm whose evidence is gone answers an empty result.
        server.route("/api/safety/detail", p -> {
            JsonObject alarm = alarm(server, p.get("uuid"));
            JsonObject detail = new JsonObject();
            if (alarm != null && alarm.has("evidence")) {
                detail = row(server, alarm, start, handled);
                JsonObject evidence = alarm.getAsJsonObject("evidence");
                detail.addProperty("groupName", groupName(server, alarm.get("vehicleId").getAsString()));
                detail.add("lat", alarm.get("lat"));
                detail.add("lng", alarm.get("lng"));
                detail.add("imageArray", media(server, evidence.getAsJsonArray("images")));
                JsonObject videos = new JsonObject();
                videos.add("first", media(server, evidence.getAsJsonArray("first")));
                videos.add("second", media(server, evidence.getAsJsonArray("second")));
                detail.add("videoArray", videos);
            }
            return result(detail);
        });

        server.route("/api/safety/gps", p -> {
            long from = parse(p.get("startTime"));
            long to = parse(p.get("endTime"));
            List<JsonObject> points = new ArrayList<>();
            for (JsonElement element : server.data().getAsJsonArray("safetyAlarms")) {
                JsonObject alarm = element.getAsJsonObject();
                if (!alarm.get("vehicleId").getAsString().equals(p.get("vehicleId")) || !alarm.has("track")) {
                    continue;
                }
                for (JsonElement trackPoint : alarm.getAsJsonArray("track")) {
                    JsonObject track = trackPoint.getAsJsonObject();
                    long time = time(start, alarm) + track.get("seconds").getAsLong() * 1000;
                    if (time >= from && time <= to) {
                        JsonObject point = new JsonObject();
                        point.addProperty("gpstime", new SimpleDateFormat(FORMAT).format(new Date(time)));
                        point.add("lat", track.get("lat"));
                        point.add("lng", track.get("lng"));
                        points.add(point);
                    }
                }
            }
            points.sort(Comparator.comparing(point -> point.get("gpstime").getAsString()));
            JsonArray result = new JsonArray();
            points.forEach(result::add);
            return result(result);
        });

        server.route("/api/safety/media", p -> {
            String file = p.get("file");
            if (file == null || !file.matches("[\\w.-]+")) {
                throw new IllegalArgumentException("bad file name " + file);
            }
            return Files.readAllBytes(Paths.get(server.data().get("safetyMediaDir").getAsString(), file));
        });
    }

    /** The address the server serves a media file under. */
    static String mediaUrl(PlatformServer server, String file) {
        return "http://127.0.0.1:" + server.getPort() + "/api/safety/media?file=" + file;
    }

    /** An alarm as a list row. */
    private static JsonObject row(PlatformServer server, JsonObject alarm, long start, Set<String> handled) {
        JsonObject row = new JsonObject();
        String uuid = alarm.get("uuid").getAsString();
        String vehicleId = alarm.get("vehicleId").getAsString();
        row.addProperty("uuid", uuid);
        row.addProperty("vehicleId", vehicleId);
        row.add("hasEvidence", alarm.get("hasEvidence"));
        row.addProperty("img", mediaUrl(server, alarm.get("img").getAsString()));
        row.add("alarmType", alarm.get("alarmType"));
        row.addProperty("handle", handled.contains(uuid) ? 1 : alarm.get("handle").getAsInt());
        row.addProperty("carLicense", vehicle(server, vehicleId).get("name").getAsString());
        if (alarm.has("driverName")) {
            row.add("driverName", alarm.get("driverName"));
        }
        row.addProperty("startTime", new SimpleDateFormat(FORMAT).format(new Date(time(start, alarm))));
        row.add("speed", alarm.get("speed"));
        row.add("location", alarm.get("location"));
        return row;
    }

    private static long time(long start, JsonObject alarm) {
        return start - alarm.get("minutesAgo").getAsLong() * 60000;
    }

    private static JsonArray media(PlatformServer server, JsonArray files) {
        JsonArray list = new JsonArray();
        for (JsonElement file : files == null ? new JsonArray() : files) {
            JsonObject item = new JsonObject();
            String name = file.isJsonObject() ? file.getAsJsonObject().get("file").getAsString() : file.getAsString();
            item.addProperty("mediaPath", mediaUrl(server, name));
            list.add(item);
        }
        return list;
    }

    private static JsonObject alarm(PlatformServer server, String uuid) {
        for (JsonElement element : server.data().getAsJsonArray("safetyAlarms")) {
            if (element.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject vehicle(PlatformServer server, String id) {
        for (JsonElement element : server.data().getAsJsonArray("vehicles")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no vehicle " + id);
    }

    private static String groupName(PlatformServer server, String vehicleId) {
        String groupId = vehicle(server, vehicleId).get("groupId").getAsString();
        for (JsonElement element : server.data().getAsJsonArray("groups")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(groupId)) {
                return element.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    private static long parse(String time) throws ParseException {
        return new SimpleDateFormat(FORMAT).parse(time).getTime();
    }

    private static JsonObject result(JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add("result", value);
        return reply;
    }
}
