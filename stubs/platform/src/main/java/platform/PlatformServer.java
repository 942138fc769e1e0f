// Plain stand-in for the servers the app talks to (web platform, UAP server, video proxy): one
// small HTTP server on 127.0.0.1 that answers every request from a JSON data file. It re-reads
// the file when it changes, so editing the file changes what the app sees.
package platform;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {
    /** Answers one request from its form parameters; the result is sent as JSON text (a byte[] as it is). */
    public interface Endpoint {
        Object handle(Map<String, String> params) throws Exception;
    }

    private final HttpServer mServer;
    private final Path mDataFile;
    private JsonObject mData;
    private long mDataModified = -1;
    private final List<String> mLog = Collections.synchronizedList(new ArrayList<>());

    public PlatformServer(int port, Path dataFile) throws IOException {
        mDataFile = dataFile;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        LoginEndpoints.register(this);
        TabEndpoints.register(this);
        RegisterEndpoints.register(this);
        DeviceEndpoints.register(this);
        MonitorEndpoints.register(this);
        SafetyEndpoints.register(this);
        PlaybackEndpoints.register(this);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer(Integer.parseInt(args[0]), Paths.get(args[1])).start();
        System.out.println("platform stand-in on 127.0.0.1:" + server.getPort());
    }

    public PlatformServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** What the server recorded (logins, texts sent, pushes registered, ...), oldest first. */
    public List<String> getLog() {
        synchronized (mLog) {
            return new ArrayList<>(mLog);
        }
    }

    public void log(String line) {
        mLog.add(line);
        System.out.println("[platform] " + line);
    }

    /** The data file's content, read again when the file has changed. */
    public synchronized JsonObject data() {
        try {
            long modified = Files.getLastModifiedTime(mDataFile).toMillis();
            if (mData == null || modified != mDataModified) {
                mData = JsonParser.parseString(Files.readString(mDataFile)).getAsJsonObject();
                mDataModified = modified;
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + mDataFile, e);
        }
        return mData;
    }

    public void route(String path, Endpoint endpoint) {
        mServer.createContext(path, exchange -> answer(exchange, endpoint));
    }

    private void answer(HttpExchange exchange, Endpoint endpoint) throws IOException {
        int status = 200;
        String body;
        byte[] file = null;
        try {
            Object reply = endpoint.handle(params(exchange));
            file = reply instanceof byte[] ? (byte[]) reply : null;
            body = reply instanceof String ? (String) reply : String.valueOf(reply);
        } catch (Exception e) {
            status = 500;
            body = "{\"ERROR\":\"" + e + "\"}";
        }
        byte[] bytes = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String text : new String[]{query, form}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
