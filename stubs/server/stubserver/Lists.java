// Part of the backend stand-in (StubServer): the main screen's lists of other users (free, hot,
// nearby; the search goes through the free list) and the rankings by the gifts of the ledger.
package stubserver;

import static stubserver.StubServer.listAnswer;
import static stubserver.StubServer.noUser;
import static stubserver.StubServer.page;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.row;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Call;

final class Lists {

    /** Profile keys a list row (MainUserInfo) carries as the profile has them. */
    private static final String[] ROW = {"Nickname", "Icon", "Videourl", "Videotime", "Age", "Sex", "Txtsign",
            "Isauth", "Isvip", "Vorates", "Vostatus", "Virates", "Vistatus", "Level", "Volevel", "Vilevel",
            "Secretphoto", "Secretvideo", "Voicecalltime", "Videocalltime"};
    /** Keys of a ranking row (RankingBean) taken from the profile. */
    private static final String[] RANK_ROW = {"Nickname", "Icon", "Age", "Sex", "Isauth", "Isvip"};

    private final StubServer server;

    private Lists(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        Lists l = new Lists(server);
        server.on("/users/free", c -> l.list(c, "free"));
        server.on("/users/hot", c -> l.list(c, "hot"));
        server.on("/users/chat", c -> l.list(c, "nearby"));
        server.on("/users/top", l::top);
    }

    /**
     * Users other than the caller that pass the filter fields (type 1 video / 2 voice / 3 any,
     * sex 1 woman / 2 man / 3 any, ability ids "5,", userid = the id or a part of the nickname),
     * newest first. Free: users open to a call of either kind (a search by userid finds any user);
     * hot: most gold received in gifts first; nearby: nearest to the caller's sign-up place first,
     * users without a place last.
     */
    private JsonObject list(Call c, String kind) {
        if (c.caller == null) {
            return noUser();
        }
        String type = c.get("type"), sex = c.get("sex"), search = c.get("userid");
        if (!type.matches("[123]?") || !sex.matches("[123]?")) {
            return refuse("400", "筛选条件不对: type " + type + ", sex " + sex);
        }
        String labels = Accounts.labels(c.get("ability"));
        if (labels == null) {
            return refuse("400", "没有这个聊天能力: " + c.get("ability"));
        }
        List<String> wanted = labels.isEmpty() ? List.of() : Arrays.asList(labels.split("/"));
        List<User> found = new ArrayList<>();
        for (User u : server.users.values()) {
            Map<String, String> p = u.info;
            boolean open = "0".equals(p.get("Vostatus")) || "0".equals(p.get("Vistatus"));
            if (u != c.caller && (!"free".equals(kind) || open || !search.isEmpty())
                    && (!"1".equals(type) || "0".equals(p.get("Vistatus")))
                    && (!"2".equals(type) || "0".equals(p.get("Vostatus")))
                    && (sex.isEmpty() || "3".equals(sex) || sex.equals(p.get("Sex")))
                    && Arrays.asList(p.get("Chatability").split("/")).containsAll(wanted)
                    && (search.isEmpty() || search.equals(u.id) || p.get("Nickname").contains(search))) {
                found.add(u);
            }
        }
        Collections.reverse(found);
        if ("hot".equals(kind)) {
            Map<User, Integer> received = ranking(server, true, 0);
            found.sort(Comparator.comparing(u -> -received.get(u)));
        } else if ("nearby".equals(kind)) {
            found.sort(Comparator.comparing(u -> km(c.caller, u)));
        }
        JsonArray rows = new JsonArray();
        for (User u : page(found, c)) {
            JsonObject row = row(u, ROW);
            row.addProperty("Ability", u.info.get("Chatability"));
            row.addProperty("City", u.info.get("City").isEmpty() ? u.location : u.info.get("City"));
            row.addProperty("Online", u.token.isEmpty() ? "0" : "1");
            double km = km(c.caller, u);
            row.addProperty("Distance", km == Double.MAX_VALUE ? "" : String.format(Locale.ROOT, "%.1f", km));
            rows.add(row);
        }
        return listAnswer(rows);
    }

    /** The rankings: category 1 popularity (gold received in gifts) or 2 treasure (gold given), over period day, month or total. */
    private JsonObject top(Call c) {
        String missing = StubServer.missing(c.fields, "category", "period");
        if (missing != null) {
            return refuse("400", "missing field: " + missing);
        }
        String category = c.get("category");
        Long since = since(c.get("period"));
        if (!"1".equals(category) && !"2".equals(category) || since == null) {
            return refuse("400", "没有这个排行榜: " + category + " " + c.get("period"));
        }
        Map<User, Integer> ranked = ranking(server, "1".equals(category), since);
        List<User> users = new ArrayList<>(ranked.keySet());
        JsonArray rows = new JsonArray();
        for (User u : page(users, c)) {
            JsonObject row = row(u, RANK_ROW);
            row.addProperty("Sortid", String.valueOf(users.indexOf(u) + 1));
            row.addProperty("Kpi", String.valueOf(ranked.get(u)));
            rows.add(row);
        }
        JsonObject values = new JsonObject();
        values.add("List", rows);
        return StubServer.envelope("200", "ok", values);
    }

    /**
     * The profile's Ranklist: the icons of the first three of today's popularity (Charm) and
     * treasure (Rich) rankings, as the main screen's strip shows them.
     */
    static JsonObject ranklist(StubServer server) {
        long today = since("day");
        JsonObject ranks = new JsonObject();
        for (String board : new String[] {"Charm", "Rich"}) {
            JsonArray icons = new JsonArray();
            ranking(server, "Charm".equals(board), today).keySet().stream().limit(3).forEach(u -> icons.add(u.info.get("Icon")));
            ranks.add(board, icons);
        }
        return ranks;
    }

    /** Every user with the gold received (or given) in gifts since that time (ms), most first; equals newest first. */
    private static Map<User, Integer> ranking(StubServer server, boolean received, long since) {
        Map<User, Integer> gold = new LinkedHashMap<>();
        List<User> newest = new ArrayList<>(server.users.values());
        Collections.reverse(newest);
        newest.forEach(u -> gold.put(u, 0));
        for (StubServer.Given g : server.gifts) {
            if (g.time() >= since) {
                gold.merge(received ? g.to() : g.from(), g.gold(), Integer::sum);
            }
        }
        List<User> order = new ArrayList<>(gold.keySet());
        order.sort(Comparator.comparing(u -> -gold.get(u)));
        Map<User, Integer> ranked = new LinkedHashMap<>();
        order.forEach(u -> ranked.put(u, gold.get(u)));
        return ranked;
    }

    /** The start (ms) of the period day or month, 0 for total; null for another name. */
    private static Long since(String period) {
        LocalDate today = LocalDate.now();
        LocalDate start = "day".equals(period) ? today : "month".equals(period) ? today.withDayOfMonth(1) : null;
        if (start == null) {
            return "total".equals(period) ? 0L : null;
        }
        return start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Kilometres between where the two signed up ("lng$lat"); Double.MAX_VALUE when a place is unknown. */
    private static double km(User a, User b) {
        double[] p = place(a), q = place(b);
        if (p == null || q == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(q[1] - p[1]), dLng = Math.toRadians(q[0] - p[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p[1])) * Math.cos(Math.toRadians(q[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static double[] place(User u) {
        String[] parts = u.lnglat == null ? new String[0] : u.lnglat.split("\\$");
        try {
            return parts.length == 2 ? new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException unknown) {
            return null;
        }
    }
}
