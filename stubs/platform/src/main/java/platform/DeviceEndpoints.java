// Plain stand-in for the video proxy's side of the vehicle recorders: a recorder logs in when its
// id is a vehicle of the data file's "vehicles"; texts and talk go to a logged-in recorder and
// are recorded in the server log; a vehicle that is offline in the data does not take them.
package platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class DeviceEndpoints {
    /** Error codes: the session is unknown, the vehicle is offline. */
    static final int NOT_LOGGED_IN = 1;
    static final int OFFLINE = 2;

    private DeviceEndpoints() {
    }

    static void register(PlatformServer server) {
        AtomicInteger nextSession = new AtomicInteger();
        Map<String, String> sessions = new ConcurrentHashMap<>();
        Set<String> talking = ConcurrentHashMap.newKeySet();

        server.route("/device/login", p -> {
            String id = p.get("deviceId");
            if (vehicle(server, id) == null) {
                server.log("device login refused: " + id);
                return reply(NOT_LOGGED_IN);
            }
            String session = "S" + nextSession.incrementAndGet();
            sessions.put(session, id);
            server.log("device login " + id + ": session " + session);
            JsonObject reply = reply(0);
            reply.addProperty("SESSION", session);
            return reply;
        });

        server.route("/device/logout", p -> {
            String id = sessions.remove(p.getOrDefault("session", ""));
            talking.remove(p.getOrDefault("session", ""));
            server.log("device logout " + id);
            return reply(id == null ? NOT_LOGGED_IN : 0);
        });

        server.route("/device/text", p -> {
            String id = sessions.get(p.getOrDefault("session", ""));
            int error = state(server, id);
            server.log(error == 0 ? "text to " + id + ": " + p.get("text") : "text to " + id + " failed: " + error);
            return reply(error);
        });

        server.route("/device/talk", p -> {
            String session = p.getOrDefault("session", "");
            String id = sessions.get(session);
            boolean open = "open".equals(p.get("action"));
            int error = state(server, id);
            if (error == 0 && open) {
                talking.add(session);
                server.log("talk open " + id + (Boolean.parseBoolean(p.get("record")) ? " (recorded)" : ""));
            } else if (error == 0) {
                error = talking.remove(session) ? 0 : NOT_LOGGED_IN;
                server.log("talk close " + id + (error == 0 ? "" : ": none open"));
            } else {
                server.log("talk " + p.get("action") + " " + id + " failed: " + error);
            }
            return reply(error);
        });
    }

    /** 0 when the logged-in vehicle is online in the data, else the error code. */
    private static int state(PlatformServer server, String id) {
        JsonObject vehicle = id == null ? null : vehicle(server, id);
        if (vehicle == null) {
            return NOT_LOGGED_IN;
        }
        return vehicle.has("online") && vehicle.get("online").getAsBoolean() ? 0 : OFFLINE;
    }

    static JsonObject vehicle(PlatformServer server, String id) {
        if (id == null || !server.data().has("vehicles")) {
            return null;
        }
        for (JsonElement element : server.data().getAsJsonArray("vehicles")) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject reply(int error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ERRORCODE", error);
        return reply;
    }
}
