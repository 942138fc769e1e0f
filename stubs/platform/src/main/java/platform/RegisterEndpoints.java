// Plain stand-in for the web platform's driver registration: the car groups come from the data
// file's "groups" (id, name, parentId); uploaded pictures and registered drivers are kept in
// memory and logged.
package platform;

import com.google.gson.JsonArray;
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

        server.route("/api/cargroups", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("groups")) {
                JsonObject group = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("GROUPID", group.get("id").getAsString());
                item.addProperty("GROUPNAME", group.get("name").getAsString());
                item.addProperty("PARENTID", group.get("parentId").getAsString());
                list.add(item);
            }
            JsonObject param = new JsonObject();
            param.addProperty("ERRORCODE", 0);
            param.add("GROUPLIST", list);
            JsonObject reply = new JsonObject();
            reply.add("PARAM", param);
            return reply;
        });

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
