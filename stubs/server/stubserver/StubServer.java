// Stand-in for the app's HTTP backend, which is not available: a small in-memory server on
// 127.0.0.1 with only the endpoints the app calls. Every answer is HTTP 200 carrying the envelope
// HttpHandler parses: {"Status":"200","Message":"...","Values":...}; failures use another Status.
// Files that requests carry are kept and served back by GET under /files/; GET /protocol is the
// sign-up agreement's HTML page.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One endpoint: takes the request, returns the envelope. */
    interface Endpoint {
        JsonObject handle(Call call);
    }

    /**
     * One request as an endpoint sees it: the caller (null before login or for a token the server
     * did not give), the fields of its form, JSON or multipart body, and the addresses of the files
     * it carried, by part name.
     */
    static final class Call {
        final User caller;
        final Map<String, String> fields;
        final Map<String, List<String>> files;
        final String agent;

        Call(User caller, Map<String, String> fields, Map<String, List<String>> files, String agent) {
            this.caller = caller;
            this.fields = fields;
            this.files = files;
            this.agent = agent;
        }

        String get(String name) {
            return fields.getOrDefault(name, "");
        }
    }

    private static final Gson GSON = new Gson();
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> kept = new ConcurrentHashMap<>(); // path under /files/ -> content
    private final AtomicInteger keptCount = new AtomicInteger();
    final SecureRandom random = new SecureRandom();
    /** Users by id, in sign-up order. */
    final Map<String, User> users = new LinkedHashMap<>();
    /** phone -> the sign-up or reset code last sent to it. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Every gift given, oldest first. */
    final List<Given> gifts = new ArrayList<>();
    /** Gift id -> the address serving the gift's picture (Social.GIFTS). */
    final Map<String, String> giftPictures = new HashMap<>();

    /** A gift given: by whom to whom, which and how many, the gold it cost, in which scene, when (ms). */
    record Given(User from, User to, String giftId, int number, int gold, String scene, long time) {
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        Accounts.register(this);
        Settings.register(this);
        Lists.register(this);
        Social.register(this);
        Messages.register(this);
        Wallet.register(this);
        Media.register(this);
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

    /** The id of the user signed up with this phone, or null. */
    public String idOf(String phone) {
        User u = byPhone(phone);
        return u == null ? null : u.id;
    }

    /**
     * The profile record of the user signed up with this phone, as the server keeps it (keys as
     * UserInfo2 reads them): what a test changes on the server's record, such as Money or Isvip.
     */
    public Map<String, String> profileOf(String phone) {
        return byPhone(phone).info;
    }

    /** The feedback the user signed up with this phone sent: content, and video = the kept videos' addresses. */
    public List<Map<String, String>> feedbackOf(String phone) {
        return byPhone(phone).feedback;
    }

    /**
     * Puts the picture at this address into the album of the user signed up with this phone (the
     * app's upload can't name its parts); returns the photo's Picid.
     */
    public synchronized String addPhoto(String phone, String url) {
        return Social.addPhoto(byPhone(phone), url);
    }

    /** The reports on the user signed up with this phone: the reporter's id and the reason, "1001:3". */
    public synchronized List<String> reportsOn(String phone) {
        return new ArrayList<>(byPhone(phone).reports);
    }

    /** The orders of the user signed up with this phone, oldest first: the way and the product, "alipay:102". */
    public synchronized List<String> ordersOf(String phone) {
        return byPhone(phone).orders.stream().map(o -> o.way() + ":" + o.product().id()).toList();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on " + s.address());
    }

    // ---- what the endpoints share ----

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    String address() {
        return "http://127.0.0.1:" + port();
    }

    /** Keeps a file and returns the address that serves it back. */
    String keep(String name, byte[] content) {
        String path = keptCount.incrementAndGet() + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        kept.put(path, content);
        return address() + "/files/" + path;
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String missing(Map<String, String> f, String... names) {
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

    /** A list of the backend's own data as the app reads it: an ordered object {"1": first, "2": ...}. */
    static JsonObject numbered(String... items) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < items.length; i++) {
            o.addProperty(String.valueOf(i + 1), items[i]);
        }
        return envelope("200", "ok", o);
    }

    static JsonObject ok(String message) {
        return envelope("200", message, null);
    }

    static JsonObject refuse(String status, String message) {
        return envelope(status, message, null);
    }

    /** The answer of an endpoint that needs a user to a request that carries none. */
    static JsonObject noUser() {
        return refuse("401", "请先登录");
    }

    /** An endpoint about another user, named by the field: needs a caller and that user. */
    interface AboutUser {
        JsonObject handle(Call c, User u);
    }

    JsonObject withUser(Call c, String field, AboutUser endpoint) {
        if (c.caller == null) {
            return noUser();
        }
        User u = users.get(c.get(field));
        return u == null ? refuse("404", "用户不存在") : endpoint.handle(c, u);
    }

    // ---- what the lists share ----

    /** One page: offset is the 0-based page index, limit the page size (20 when absent). */
    static <T> List<T> page(List<T> all, Call c) {
        int limit = c.get("limit").isEmpty() ? 20 : Integer.parseInt(c.get("limit"));
        int from = c.get("offset").isEmpty() ? 0 : Integer.parseInt(c.get("offset")) * limit;
        return all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size()));
    }

    /** {List, Lastmodified}; the stamp also in the envelope, where the black list reads it. */
    static JsonObject listAnswer(JsonArray list) {
        String stamp = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
        JsonObject values = new JsonObject();
        values.add("List", list);
        values.addProperty("Lastmodified", stamp);
        JsonObject answer = StubServer.envelope("200", "ok", values);
        answer.addProperty("Lastmodified", stamp);
        return answer;
    }

    /** Userid and these profile keys of u. */
    static JsonObject row(User u, String... keys) {
        JsonObject o = new JsonObject();
        o.addProperty("Userid", u.id);
        for (String k : keys) {
            o.addProperty(k, u.info.get(k));
        }
        return o;
    }

    // ---- plumbing ----

    /** Authorization = Base64("<token>$<phone>") once logged in: the user the token was given to. */
    private User caller(String authorization) {
        if (authorization == null) {
            return null;
        }
        try {
            String token = new String(Base64.getDecoder().decode(authorization.trim()), StandardCharsets.UTF_8).split("\\$", -1)[0];
            for (User u : users.values()) {
                if (!u.token.isEmpty() && u.token.equals(token)) {
                    return u;
                }
            }
        } catch (IllegalArgumentException notBase64) {
            // no user
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().trim().replaceAll("/+$", "");
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/") && kept.containsKey(path.substring(7))) {
            String name = path.substring(7);
            String type = URLConnection.guessContentTypeFromName(name);
            send(ex, type == null ? "application/octet-stream" : type, kept.get(name));
            return;
        }
        if ("GET".equals(ex.getRequestMethod()) && path.equals("/protocol")) {
            send(ex, "text/html; charset=utf-8", Accounts.AGREEMENT.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer;
        try {
            Endpoint e = endpoints.get(path);
            if (e == null) {
                answer = envelope("404", "unknown path: " + ex.getRequestURI().getPath(), null);
            } else {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> fields = parseForm(ex.getRequestURI().getRawQuery());
                Map<String, List<String>> files = new HashMap<>();
                String text = new String(body, StandardCharsets.UTF_8);
                if (type != null && type.startsWith("multipart/")) {
                    parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), fields, files);
                } else {
                    fields.putAll(text.trim().startsWith("{") ? parseJson(text) : parseForm(text));
                }
                synchronized (this) {
                    Call call = new Call(caller(ex.getRequestHeaders().getFirst("Authorization")), fields, files,
                            ex.getRequestHeaders().getFirst("User-Agent"));
                    answer = e.handle(call);
                }
            }
        } catch (RuntimeException bad) {
            answer = envelope("400", "bad request: " + bad.getMessage(), null);
        }
        send(ex, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** multipart/form-data: text parts into fields, file parts kept and their addresses into files. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, List<String>> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char a byte
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher file = FILE_NAME.matcher(headers);
            if (file.find()) {
                files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(keep(file.group(1), content));
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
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
