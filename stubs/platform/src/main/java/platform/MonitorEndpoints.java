// Plain stand-in for the platform's reverse geocoding: the address of a point is the name of the
// nearest of the data file's "places" ({name, lat, lng}) within 50 km, else empty.
package platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MonitorEndpoints {
    private static final double MAX_DISTANCE_M = 50_000;
    private static final double EARTH_RADIUS_M = 6_371_000;

    private MonitorEndpoints() {
    }

    static void register(PlatformServer server) {
        server.route("/api/address", p -> {
            double lat = Double.parseDouble(p.get("lat"));
            double lng = Double.parseDouble(p.get("lng"));
            String name = "";
            double best = MAX_DISTANCE_M;
            if (server.data().has("places")) {
                for (JsonElement element : server.data().getAsJsonArray("places")) {
                    JsonObject place = element.getAsJsonObject();
                    double d = distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
                    if (d <= best) {
                        best = d;
                        name = place.get("name").getAsString();
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", name);
            JsonObject reply = new JsonObject();
            reply.add("result", result);
            return reply;
        });
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
