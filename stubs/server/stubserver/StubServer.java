// Stand-in for the app's HTTP backend, which is not available: a small in-memory server on
// 127.0.0.1 with only the endpoints the app calls. Every answer is HTTP 200 carrying the envelope
// HttpHandler parses: {"Status":"200","Message":"...","Values":...}; failures use another Status.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One endpoint: takes the request fields, returns the envelope. */
    interface Endpoint {
        JsonObject handle(Map<String, String> fields);
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>(); // phone -> sign-up code
    private final SecureRandom random = new SecureRandom();

    private StubServer(int port) throws IOException {
        endpoints.put("/users/regcode/info", this::regCode);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to this phone, or null. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on http://127.0.0.1:" + s.port());
    }

    // ---- endpoints ----

    /** Sign-up code: needs user, udid, sig; the printed line stands in for the SMS gateway. */
    private JsonObject regCode(Map<String, String> f) {
        String missing = missing(f, "user", "udid", "sig");
        if (missing != null) {
            return envelope("400", "missing field: " + missing, null);
        }
        String phone = f.get("user");
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
        JsonObject values = new JsonObject();
        values.addProperty("user", phone);
        return envelope("200", "code sent", values);
    }

    // ---- plumbing ----

    private static String missing(Map<String, String> f, String... names) {
        for (String n : names) {
            String v = f.get(n);
            if (v == null || v.trim().isEmpty()) {
                return n;
            }
        }
        return null;
    }

    static JsonObject envelope(String status, String message, JsonElement values) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        if (values != null) {
            o.add("Values", values);
        }
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            String path = ex.getRequestURI().getPath().trim().replaceAll("/+$", "");
            Endpoint e = endpoints.get(path);
            if (e == null) {
                answer = envelope("404", "unknown path: " + ex.getRequestURI().getPath(), null);
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> fields = parseForm(ex.getRequestURI().getRawQuery());
                fields.putAll(body.trim().startsWith("{") ? parseJson(body) : parseForm(body));
                answer = e.handle(fields);
            }
        } catch (RuntimeException bad) {
            answer = envelope("400", "bad request: " + bad.getMessage(), null);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A JSON object's members as strings (nested values as their JSON text; nulls dropped). */
    static Map<String, String> parseJson(String body) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (!v.isJsonNull()) {
                m.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return m;
    }

    /** a=1&b=2, url-decoded. */
    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            if (!k.isEmpty()) {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return m;
    }
}
