// Plain stand-in for the video proxy in front of the cars' recorders: a device logs in when its
// id (or plate) is one of the data file's "vehicles", and its live streams open for the channels
// the car has ("channels", a count; numbered from 0 on the wire, from 1 in the log). Streams,
// texts and talk go to a logged-in device and are recorded in the log; a car whose "online" is 0
// in the data does not take them.
package platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class DeviceEndpoints {
    private DeviceEndpoints() {
    }

    static void register(PlatformServer server) {
        Map<String, String> sessions = new ConcurrentHashMap<>();

        server.route("/device/login", p -> {
            JsonObject vehicle = vehicle(server, p.get("deviceId"));
            JsonObject reply = new JsonObject();
            if (vehicle == null) {
                server.log("device login refused: " + p.get("deviceId"));
                reply.addProperty("ERRORCODE", 1);
                return reply;
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, vehicle.get("id").getAsString());
            server.log("device login: " + vehicle.get("id").getAsString());
            reply.addProperty("ERRORCODE", 0);
            reply.addProperty("SESSION", session);
            return reply;
        });

        server.route("/device/logout", p -> {
            String id = sessions.remove(p.getOrDefault("session", ""));
            server.log("device logout: " + id);
            JsonObject reply = new JsonObject();
            reply.addProperty("ERRORCODE", id == null ? 1 : 0);
            return reply;
        });

        server.route("/device/stream/open", p -> {
            String id = sessions.get(p.getOrDefault("session", ""));
            JsonObject vehicle = vehicle(server, id);
            int channel = Integer.parseInt(p.getOrDefault("channel", "-1"));
            int error = commandError(server, id);
            JsonObject reply = new JsonObject();
            if (error != 0 || channel < 0 || channel >= vehicle.get("channels").getAsInt()) {
                server.log("stream refused: " + (vehicle == null ? "no device" : vehicle.get("id").getAsString())
                        + " channel " + (channel + 1) + (error == 6 ? " (offline)" : ""));
                reply.addProperty("ERRORCODE", error != 0 ? error : 3);
                return reply;
            }
            server.log("stream open: " + vehicle.get("id").getAsString() + " channel " + (channel + 1) + " "
                    + p.get("stream"));
            reply.addProperty("ERRORCODE", 0);
            reply.addProperty("NAME", vehicle.get("name").getAsString());
            return reply;
        });

        Set<String> talking = ConcurrentHashMap.newKeySet();
        server.route("/device/text", p -> {
            String id = sessions.get(p.getOrDefault("session", ""));
            int error = commandError(server, id);
            server.log(error == 0 ? "text to " + id + ": " + p.get("text") : "text to " + id + " failed: " + error);
            return error(error);
        });

        server.route("/device/talk", p -> {
            String session = p.getOrDefault("session", "");
            String id = sessions.get(session);
            int error = commandError(server, id);
            if (error != 0) {
                server.log("talk " + p.get("action") + " " + id + " failed: " + error);
            } else if ("open".equals(p.get("action"))) {
                talking.add(session);
                server.log("talk open: " + id + ("true".equals(p.get("record")) ? " (recorded)" : ""));
            } else {
                error = talking.remove(session) ? 0 : 4;
                server.log("talk close: " + id + (error == 0 ? "" : " (none open)"));
            }
            return error(error);
        });

        server.route("/device/stream/sound", p -> streamEvent(server, sessions, p,
                "1".equals(p.get("on")) ? "sound on" : "sound off"));
        server.route("/device/stream/close", p -> streamEvent(server, sessions, p, "stream close"));
    }

    private static JsonObject streamEvent(PlatformServer server, Map<String, String> sessions,
                                          Map<String, String> p, String what) {
        String id = sessions.get(p.getOrDefault("session", ""));
        server.log(what + ": " + id + " channel " + (Integer.parseInt(p.getOrDefault("channel", "-1")) + 1));
        JsonObject reply = new JsonObject();
        reply.addProperty("ERRORCODE", id == null ? 2 : 0);
        return reply;
    }

    /** 0 when the logged-in car is online in the data; 2 without a login, 6 when offline. */
    private static int commandError(PlatformServer server, String id) {
        JsonObject vehicle = vehicle(server, id);
        if (vehicle == null) {
            return 2;
        }
        return vehicle.has("online") && vehicle.get("online").getAsInt() != 0 ? 0 : 6;
    }

    private static JsonObject error(int error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ERRORCODE", error);
        return reply;
    }

    /** The vehicle with that id or plate, or null. */
    static JsonObject vehicle(PlatformServer server, String idOrName) {
        if (idOrName == null || !server.data().has("vehicles")) {
            return null;
        }
        for (JsonElement element : server.data().getAsJsonArray("vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            if (idOrName.equals(vehicle.get("id").getAsString()) || idOrName.equals(vehicle.get("name").getAsString())) {
                return vehicle;
            }
        }
        return null;
    }
}
