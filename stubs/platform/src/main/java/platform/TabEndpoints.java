// Plain stand-in for the platform's car list, car groups, live vehicle state (read by the UAP
// client stand-in) and push registration. Vehicles come from the data file's "vehicles"
// (id, deviceNo, name = plate, groupId, plateColorId, online, channels, protocol, sim, lat, lng,
// speed in 0.1 km/h, angle, gpsTime in epoch seconds, miles in 0.1 km), groups from "groups"
// (id, name, parentId). Every address in a reply is this server's own.
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class TabEndpoints {
    private TabEndpoints() {
    }

    static void register(PlatformServer server) {
        server.route("/api/cargroups", p -> {
            JsonArray groups = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("groups")) {
                JsonObject group = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("GROUPID", group.get("id").getAsString());
                item.addProperty("GROUPNAME", group.get("name").getAsString());
                item.addProperty("PARENTID", group.get("parentId").getAsString());
                groups.add(item);
            }
            JsonObject param = new JsonObject();
            param.addProperty("ERRORCODE", 0);
            param.add("GROUPLIST", groups);
            return reply(param);
        });

        server.route("/api/carlist", p -> {
            String port = String.valueOf(server.getPort());
            JsonArray cars = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("vehicles")) {
                JsonObject vehicle = element.getAsJsonObject();
                JsonObject car = new JsonObject();
                car.addProperty("VEHICLEID", vehicle.get("id").getAsString());
                car.addProperty("DEVICENO", vehicle.get("deviceNo").getAsString());
                car.addProperty("VEHICLELICENSE", vehicle.get("name").getAsString());
                car.addProperty("GROUPID", vehicle.get("groupId").getAsString());
                car.addProperty("PLATECOLORID", vehicle.get("plateColorId").getAsInt());
                car.addProperty("CHANNELNUM", vehicle.get("channels").getAsInt());
                car.addProperty("PROTOCOL", vehicle.get("protocol").getAsInt());
                car.addProperty("SIMCARDNO", vehicle.get("sim").getAsString());
                car.addProperty("UAPIP", "127.0.0.1");
                car.addProperty("UAPPORT", port);
                car.addProperty("MRSIP", "127.0.0.1");
                car.addProperty("MRSPORT", port);
                car.addProperty("VIDEOPORT", server.getPort());
                car.addProperty("MRSSEARCHIP", "127.0.0.1");
                car.addProperty("MRSSEARCHPORT", server.getPort());
                cars.add(car);
            }
            JsonObject param = new JsonObject();
            param.addProperty("ERRORCODE", 0);
            param.addProperty("CARINFOCOUNT", cars.size());
            param.add("CARINFOS", cars);
            return reply(param);
        });

        server.route("/uap/status", p -> {
            JsonArray states = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("vehicles")) {
                JsonObject vehicle = element.getAsJsonObject();
                JsonObject state = new JsonObject();
                state.addProperty("DEVICEID", vehicle.get("id").getAsString());
                for (String key : new String[]{"online", "lat", "lng", "speed", "angle", "gpsTime", "miles"}) {
                    state.add(key.toUpperCase(), vehicle.get(key));
                }
                states.add(state);
            }
            JsonObject reply = new JsonObject();
            reply.add("VEHICLES", states);
            return reply;
        });

        server.route("/api/push/register", p -> {
            server.log("push registered: " + p.get("registrationId") + " " + p.get("version")
                    + " type " + p.get("type"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            return reply;
        });
    }

    private static JsonObject reply(JsonObject param) {
        JsonObject reply = new JsonObject();
        reply.addProperty("MSGTYPE", 0);
        reply.add("PARAM", param);
        return reply;
    }
}
