// Plain stand-in for the web platform's and the UAP server's login: accounts come from the data
// file's "accounts" (name, password, enabled, validTime in days, driver, userId); a true "s17" names
// the platform an S17 one.
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class LoginEndpoints {
    private LoginEndpoints() {
    }

    static void register(PlatformServer server) {
        AtomicInteger nextHandle = new AtomicInteger(1000);
        Set<Integer> handles = ConcurrentHashMap.newKeySet();

        server.route("/api/login", p -> {
            JsonObject account = account(server, p.get("username"));
            JsonObject reply = new JsonObject();
            if (account == null || !account.get("password").getAsString().equals(p.get("password"))) {
                server.log("web login refused: " + p.get("username"));
                reply.addProperty("ERRORCODE", 1);
                return reply;
            }
            server.log("web login: " + p.get("username"));
            reply.addProperty("ERRORCODE", 0);
            reply.addProperty("ENABLE", account.get("enabled").getAsBoolean() ? 1 : 0);
            reply.addProperty("VALIDTIME", account.get("validTime").getAsInt());
            reply.add("UAPLIST", uapList(server));
            reply.addProperty("REGKEY", server.data().get("regKey").getAsString());
            reply.addProperty("TOKEN", Integer.toHexString(p.get("username").hashCode()));
            reply.addProperty("BIZQUERYPORT", server.getPort());
            reply.addProperty("DRIVER", account.has("driver") && account.get("driver").getAsBoolean() ? 1 : 0);
            reply.addProperty("S17", server.data().has("s17") && server.data().get("s17").getAsBoolean() ? 1 : 0);
            JsonArray users = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("accounts")) {
                JsonObject user = new JsonObject();
                user.addProperty("USERNAME", element.getAsJsonObject().get("name").getAsString());
                user.addProperty("USERID", element.getAsJsonObject().get("userId").getAsInt());
                users.add(user);
            }
            reply.add("GROUPUSERLIST", users);
            return reply;
        });

        server.route("/uap/login", p -> {
            JsonObject account = account(server, p.get("username"));
            JsonObject reply = new JsonObject();
            boolean ok = account != null && account.get("password").getAsString().equals(p.get("password"))
                    && account.get("enabled").getAsBoolean()
                    && server.data().get("regKey").getAsString().equals(p.get("regkey"));
            int handle = ok ? nextHandle.incrementAndGet() : 0;
            if (ok) {
                handles.add(handle);
            }
            server.log("uap login " + p.get("username") + ": handle " + handle);
            reply.addProperty("HANDLE", handle);
            return reply;
        });

        server.route("/uap/logout", p -> {
            boolean known = handles.remove(Integer.parseInt(p.getOrDefault("handle", "0")));
            server.log("uap logout: handle " + p.get("handle"));
            JsonObject reply = new JsonObject();
            reply.addProperty("ERRORCODE", known ? 0 : 1);
            return reply;
        });

        server.route("/uap/videoaddress", p -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("IP", "127.0.0.1");
            reply.addProperty("PORT", server.getPort());
            return reply;
        });
    }

    static JsonObject account(PlatformServer server, String name) {
        for (JsonElement element : server.data().getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("name").getAsString().equals(name)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** This server is the UAP server too. */
    private static JsonArray uapList(PlatformServer server) {
        JsonObject uap = new JsonObject();
        uap.addProperty("IP", "127.0.0.1");
        uap.addProperty("PORT", server.getPort());
        JsonArray list = new JsonArray();
        list.add(uap);
        return list;
    }
}
