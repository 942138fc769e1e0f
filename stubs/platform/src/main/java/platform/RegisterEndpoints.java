// Plain stand-in for the web platform's driver registration: uploaded pictures and registered
// drivers are kept in memory and logged; a driver's group must be one of the data file's
// "groups".
package platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class RegisterEndpoints {
    private RegisterEndpoints() {
    }

    static void register(PlatformServer server) {
        List<byte[]> pictures = new CopyOnWriteArrayList<>();
        List<JsonObject> drivers = new CopyOnWriteArrayList<>();

        server.route("/api/driver/pic", p -> {
            byte[] picture = Base64.getDecoder().decode(p.get("image"));
            pictures.add(picture);
            server.log("driver picture stored: " + picture.length + " bytes");
            return code(200, null);
        });

        server.route("/api/driver/register", p -> {
            String groupId = p.get("groupId");
            if (group(server, groupId) == null) {
                server.log("driver registration refused: no group " + groupId);
                return code(204, "group " + groupId + " does not exist");
            }
            JsonObject driver = new JsonObject();
            driver.addProperty("groupId", groupId);
            driver.addProperty("driverName", p.get("driverName"));
            driver.addProperty("carLicense", p.get("carLicense"));
            driver.addProperty("certificate", p.get("certificate"));
            driver.addProperty("pictureBytes", pictures.isEmpty() ? 0 : pictures.get(pictures.size() - 1).length);
            drivers.add(driver);
            server.log("driver registered: " + driver);
            return code(200, null);
        });

        server.route("/api/driver/unique", p -> {
            for (JsonObject driver : drivers) {
                for (String key : new String[]{"driverName", "carLicense", "certificate"}) {
                    if (driver.get(key).getAsString().equals(p.get("value"))) {
                        return code(204, p.get("value") + " is already used");
                    }
                }
            }
            return code(200, null);
        });
    }

    private static JsonObject group(PlatformServer server, String id) {
        for (JsonElement element : server.data().getAsJsonArray("groups")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject code(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        if (message != null) {
            reply.addProperty("message", message);
        }
        return reply;
    }
}
