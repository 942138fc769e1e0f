// Plain stand-in for the recorded-playback side of the video proxy and the web platform: the
// recorder's month and day searches and its remote playback, the platform's GPS days, GPS track
// and driver sign-ins, and the S17 platform's recording searches. Recordings come from the data
// file's "recordings" (vehicleId, channel from 1, start, end), GPS fixes from "gpsHistory"
// (vehicleId, time, lat, lng in degrees, speed in 0.1 km/h, angle, miles in 0.1 km) and sign-ins
// from "driverSignIns" (vehicleId, driver, time, status 1 = sign in, 2 = sign off). Each lies on
// day "day" of the month "monthsAgo" months before this one, its times "HH:mm:ss" in this
// machine's time zone. Channels go from 0 on the wire.
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class PlaybackEndpoints {
    private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private PlaybackEndpoints() {
    }

    static void register(PlatformServer server) {
        server.route("/device/search/month", p -> {
            String id = deviceId(server, p.get("deviceId"));
            JsonArray calendars = new JsonArray();
            int from = Integer.parseInt(p.get("begin"));
            for (int yyMM = from; yyMM <= Integer.parseInt(p.get("end")); yyMM = nextMonth(yyMM)) {
                int bits = 0;
                for (JsonObject recording : of(server, "recordings", id)) {
                    for (LocalDate day = time(recording, "start").toLocalDate();
                         !day.isAfter(time(recording, "end").toLocalDate()); day = day.plusDays(1)) {
                        if ((day.getYear() % 100) * 100 + day.getMonthValue() == yyMM) {
                            bits |= 1 << (day.getDayOfMonth() - 1);
                        }
                    }
                }
                JsonObject calendar = new JsonObject();
                calendar.addProperty("MONTH", String.format("%04d", yyMM));
                calendar.addProperty("RESULT", bits);
                calendars.add(calendar);
            }
            server.log("month search: " + id + " " + p.get("begin") + "-" + p.get("end"));
            JsonObject param = new JsonObject();
            param.add("CALENDARS", calendars);
            return wrap("PARAM", param);
        });

        server.route("/device/search/day", p -> {
            String id = deviceId(server, p.get("deviceId"));
            LocalDateTime begin = LocalDateTime.parse(p.get("begin"), COMPACT);
            LocalDateTime end = LocalDateTime.parse(p.get("end"), COMPACT);
            JsonArray segments = new JsonArray();
            for (JsonObject recording : sorted(of(server, "recordings", id), "start")) {
                LocalDateTime start = later(time(recording, "start"), begin);
                LocalDateTime stop = earlier(time(recording, "end"), end);
                if (start.isBefore(stop)) {
                    JsonObject segment = new JsonObject();
                    segment.addProperty("STARTTIME", epoch(start));
                    segment.addProperty("ENDTIME", epoch(stop));
                    segment.addProperty("CHANNEL", recording.get("channel").getAsInt() - 1);
                    segment.addProperty("LOCATION", 0);
                    segments.add(segment);
                }
            }
            server.log("day search: " + id + " " + p.get("begin") + "-" + p.get("end") + ", " + segments.size() + " segments");
            JsonObject param = new JsonObject();
            param.addProperty("TIMESEGLIST", segments.toString());
            return wrap("PARAM", param);
        });

        server.route("/device/playback/open", p -> {
            JsonObject vehicle = DeviceEndpoints.vehicle(server, p.get("deviceId"));
            int mask = Integer.parseInt(p.getOrDefault("channels", "0"));
            JsonObject reply = new JsonObject();
            if (vehicle == null || mask == 0 || mask >> vehicle.get("channels").getAsInt() != 0) {
                server.log("playback refused: " + p.get("deviceId") + " channels " + channels(mask));
                reply.addProperty("ERRORCODE", vehicle == null ? 2 : 3);
                return reply;
            }
            server.log("playback open: " + vehicle.get("id").getAsString() + " channels " + channels(mask) + " " + p.get("stream")
                    + " from " + p.get("start"));
            reply.addProperty("ERRORCODE", 0);
            reply.addProperty("NAME", vehicle.get("name").getAsString());
            return reply;
        });

        server.route("/device/playback/event", p -> {
            server.log("playback " + p.get("event") + ": " + deviceId(server, p.get("deviceId")) + " " + p.get("detail"));
            JsonObject reply = new JsonObject();
            reply.addProperty("ERRORCODE", 0);
            return reply;
        });

        server.route("/api/playback/gpscalendar", p -> {
            int year = Integer.parseInt(p.get("year"));
            int month = Integer.parseInt(p.get("month"));
            int bits = 0;
            for (JsonObject fix : of(server, "gpsHistory", p.get("deviceId"))) {
                LocalDate day = time(fix, "time").toLocalDate();
                if (day.getYear() == year && day.getMonthValue() == month) {
                    bits |= 1 << (day.getDayOfMonth() - 1);
                }
            }
            server.log("gps days: " + p.get("deviceId") + " " + year + "-" + month);
            JsonObject param = new JsonObject();
            param.addProperty("DAY", bits);
            return wrap("PARAM", param);
        });

        server.route("/api/playback/drivers", p -> {
            JsonArray info = new JsonArray();
            for (JsonObject sign : sorted(within(server, "driverSignIns", p), "time")) {
                JsonObject item = new JsonObject();
                item.addProperty("DRIVERNAME", sign.get("driver").getAsString());
                item.addProperty("TIME", epoch(time(sign, "time")));
                item.addProperty("STATUS", sign.get("status").getAsInt());
                info.add(item);
            }
            JsonObject param = new JsonObject();
            param.add("INFO", info);
            return wrap("PARAM", param);
        });

        server.route("/api/playback/track", p -> {
            JsonArray fixes = new JsonArray();
            for (JsonObject fix : sorted(within(server, "gpsHistory", p), "time")) {
                JsonObject item = new JsonObject();
                item.addProperty("TIME", epoch(time(fix, "time")));
                item.addProperty("LAT", Math.round(fix.get("lat").getAsDouble() * 1e6));
                item.addProperty("LNG", Math.round(fix.get("lng").getAsDouble() * 1e6));
                for (String key : new String[]{"speed", "angle", "miles"}) {
                    item.addProperty(key.toUpperCase(), fix.get(key).getAsInt());
                }
                fixes.add(item);
            }
            server.log("track: " + p.get("deviceId") + ", " + fixes.size() + " fixes");
            JsonObject param = new JsonObject();
            param.add("GPSLIST", fixes);
            return wrap("PARAM", param);
        });

        server.route("/s17/calendar", p -> {
            JsonArray files = new JsonArray();
            for (JsonObject recording : sorted(of(server, "recordings", s17Id(server, p.get("vehicleId"))), "start")) {
                files.add(time(recording, "start").format(COMPACT));
            }
            JsonObject response = new JsonObject();
            response.add("CALENDERS", files);
            return wrap("RESPONSE", response);
        });

        server.route("/s17/dayvideo", p -> {
            LocalDateTime begin = LocalDateTime.parse(p.get("start"), COMPACT);
            LocalDateTime end = LocalDateTime.parse(p.get("end"), COMPACT);
            JsonArray starts = new JsonArray();
            JsonArray ends = new JsonArray();
            for (JsonObject recording : sorted(of(server, "recordings", s17Id(server, p.get("vehicleId"))), "start")) {
                LocalDateTime start = later(time(recording, "start"), begin);
                LocalDateTime stop = earlier(time(recording, "end"), end);
                if (start.isBefore(stop)) {
                    starts.add(start.format(COMPACT));
                    ends.add(stop.format(COMPACT));
                }
            }
            JsonObject response = new JsonObject();
            response.add("STARTTIMES", starts);
            response.add("ENDTIMES", ends);
            return wrap("RESPONSE", response);
        });
    }

    /** The S17 vehicle id is the plate, the plate colour as two digits, "+0" and the SIM number. */
    private static String s17Id(PlatformServer server, String s17Id) {
        for (JsonObject vehicle : of(server, "vehicles", null)) {
            String key = vehicle.get("name").getAsString() + String.format("%02d", vehicle.get("plateColorId").getAsInt())
                    + "+0" + vehicle.get("sim").getAsString();
            if (key.equals(s17Id)) {
                return vehicle.get("id").getAsString();
            }
        }
        return null;
    }

    /** The id of the vehicle a device logged in as (its id or plate), or null. */
    private static String deviceId(PlatformServer server, String idOrName) {
        JsonObject vehicle = DeviceEndpoints.vehicle(server, idOrName);
        return vehicle == null ? null : vehicle.get("id").getAsString();
    }

    /** The items of a list in the data that belong to the vehicle (for null: to none, e.g. the vehicles). */
    private static List<JsonObject> of(PlatformServer server, String key, String vehicleId) {
        List<JsonObject> items = new ArrayList<>();
        if (server.data().has(key)) {
            for (JsonElement element : server.data().getAsJsonArray(key)) {
                JsonObject item = element.getAsJsonObject();
                if (Objects.equals(vehicleId, item.has("vehicleId") ? item.get("vehicleId").getAsString() : null)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** The vehicle's items whose "time" lies from begin to end (epoch seconds). */
    private static List<JsonObject> within(PlatformServer server, String key, Map<String, String> p) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : of(server, key, p.get("deviceId"))) {
            long time = epoch(time(item, "time"));
            if (time >= Long.parseLong(p.get("begin")) && time <= Long.parseLong(p.get("end"))) {
                items.add(item);
            }
        }
        return items;
    }

    private static List<JsonObject> sorted(List<JsonObject> items, String key) {
        items.sort(Comparator.comparing(item -> time(item, key)));
        return items;
    }

    private static LocalDateTime time(JsonObject item, String key) {
        YearMonth month = YearMonth.now().minusMonths(item.get("monthsAgo").getAsInt());
        return month.atDay(Math.min(item.get("day").getAsInt(), month.lengthOfMonth()))
                .atTime(LocalTime.parse(item.get(key).getAsString()));
    }

    private static long epoch(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static LocalDateTime later(LocalDateTime a, LocalDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static LocalDateTime earlier(LocalDateTime a, LocalDateTime b) {
        return a.isBefore(b) ? a : b;
    }

    private static int nextMonth(int yyMM) {
        return yyMM % 100 == 12 ? (yyMM / 100 + 1) * 100 + 1 : yyMM + 1;
    }

    /** Channels of a mask, from 1: "1,2,4". */
    private static String channels(int mask) {
        StringBuilder text = new StringBuilder();
        for (int channel = 0; channel < 32; channel++) {
            if ((mask >> channel & 1) != 0) {
                text.append(text.length() == 0 ? "" : ",").append(channel + 1);
            }
        }
        return text.toString();
    }

    private static JsonObject wrap(String key, JsonObject value) {
        JsonObject reply = new JsonObject();
        reply.add(key, value);
        return reply;
    }
}
